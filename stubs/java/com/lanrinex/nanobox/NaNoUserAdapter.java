// Stand-in for the NaNo aggregation framework (the host program that loads this plugin): the base of a user
// plugin. Each call does nothing until the plugin overrides it.
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.LoginResult;

public abstract class NaNoUserAdapter {
    public abstract boolean isSupportMethod(String method);

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData extraData) {
    }

    /** The host's verdict on the channel login: 1 verified, 0 refused. */
    public void onPostAuth(int result, LoginResult loginResult) {
    }
}
