package com.quatetra.sdk.autologin;

import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;

/**
 * tokenInvalid is true only when the login call succeeded but returned no user.
 */
public interface AutoLoginListener {
    void onAutoLoginResult(boolean tokenInvalid);
    void onLoginSuccess(User user, UserInfo userInfo);
}
