/*
 * Single eager instance whose toJson rebuilds the ext_info JSON from SdkLogic's public state on
 * every call. The output therefore tracks the current config, platform and application context
 * instead of being cached.
 */
package com.torsatro.qcfx.sdk.device;

import android.content.Context;
import android.os.Build;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.google.gson.JsonObject;
import com.torsatro.qcfx.sdk.logic.SdkLogic;

/**
 * 每个请求附带的 ext_info：游戏、SDK 与设备信息
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String toJson() {
        SdkLogic logic = SdkLogic.getInstance();
        Context context = logic.appContext;
        JsonObject json = new JsonObject();
        // A null config or context gives empty strings instead of throwing, so toJson can run
        // before the SDK is set up. platform is copied unchanged.
        json.addProperty("app_id", logic.config != null ? logic.config.appId : "");
        json.addProperty("game_id", logic.config != null ? logic.config.gameId : "");
        json.addProperty("sdk_version", logic.config != null ? logic.config.sdkVersion : "");
        json.addProperty("sdk_platform", logic.platform);
        json.addProperty("package_name", context != null ? context.getPackageName() : "");
        json.addProperty("device_id", context != null ? DeviceID.getAndroidID(context) : "");
        json.addProperty("phone_model", Build.MODEL);
        json.addProperty("os_version", Build.VERSION.RELEASE);
        return json.toString();
    }
}
