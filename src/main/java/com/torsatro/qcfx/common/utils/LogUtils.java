/*
 * Logs debug and error messages under the fixed tag QCFX_LOG through Android's Log.
 */
package com.torsatro.qcfx.common.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "QCFX_LOG";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
