/*
 * Non-cancellable full-screen update prompt whose single button calls callback, so with no
 * callback set nothing in this class closes it.
 */
package com.torsatro.qcfx.sdk.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.api2.ApiClient;

/**
 * 强制更新提示：不可取消，“立即更新”交给 callback（默认打开应用商店的本应用页面）
 */
public class UpdateDialog extends Dialog {
    public final Activity activity;
    public DialogCallback callback;
    public TextView updateButton;

    public UpdateDialog(Activity activity) {
        super(activity, ApiClient.getStyleResId(activity, "qcfx_dialog_fullscreen_transparent"));
        this.activity = activity;
        // Turns off both back-key and touch-outside dismissal.
        setCancelable(false);
        setContentView(View.inflate(activity, ApiClient.getLayoutResId(activity, "qcfx_update"), null));
        updateButton = findViewById(ApiClient.getIdResId(activity, "tv_update"));
        // callback is read at click time, so it may be assigned after construction.
        updateButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onUpdate(activity);
            }
        });
    }

    public interface DialogCallback {
        default void onUpdate(Activity activity) {
            // Opens the store details page for this app's package with NEW_TASK added;
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // market scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
