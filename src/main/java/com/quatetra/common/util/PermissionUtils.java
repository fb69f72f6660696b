/*
 * Checks runtime permissions and treats every permission as granted below API 23, where no runtime
 * check is made. getNotGranted and the varargs isGranted both loop over the single-permission
 * check.
 */
package com.quatetra.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static String[] getNotGranted(Context context, String... permissions) {
        List<String> notGranted = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String s : permissions) {
                if (!isGranted(context, s)) {
                    notGranted.add(s);
                }
            }
        }
        // Returns an empty array rather than null when all are granted or the API level is below
        // 23.
        return notGranted.toArray(new String[0]);
    }

    public static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int ret = context.checkSelfPermission(permission);
            return ret == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Stops at the first permission that is not granted; an empty argument list yields true.
     */
    public static boolean isGranted(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String s : permissions) {
                if (!isGranted(context, s)) {
                    return false;
                }
            }
        }
        return true;
    }
}
