/*
 * Static helpers that read the app's label and manifest meta-data through PackageManager, and
 * check whether the caller is running on the main thread.
 */
package com.quatetra.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

public class ApplicationUtils {
    private static final String TAG = "ApplicationUtils";

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Starts empty, so any failure while reading the label, which is swallowed below, yields
        // an empty string.
        String appname = "";
        try {
            appname = pm.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Throwable ignored) {
        }
        return appname;
    }

    public static String getMetaData(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();
        try {
            // The GET_META_DATA flag is what makes metaData filled in; without it the bundle is
            // null.
            ApplicationInfo appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            // Any value is turned into text, so a missing key, or no meta-data at all, gives the
            // string "null" rather than an empty string.
            return String.valueOf(appInfo.metaData == null ? null : appInfo.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getMetaData: NameNotFoundException: name=" + name);
        }
        // Reached only when the package lookup fails, so an empty string marks a failed lookup
        // while "null" marks a missing key.
        return "";
    }

    /**
     * 判断当前线程是否Android主线程
     */
    public static boolean isMainThread() {
        // Compares thread identity with the main looper's thread, so it works whether or not the
        // current thread has a looper of its own.
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        return currentThread == mainThread;
    }
}
