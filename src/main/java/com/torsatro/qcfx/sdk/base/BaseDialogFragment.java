/*
 * Full-screen, transparent dialog base that wires an MVP presenter together with shared loading
 * and error feedback. onCreateView configures the dialog window, creates the presenter and binds
 * it to provideView(), and inflates the layout named by getLayoutId() into a centred, full-size
 * wrapper. onStart then stretches the window edge to edge, and onDestroy unbinds the view. The
 * BaseView request callbacks drive the shared LoadingDialogManager and a short toast.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.base2.BasePresenter;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.ui2.LoadingDialogManager;
import com.torsatro.qcfx.sdk.util.ToastUtils;

public abstract class BaseDialogFragment<M extends BaseModel, V extends BaseView,
        T extends BasePresenter<M, V>> extends DialogFragment implements DialogInterface.OnKeyListener, BaseView {

    public T presenter;

    /**
     * 获取当前Fragment的Layout 并指向id definetype 为 layout
     */
    public abstract String getLayoutId();

    /**
     * 创建当前ViewFragment的Presenter
     */
    public abstract T createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();

        Window window = dialog.getWindow();
        // From API 28 onward, content may extend into the display cutout on the short edges, with
        // a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //去掉dialog的标题栏，必须在onCreateView中调用
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(this);

        Context context = inflater.getContext();
        // The wrapper fills the window and centres the inflated layout, because onStart sets the
        // window itself to match parent.
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A new presenter is created each time the view is created; a null presenter is allowed,
        // and then no view is bound.
        presenter = createPresenter();
        if (null != presenter) {
            presenter.view = provideView();
        }
        // The layout is looked up by name through ApiClient; because attachToRoot is true, the
        // wrapper is returned rather than the layout's own root.
        return inflater.inflate(ApiClient.getLayoutResId(context, getLayoutId()), layout, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view reference so the presenter no longer points at the destroyed dialog.
        if (null != presenter) {
            presenter.view = null;
        }
    }

    /**
     * 创建当前ViewFragment的View
     */
    public abstract V provideView();

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Every back-key event is consumed, whatever its action, so the dialog does not close on
        // back unless onBackKey closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return false;
    }

    /**
     * Empty by default, so back is swallowed; subclasses override it to dismiss or navigate.
     */
    public void onBackKey() {
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // No dimming behind the dialog; with the transparent background set next, the screen
        // underneath stays fully visible.
        window.setDimAmount(0);

        //去掉dialog的内容view 周边的背景色
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ApiClient.setFullScreen(window.getDecorView());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // 状态已保存时改用允许状态丢失的提交
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // Runs only when super.show throws; the dialog is then added in a transaction that
            // skips the saved-state check.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.Holder.INSTANCE.dismiss();
    }

    @Override
    public void onRequestStart() {
        // Shows the single shared loading dialog on this fragment's manager, and onFinish
        // dismisses that same instance.
        LoadingDialogManager.Holder.INSTANCE.show(getFragmentManager());
    }

    @Override
    public void onFailure(String message) {
        ToastUtils.showToast(message, Toast.LENGTH_SHORT);
    }
}
