// Stand-in for the NaNo aggregation framework (the host program that loads this plugin): its log, written to
// Android's log under the tag NaNoSDK unless a tag is given.
package com.lanrinex.nanobox.log;

import android.util.Log;

public class NaNoLog {
    private static final String TAG = "NaNoSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
