package com.quatetra.common.internal;

import android.app.Activity;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;

/**
 * 渠道生命周期
 */
@SuppressWarnings("unused")
public interface ChannelLifecycle {

    /**
     * 初始化
     */
    void init(Activity activity, ChannelCallback callback);

    /**
     * 登陆
     */
    void login(Activity activity);

    /**
     * 登出
     */
    void logout();

    /**
     * 支付
     */
    void pay(Activity activity, QiyuOrder order);

    /**
     * 上传角色信息
     */
    void uploadRole(Activity activity, QiyuRole role);

}
