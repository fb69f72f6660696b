/*
 * Two-step auto-login: a signed POST with the saved token, then a user-info fetch for the user it
 * returns. Outcomes go to the listener given at construction. onLoginSuccess receives both
 * objects, and onAutoLoginResult(true) signals a login reply with no user.
 * onAutoLoginResult(false) covers any network failure or a missing user info.
 */
package com.quatetra.sdk.autologin;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.api.NoticeApi;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;

import java.util.HashMap;
import java.util.Map;

/** 自动登录请求 */
public class AutoLoginRequester {
    public final AutoLoginListener listener;

    public AutoLoginRequester(AutoLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Second step, run only after the login reply contains a user.
     */
    public void verifyUser(final User user) {
        NoticeApi.fetchUserInfo(user, new RequestListener<Result<UserInfo>>() {
            @Override
            public void onSuccess(Result<UserInfo> res) {
                UserInfo userInfo = res.getData();
                // Missing user info counts as an ordinary failure, not as an invalid token, so the
                // stored token is kept.
                if (userInfo == null) {
                    listener.onAutoLoginResult(false);
                } else {
                    listener.onLoginSuccess(user, userInfo);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                listener.onAutoLoginResult(false);
            }
        });
    }

    public void autoLogin(final String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The signature is added after the token is in the map, so the map is complete when it is
        // signed.
        ParamsUtils.addSignature(params);

        MyVolley.newGsonRequest(Result.class, User.class)
                .method(Request.Method.POST)
                .url("https://sdk-user-android.game-platform.example/v1/user/user/sdkAutoLogin")
                .params(params)
                .setListener(new RequestListener<Result<User>>() {
                    @Override
                    public void onFailed(VolleyError error) {
                        listener.onAutoLoginResult(false);
                    }

                    @Override
                    public void onSuccess(Result<User> res) {
                        User user = res.getData();
                        // A successful call with no user is the only case that reports true, which
                        // makes the fragment clear the stored token.
                        if (user == null) {
                            listener.onAutoLoginResult(true);
                        } else {
                            verifyUser(user);
                        }
                    }
                }).request();
    }
}
