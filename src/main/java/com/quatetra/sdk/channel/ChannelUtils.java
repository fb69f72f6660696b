/*
 * Reads the channel string from the app's manifest meta-data at run time.
 */
package com.quatetra.sdk.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 快手（小铃铛）分包渠道号：打包时写入应用 meta-data "KS_CHANNEL"；没有时返回 null.
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; getString gives null when the key
            // is absent or holds a value that is not a string.
            return info.metaData == null ? null : info.metaData.getString("KS_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
