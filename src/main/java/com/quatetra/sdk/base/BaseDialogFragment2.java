/*
 * Base for full-screen dialog fragments built from a layout looked up by name. onCreateView
 * inflates that layout inside a centered wrapper, onStart stretches the window over the screen,
 * and onKey routes Back to the dismissOnBack hook. The findView helpers and getStringByName
 * resolve names against the view's context, so they only work once onCreateView has run. show
 * falls back to a state-loss commit when the normal show throws.
 */
package com.quatetra.sdk.base;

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

import com.quatetra.common.util.ResourceUtils;

public abstract class BaseDialogFragment2 extends DialogFragment
        implements DialogInterface.OnKeyListener {

    public float dimAmount = 0.3f;
    public boolean adjustResize = true;

    public abstract String getLayoutName();
    /**
     * Called on Back key up. It is empty by default, so the dialog stays open unless a subclass
     * overrides it.
     */
    public void dismissOnBack() {}

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(String rIdentifier) {
        // Needs the fragment's view, since findViewIn calls getContext on it.
        return findViewIn(getView(), rIdentifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewIn(View parent, String rIdentifier) {
        int id = ResourceUtils.getId(parent.getContext(), rIdentifier);
        // The cast is unchecked: a wrong T shows up as a ClassCastException at the caller's
        // assignment.
        return (T) parent.findViewById(id);
    }

    public <U> U getService(Class<U> clazz) {
        return FlowManager.getInstance().getInstance(clazz);
    }

    public String getStringByName(String resId) {
        Context context = getView().getContext();
        // The name resolves to a string resource id, which getString then turns into text.
        return context.getString(ResourceUtils.getString(context, resId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 沉浸式状态适配全面屏
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (adjustResize) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // Called here because window features must be requested before the dialog gets its
        // content, which DialogFragment sets after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(this);
        Context context = inflater.getContext();
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setGravity(Gravity.CENTER);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int layout = ResourceUtils.getLayout(context, getLayoutName());
        // With attachToRoot true, inflate returns the wrapper, so the fragment's view is the
        // full-size centered LinearLayout holding the layout.
        return inflater.inflate(layout, wrapper, true);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is always consumed while visible. The default dismissOnBack does nothing, so
        // subclasses must close the dialog themselves. Both key down and key up are consumed; the
        // hook runs on key up only.
        if (keyCode == KeyEvent.KEYCODE_BACK  && !isHidden()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismissOnBack();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is done in onStart because the dialog window is being shown by then. MATCH_PARENT
        // plus a transparent background lets the wrapper cover the screen with only the dim behind
        // it.
        Window window = getDialog().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (dimAmount >= 0f && dimAmount <=1f) {
            window.setDimAmount(dimAmount);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The normal show can throw, for example after the host's state is saved. The fallback
        // adds the fragment with commitAllowingStateLoss, so the dialog may not survive a state
        // restore.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
