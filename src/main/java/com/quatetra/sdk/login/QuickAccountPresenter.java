/*
 * Sends the quick-account requests and reports their results to a QuickLoginView. generateAccount
 * posts a signed request with no other fields and hands the returned QucikAccount to
 * onQuickAccount. quickAccountLogin posts a username and password; a returned User goes through
 * fetchUserInfo, and only when the profile arrives does onLoginSuccess run. Unlike the phone flow,
 * this presenter never sends a registration event.
 */
package com.quatetra.sdk.login;

import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.api.NoticeApi;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.internal.data.QucikAccount;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class QuickAccountPresenter {

    public final QuickLoginView view;

    public QuickAccountPresenter(final QuickLoginView view) {
        this.view = view;
    }

    //快速账号
    public void generateAccount() {
        Map<String, String> params = new HashMap<>();
        // The form holds only what the signing step adds.
        ParamsUtils.addSignature(params);

        MyVolley.newGsonRequest(Result.class,QucikAccount.class).method(MyVolley.POST)
                .url("https://sdk-user-android.gamesdk.example/v1/user/user/generateAccountPwd")
                .params(params)
                .setListener(new RequestListener<Result>() {
                    @Override
                    public void onFailed(VolleyError error) {
                        view.onMessage(error.getMessage());
                    }

                    @Override
                    public void onSuccess(Result result) {
                        QucikAccount account = (QucikAccount) result.getData();
                        if (account == null) {
                            // A response without account data is reported through onMessage with
                            // the server text, not through a login callback.
                            view.onMessage(result.getMsg());
                            return;
                        }
                        view.onQuickAccount(account);
                    }
                }).request();
    }

    /***
     * 拉取用户信息
     */
    public void fetchUserInfo(final User user) {
        // A missing profile or a failed request both end in onLoginFailed; success passes on the
        // User from the login together with the fetched profile.
        NoticeApi.fetchUserInfo(user, new RequestListener<Result<UserInfo>>() {
            @Override
            public void onSuccess(Result<UserInfo> result) {
                UserInfo userInfo = result.getData();
                if (userInfo == null) {
                    view.onLoginFailed(result.getMsg());
                    return;
                }
                view.onLoginSuccess(user, userInfo);
            }

            @Override
            public void onFailed(VolleyError error) {
                view.onLoginFailed(error.getMessage());

            }
        });
    }
    //快速账号-登录注册
    public void quickAccountLogin(final String account, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        ParamsUtils.addSignature(params);

        MyVolley.newGsonRequest(Result.class, User.class).method(MyVolley.POST)
                .url("https://sdk-user-android.gamesdk.example/v1/user/user/sdkQuickAccountLogin")
                .params(params)
                .setListener(new RequestListener<Result>() {
                    @Override
                    public void onFailed(VolleyError error) {
                        // Network failures here go to onMessage, while a response without a User
                        // goes to onLoginFailed, so the view hears about the two kinds of failure
                        // through different callbacks.
                        view.onMessage(error.getMessage());
                    }

                    @Override
                    public void onSuccess(Result result) {
                        User user = (User) result.getData();
                        if (user == null) {
                            view.onLoginFailed(result.getMsg());
                            return;
                        }

                        // 请求用户信息接口
                        fetchUserInfo(user);
                    }
                }).request();
    }
}
