/*
 * Adapts the host user interface to the channel singleton: constructing it starts channel
 * initialization from NaNoSDK's params, and login, logout, exit and extra-data submission are
 * forwarded with the activity given at construction.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.LoginResult;

public class HuanJuYouUser extends NaNoUserAdapter {
    private String[] supportedMethods;
    private Activity mActivity;

    public HuanJuYouUser(Activity context) {
        this.supportedMethods = new String[] { "login", "logout","exit","submitExtraData"};
        this.mActivity = context;

        // Initialization starts as a side effect of construction, and login answers with code 2
        // until the channel's init callback reports success.
        HuanJuYouSDK.getInstance().initSDK(NaNoSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String method) {
        // A linear scan with equals over the four names; a null or unknown method returns false.
        boolean isSupport = false;
        String[] methods = this.supportedMethods;
        int count = methods.length;
        for (int j = 0;; j++) {
            if (j >= count) {
                break;
            }
            if (!methods[j].equals(method)) {
                continue;
            }
            isSupport = true;
            break;
        }
        return isSupport;
    }

    @Override
    public void login() {
        HuanJuYouSDK.getInstance().login(this.mActivity);
    }

    @Override
    public void logout() {
        HuanJuYouSDK.getInstance().logout(this.mActivity);
    }
    
    @Override
    public void exit() {
        HuanJuYouSDK.getInstance().exitSDK(this.mActivity);
    }

    @Override
    public void onPostAuth(int result, LoginResult loginResult) {
        super.onPostAuth(result, loginResult);
        // When the result is 0, the user is logged out of the channel after the host's own
        // handling in super.
        if (result == 0) {
            HuanJuYouSDK.getInstance().logout(this.mActivity);
            NaNoLog.d("验证失败，调用账号退出接口");
        }
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        HuanJuYouSDK.getInstance().submitExtraData(mActivity,extraData);
    }

}
