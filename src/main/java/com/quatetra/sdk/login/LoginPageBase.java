/*
 * Base for the login pages: a factory that returns the phone login page, and the callback through
 * which a page reports a completed login.
 */
package com.quatetra.sdk.login;

import com.quatetra.common.util.CaptchaCountdownTimer;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;

public abstract class LoginPageBase extends BaseDialogFragment2 {

    // 验证码倒计时
    static {
        new CaptchaCountdownTimer(60L);
    }

    public static BaseDialogFragment2 createPage(int loginType) {
        return PhoneLoginFragment.newInstance();
    }

    /**
     * Its isQuickRegister argument tells a login that created a new account apart from one that
     * used an existing account.
     */
    public interface LoginResultListener {
        /**
         * 登录结果
         */
        void onLoginResult(boolean isQuickRegister, String account, User user, UserInfo userInfo);
    }
}
