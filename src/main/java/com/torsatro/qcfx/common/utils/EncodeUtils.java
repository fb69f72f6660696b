/*
 * MD5 helpers that delegate hashing to the common-library EncodeUtils, one for text and one for
 * the app's signing certificate.
 */
package com.torsatro.qcfx.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class EncodeUtils {

    public static String md5(String text) {
        return com.quatetra.common.util.EncodeUtils.md5(text);
    }

    /** 应用签名的 MD5；取不到签名时为空串 */
    @SuppressWarnings("deprecation")
    public static String getMD5Sign(Context context) {
        try {
            // Only signatures[0] is hashed. A missing package gives "" through the catch, while
            // other exceptions reach the caller.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return signatures == null || signatures.length == 0 ? "" : com.quatetra.common.util.EncodeUtils.md5(signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
