/*
 * Logs in with a username and password in two requests. accountLogin posts the signed credentials.
 * A returned User then leads to fetchUserInfo, and only when both the user and the profile arrive
 * does the view get onLoginSuccess. Any empty data or network error ends in onLoginFailed.
 */
package com.quatetra.sdk.login;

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

public class LoginPresenter {

    public final LoginListener view;
    public LoginPresenter(LoginListener view) {
        this.view = view;
   }

    public static LoginListener getView(LoginPresenter presenter) {
        return presenter.view;
    }

   public void fetchUserInfo(final User user){
        // This is the second step of login; a response without data is reported as a failure with
        // the server's message, even if the request itself succeeded.
        NoticeApi.fetchUserInfo(user, new RequestListener<Result<UserInfo>>() {
            @Override
            public void onSuccess(Result<UserInfo> result) {

                UserInfo userInfo = result.getData();
                if(userInfo == null) {
                    view.onLoginFailed(result.getMsg());
                } else {
                    view.onLoginSuccess(user, userInfo);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                view.onLoginFailed(error.getMessage());
            }
        });
   }

    public void accountLogin(String userName,String password) {

        // 用户名密码登录
        Map<String,String> params = new HashMap<>();
        params.put("username",userName);
        params.put("password",password);
        // The signature is added after both credentials are in the map.
        ParamsUtils.addSignature(params);

        MyVolley.newGsonRequest(Result.class, User.class)
                .method(MyVolley.POST)
                .url("https://sdk-user-android.gamesdk.example/v1/user/user/sdkAccountLogin")
                .params(params)
                .setListener(new RequestListener<Object>(){
                    @Override
                    public void onSuccess(Object response) {

                        // The response is cast to Result and then its data to User. A null user is
                        // reported with the server's message and stops the chain.
                        Result result = (Result) response;
                        User user = (User) result.getData();
                        if(user == null) {
                            view.onLoginFailed(result.getMsg());
                        } else {
                            fetchUserInfo(user);
                        }

                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        view.onLoginFailed(error.getMessage());
                    }
                }).request();
    }

}
