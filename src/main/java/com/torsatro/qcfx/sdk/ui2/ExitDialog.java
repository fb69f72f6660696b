/*
 * Full-screen confirmation built from the qcfx_exit_tip layout, with its theme and views looked up
 * by resource name. The exit button does nothing until callback is set, and back only dismisses
 * the dialog.
 */
package com.torsatro.qcfx.sdk.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.api2.ApiClient;

/**
 * 不同意协议时的提示：“退出游戏”交给 callback（默认结束游戏），“返回”回到协议页
 */
public class ExitDialog extends Dialog {
    public final Activity activity;
    public ExitDialogCallback callback;
    public TextView exitButton, backButton;

    public ExitDialog(Activity activity) {
        super(activity, ApiClient.getStyleResId(activity, "qcfx_dialog_fullscreen_transparent"));
        this.activity = activity;
        setContentView(View.inflate(activity, ApiClient.getLayoutResId(activity, "qcfx_exit_tip"), null));
        exitButton = findViewById(ApiClient.getIdResId(activity, "tv_exit_game"));
        backButton = findViewById(ApiClient.getIdResId(activity, "tv_back"));
        // callback is read at click time, so it can be assigned after construction.
        exitButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onExit(activity);
            }
        });
        backButton.setOnClickListener(v -> dismiss());
    }

    public interface ExitDialogCallback {
        /**
         * The default finishes the activity and then ends the whole process with exit status 0.
         */
        default void onExit(Activity activity) {
            activity.finish();
            System.exit(0);
        }
    }
}
