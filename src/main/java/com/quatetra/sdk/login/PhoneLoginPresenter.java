/*
 * Sends the phone login requests and routes their results to an AuthListener. A one-tap mobile
 * token or a phone plus SMS code is posted as a signed form; a returned User is passed to
 * completeLogin, which fetches the user's profile before reporting success. When the server's
 * message marks the login as a new registration, completeLogin also sends a registration event
 * through HumeMonitor. Sending the SMS code is a separate call that reports through onCodeSent or
 * onCodeFailed.
 */
package com.quatetra.sdk.login;

import android.util.Log;

import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.api.NoticeApi;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.self.hume.HumeMonitor;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginPresenter {

    /**
     * Every success and failure of this presenter ends up here; an error message passed to it can
     * be null when the VolleyError carries none.
     */
    public final AuthListener view;

    public PhoneLoginPresenter(final AuthListener view) {
        this.view = view;
    }

    // 登录成功后获取用户信息
    public void completeLogin(final User user, final boolean isRegister) {
        NoticeApi.fetchUserInfo(user, new RequestListener<Result<UserInfo>>() {
            @Override
            public void onSuccess(Result<UserInfo> result) {
                UserInfo userInfo = result.getData();
                if (userInfo == null) {
                    view.onLoginFailed(result.getMsg());
                    return;
                }

                // 如果是注册的话，则发送注册回调统计
                if (isRegister) {
                    HumeMonitor humeMonitor = QiyuSdkImpl.getInstance().getSelfChannel().getHumeMonitor();
                    if (humeMonitor != null) {
                        humeMonitor.notifyAccountRegister("phone", String.valueOf(userInfo.getId()));
                    }
                }

                view.onLoginSuccess(user, userInfo);
            }

            @Override
            public void onFailed(VolleyError error) {
                view.onLoginFailed(error.getMessage());
            }
        });
    }

    /**
     * 本机认证登录
     */
    public void loginByMobileToken(String mobile_token) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_token", mobile_token);
        // Signing runs once every field is in the map; a field added afterwards would not be seen
        // by the signing step.
        ParamsUtils.addSignature(params);

        MyVolley.newGsonRequest(Result.class, User.class).method(MyVolley.POST)
                .url("https://sdk-user-android.gamesdk.example/v1/user/user/mobileQuickLogin")
                .params(params)
                .setListener(new RequestListener<Result>() {
                    @Override
                    public void onFailed(VolleyError error) {
                        // String.valueOf turns a missing message into the text "null", so the log
                        // call always gets a string.
                        Log.d("aliyun token1:", String.valueOf(error.getMessage()));
                        view.onLoginFailed(error.getMessage());
                    }

                    @Override
                    public void onSuccess(Result result) {
                        // The request is built with User as its data type, which is what makes
                        // this cast hold.
                        User user = (User) result.getData();
                        if (user == null) {
                            view.onLoginFailed(result.getMsg());
                            return;
                        }

                        // 登录成功逻辑
                        boolean isRegister = "账号注册成功".equals(result.getMsg());
                        completeLogin(user, isRegister);
                    }
                }).request();
    }

    /**
     * 手机号短信登录/注册
     */
    public void loginByPhoneCode(final String phone, final String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        ParamsUtils.addSignature(params);

        MyVolley.newGsonRequest(Result.class, User.class).method(MyVolley.POST)
                .url("https://sdk-user-android.gamesdk.example/v1/user/user/sdkQuickLogin")
                .params(params)
                .setListener(new RequestListener<Result>() {
                    @Override
                    public void onFailed(VolleyError error) {
                        view.onLoginFailed(error.getMessage());
                    }

                    @Override
                    public void onSuccess(Result result) {
                        User user = (User) result.getData();
                        if (user == null) {
                            view.onLoginFailed(result.getMsg());
                            return;
                        }


                        // 登录成功
                        boolean isRegister = "账号注册成功".equals(result.getMsg());
                        completeLogin(user, isRegister);
                    }
                }).request();
    }

    /**
     * 发送短信验证码
     */
    public void sendVerificationCode(String phone) {
        // Uses the "sdk_quickLogin" SMS scene, so the code is meant for loginByPhoneCode.
        NoticeApi.sendSms(phone, "sdk_quickLogin",new RequestListener<Result<Void>>() {
            @Override
            public void onSuccess(Result<Void> voidResult) {
                view.onCodeSent();
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                Log.e("PhoneLoginPresenter", "验证码发送失败：" + volleyError.getMessage());
                view.onCodeFailed(volleyError.getMessage());
            }
        });
    }

}
