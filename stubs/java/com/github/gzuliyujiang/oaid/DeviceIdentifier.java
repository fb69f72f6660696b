/* Stand-in for the OAID library's DeviceIdentifier: apps can't read the IMEI since Android 10, so it is "". */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    public static String getIMEI(Context context) {
        return "";
    }
}
