/*
 * Callbacks that report the result of a login and whether a code was sent.
 */
package com.quatetra.sdk.login;

import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;

public interface AuthListener {
    void onLoginSuccess(User user, UserInfo userInfo);
    void onLoginFailed(String message);


    void onCodeSent();
    void onCodeFailed(String message);
}
