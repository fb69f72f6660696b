/*
 * Drives password recovery for one view in two steps, first sending a code and then posting the
 * new password, and routes replies back to that view: the code step through AuthListener and the
 * reset step through PasswordResetCallback. Both requests are asynchronous, and results arrive
 * only through those callbacks.
 */
package com.quatetra.sdk.reset;

import android.util.Log;

import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.api.NoticeApi;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.login.AuthListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：发送重置验证码（短信类型 sdk_resetPassword），再凭手机号与验证码设置新密码。
 */
public class PasswordResetPresenter {

    public final AuthListener authListener;
    public final PasswordResetCallback resetCallback;

    /**
     * The bound forces one view to implement both interfaces; the same object is stored in both
     * fields.
     */
    public <V extends AuthListener & PasswordResetCallback> PasswordResetPresenter(V view) {
        this.authListener = view;
        this.resetCallback = view;
    }

    public void sendResetCode(String phone) {
        NoticeApi.sendSms(phone, "sdk_resetPassword", new RequestListener<Result<Void>>() {
            @Override
            public void onSuccess(Result<Void> response) {
                // onCodeSent follows any reply delivered to onSuccess; the result code is not read
                // here.
                authListener.onCodeSent();
            }

            @Override
            public void onFailed(VolleyError error) {
                Log.e("PasswordResetPresenter", "验证码发送失败：" + error.getMessage());
                authListener.onCodeFailed(error.getMessage());
            }
        });
    }

    public void resetPassword(String phone, String code, String password, String passwordConfirm) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("password_confirm", passwordConfirm);
        // Signing runs on the complete map, after all four fields are in place.
        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, Void.class)
                .method(MyVolley.POST)
                .url("https://sdk-user-android.gamesdk.example/v1/user/user/sdkResetPassword")
                .params(params)
                .setListener(new RequestListener<Result<Void>>() {
                    @Override
                    public void onSuccess(Result<Void> result) {
                        // A null code does not unbox here; it goes to the failure path along with
                        // the server's msg.
                        if (Integer.valueOf(200).equals(result.getCode())) {
                            resetCallback.onPasswordReset();
                        } else {
                            resetCallback.onPasswordResetFailed(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        // The Volley error's message is passed on as it is and may be null.
                        resetCallback.onPasswordResetFailed(error.getMessage());
                    }
                })
                .request();
    }
}
