/*
 * Supplies device facts: an identifier that falls back to a locally stored random value, plus the
 * manufacturer and model strings from Build.
 */
package com.quatetra.common.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {

    /**
     * 设备标识：ANDROID_ID，取不到时用本机首次生成并保存的 UUID.
     */
    @SuppressLint("HardwareIds")
    public static DeviceId getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            // The UUID is kept in private app preferences, so later calls return the same value
            // until app data is cleared; apply writes it in the background.
            SharedPreferences prefs = context.getSharedPreferences("com.quatetra.common.device", Context.MODE_PRIVATE);
            id = prefs.getString("uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", id).apply();
            }
        }
        return new DeviceId(id);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Wraps the chosen identifier string; only this class can create one.
     */
    public static class DeviceId {
        private final String result;

        DeviceId(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }
}
