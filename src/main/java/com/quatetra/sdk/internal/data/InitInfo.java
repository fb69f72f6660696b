/*
 * Holds the start-up settings read from the init response, with each field mapped from the
 * snake_case key in its SerializedName.
 */
package com.quatetra.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/**
 * game/init 的返回数据.
 */
public class InitInfo {

    /**
     * 是否由第三方渠道登录.
     */
    @SerializedName("channel_login_mode")
    public boolean channelLoginMode;
    /**
     * 是否先由服务端建单并选择支付渠道.
     */
    @SerializedName("channel_pay_mode")
    public boolean channelPayMode;
    /**
     * Keys missing from the response leave Java defaults: null for loginWay and versionInfo, false
     * for both flags and 0 for waitMillis.
     */
    @SerializedName("login_way")
    public LoginWay loginWay;
    /**
     * 为 null 时没有新版本.
     */
    @SerializedName("version_info")
    public VersionInfo versionInfo;
    /**
     * 单点登录与红点轮询的间隔（毫秒）.
     */
    @SerializedName("wait_millis")
    public long waitMillis;

    public boolean isChannelLoginMode() {
        return channelLoginMode;
    }

    public boolean isChannelPayMode() {
        return channelPayMode;
    }

    public LoginWay getLoginWay() {
        return loginWay;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public long getWaitMillis() {
        return waitMillis;
    }
}
