/*
 * Callbacks a Channel uses to report init, login, logout, payment, exit and role-report outcomes
 * back to the SDK. Login and payment results travel as LoginResult and PayResult.
 */
package com.torsatro.qcfx.common.channel;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * 渠道sdk回调
 */
public interface ChannelCallBackListener {
    void onInitResult(boolean isSuccess, String errorMessage);

    void onLoginResult(LoginResult loginResult);

    void onLogout();

    void onPayResult(PayResult payResult);

    void onExit();

    void onReportRoleInfo(boolean isSuccess, String errorMessage);
}
