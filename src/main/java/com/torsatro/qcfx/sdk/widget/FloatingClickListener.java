/*
 * Each click opens a new FloatingContentFragment through SdkLogic.showDialogFragment, with the
 * same flags LoginFragment uses for its customer-service dialog.
 */
package com.torsatro.qcfx.sdk.widget;

import android.view.View;

import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.FloatingContentFragment;
import com.torsatro.qcfx.sdk.ui2.FloatingView;

/**
 * 点击悬浮图标：打开悬浮菜单（在当前弹窗之上，关闭时恢复）
 */
public class FloatingClickListener implements View.OnClickListener {
    public final FloatingView floatingView;
    public final FloatingView.FloatingCallback callback;

    public FloatingClickListener(FloatingView floatingView, FloatingView.FloatingCallback callback) {
        this.floatingView = floatingView;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        SdkLogic.getInstance().showDialogFragment(new FloatingContentFragment(), false, true);
    }
}
