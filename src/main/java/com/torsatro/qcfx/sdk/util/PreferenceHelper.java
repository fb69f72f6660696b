/*
 * Wraps the private SharedPreferences file "QCFX" in static fields shared by the whole process.
 * init must run before instance is used, because instance stays null until then. Writes go through
 * one shared editor and are committed right away.
 */
package com.torsatro.qcfx.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    public static SharedPreferences preferences;

    public static SharedPreferences.Editor editor;

    public static volatile PreferenceHelper instance;

    /**
     * Only the first call opens the file; later calls, whatever their context, change nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    preferences = context.getSharedPreferences("QCFX", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    instance = new PreferenceHelper();
                }
            }
        }
    }

    public void putString(String key, String value) {
        // commit() writes to disk on the calling thread; its boolean result is ignored.
        editor.putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }

    public String getString(String key) {
        // Returns null for a missing key; getBoolean returns false instead.
        return preferences.getString(key, null);
    }
}
