/*
 * Base for channel adapters. ChannelManager builds a subclass by reflection and calls initChannel
 * before any other method. The abstract operations each report back through a
 * ChannelCallBackListener. The optional hooks return neutral values unless overridden: empty
 * strings, true, or null.
 */
package com.torsatro.qcfx.common.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * 渠道sdk的抽象，由 ChannelManager 按配置创建。生命周期与可选功能默认不做任何事。
 */
public abstract class Channel {
    public final Context context;

    /**
     * Subclasses must keep a public constructor taking only a Context, because ChannelManager
     * looks up exactly that signature. The context stored here is the one ChannelManager itself
     * was created with.
     */
    public Channel(Context context) {
        this.context = context;
    }

    /**
     * Called once by ChannelManager right after construction, with the whole text of
     * assets/qcfx_channel.json, including the impl key.
     */
    public abstract void initChannel(String config);

    public abstract void init(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener);

    public abstract void login(Activity activity, HashMap<String, Object> params, ChannelCallBackListener listener);

    public abstract void logout(Activity activity, ChannelCallBackListener listener);

    public abstract void pay(Activity activity, String payJson, ChannelCallBackListener listener);

    public abstract void exit(Activity activity, int keyCode, KeyEvent event, ChannelCallBackListener listener);

    public abstract String getSdkPlatform(Context context);

    public abstract boolean isNeedUploadRealNameInfo();

    public abstract void reportRoleInfo(Activity activity, String roleJson, ChannelCallBackListener listener);

    /** 支付时附带给服务端的渠道参数 */
    public String getPaymentAdditionalParameters() {
        return "";
    }

    /** 上报角色时附带给服务端的渠道参数 */
    public String getRoleAdditionalParameters() {
        return "";
    }

    /** 渠道是否支持注销账号 */
    public boolean sdkIsLogOff(Activity activity) {
        return true;
    }

    /** 注销账号：渠道没有自己的注销流程时直接视为已登出 */
    public void sdkLogOff(Activity activity, String data, ChannelCallBackListener listener) {
        // The listener must be non-null here; data is ignored.
        listener.onLogout();
    }

    /** 服务端校验渠道登录的结果 */
    public void loginVerified(boolean success, String otherParams) {
    }

    public void setChannelExtendParams(String channelExtendParams) {
    }

    /** 开屏图片（drawable 名称），没有时返回 null */
    public String getSplashDrawable() {
        return null;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
