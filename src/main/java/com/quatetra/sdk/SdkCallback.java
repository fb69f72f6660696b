/*
 * Receives init, login, logout, exit and payment results from the SDK.
 */
package com.quatetra.sdk;

public interface SdkCallback {
    void onInitResult(boolean result);
	void onLogin(Integer logResult,String msg);

    void onLogout();

    void onExit();

    void onPayResult(PayResult payResult);
}
