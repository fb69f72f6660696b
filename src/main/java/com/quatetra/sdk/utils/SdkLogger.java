/*
 * Static helpers that pass a tag and message straight to Android's Log at debug or error level.
 */
package com.quatetra.sdk.utils;

import android.util.Log;

public class SdkLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
