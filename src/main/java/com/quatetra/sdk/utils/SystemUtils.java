/*
 * Holds process-wide device values in static fields and reads the device IMEI. The IMEI is cached
 * in imei, so the telephony service is only queried while the cached value is empty.
 */
package com.quatetra.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONArray;

public class SystemUtils {
  public static String androidId = "";
  
  @SuppressLint({"MissingPermission", "HardwareIds"})
  public static String getImei(Context context) {
    // With a null context or a cache that is already filled, the stored value is returned
    // unchanged; without the phone-state permission the cache stays empty and "" is returned.
    if (context != null && TextUtils.isEmpty(imei))
      try {
        if (context.checkPermission("android.permission.READ_PHONE_STATE", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
          imei = ((TelephonyManager)context.getApplicationContext().getSystemService("phone")).getDeviceId();
        } 
        return nullToEmpty(imei);
      } catch (Exception exception) {
        SdkLogger.e("SystemUtils", "getImei exception:" + exception.toString());
        return nullToEmpty(imei);
      }  
    return imei;
  }
  
  public static String imei = "";
  
  public static String macAddress;
  
  public static JSONArray jsonCache = null;
  
  public static String gaidValue;
  
  public static String oaidValue;
  
  public static String cachedValue;
  
  /**
   * Maps both null and the empty string to "", so callers never get null from it.
   */
  public static String nullToEmpty(String value) {
    if (TextUtils.isEmpty(value))
      value = ""; 
    return value;
  }
}
