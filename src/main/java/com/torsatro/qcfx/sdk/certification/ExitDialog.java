/*
 * Exit reminder dialog whose style, layout and button id are looked up by resource name at
 * runtime. A tap on the exit button is forwarded to the OnExitListener set through the public
 * field. Show and dismiss do nothing while the activity is finishing, and each also does nothing
 * if the dialog is already shown or already hidden.
 */
package com.torsatro.qcfx.sdk.certification;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.api2.ApiClient;

public class ExitDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    public OnExitListener listener;
    public TextView exitButton;

    public ExitDialog(Activity activity) {
        super(activity, ApiClient.getStyleResId(activity, "qcfx_dialog_fullscreen_transparent"));
        this.activity = activity;
        initView();
    }

    @Override
    public void dismiss() {
        if (!activity.isFinishing() && isShowing()) {
            super.dismiss();
        }
    }

    public final void initView() {
        setContentView(View.inflate(activity, ApiClient.getLayoutResId(getContext(), "qcfx_reminder_tip"), null));
        // The id name must match a view in the inflated layout, or setting the click listener on
        // the next line fails.
        exitButton = findViewById(ApiClient.getIdResId(getContext(), "tv_exit_game"));
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == exitButton) {
            // With no listener assigned, tapping exit does nothing.
            if (listener != null) {
                listener.onExit();
            }
        }
    }

    @Override
    public void show() {
        if (!activity.isFinishing() && !isShowing()) {
            super.show();
        }
    }

    public interface OnExitListener {
        void onExit();
    }
}
