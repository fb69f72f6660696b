/*
 * View callbacks for quick-account login: a generated account, the login result, and plain
 * messages to show the user.
 */
package com.quatetra.sdk.login;

import com.quatetra.sdk.internal.data.QucikAccount;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;

public interface QuickLoginView {
    void onQuickAccount(QucikAccount account);

    void onLoginSuccess(User user, UserInfo userInfo);
    void onLoginFailed(String message);

    void onMessage(String message);
}
