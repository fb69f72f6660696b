/*
 * Stand-in for the Aliyun number-auth SDK's TokenResultListener (vendor sign-in service, not rebuilt).
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
