/*
 * Stand-in for ByteDance's HumeSDK channel reader (vendor SDK; not rebuilt). The real one reads a channel
 * written into the APK by the vendor's packer; this one reads the application meta-data "HUME_CHANNEL",
 * or returns "" when there is none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HumeSDK {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData == null ? null : info.metaData.getString("HUME_CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
