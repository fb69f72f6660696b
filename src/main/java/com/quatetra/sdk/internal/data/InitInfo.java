package com.quatetra.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/**
 * game/init 的返回数据.
 */
public class InitInfo {

    /**
     * 1 表示由第三方渠道登录.
     */
    @SerializedName("channel_login_mode")
    public int channelLoginMode;
    /**
     * 1 表示支付先经服务端选择渠道.
     */
    @SerializedName("channel_pay_mode")
    public int channelPayMode;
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
        return channelLoginMode == 1;
    }

    public boolean isChannelPayMode() {
        return channelPayMode == 1;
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
