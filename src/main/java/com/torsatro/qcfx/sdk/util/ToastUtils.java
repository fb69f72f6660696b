/*
 * Shows one centred toast at a time, cancelling any earlier one first. It builds toasts from
 * SdkLogic's appContext, so initApplication must have stored that context before any toast is
 * shown.
 */
package com.torsatro.qcfx.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.torsatro.qcfx.sdk.logic.SdkLogic;

public final class ToastUtils {

    public static Toast toast;

    public static void showToast(CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(SdkLogic.getInstance().appContext, text, duration);
        toast.getView();
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    static {
        new Handler(Looper.getMainLooper());
    }
}
