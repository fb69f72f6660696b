/*
 * Implemented by the game, here GameActivity. Unlike ChannelCallBackListener, the role callback is
 * named onReportRoleInfoResult; results reuse LoginResult and PayResult.
 */
package com.torsatro.qcfx.sdk.callback;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

/**
 * 游戏接收 SDK 结果的回调
 */
public interface SdkCallbackListener {
    void onInitResult(boolean isSuccess, String message);

    void onLoginResult(LoginResult loginResult);

    void onLogout();

    void onPayResult(PayResult payResult);

    void onReportRoleInfoResult(boolean isSuccess, String message);

    void onExit();
}
