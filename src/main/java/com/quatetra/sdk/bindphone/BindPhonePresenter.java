/*
 * Runs the two network steps behind the bind-phone screen and reports results to the
 * BindPhoneView. It sends an SMS captcha through NoticeApi with the "app_bindPhone" scene. It also
 * posts a signed form that binds the phone to the user identified by mini id and token.
 */
package com.quatetra.sdk.bindphone;

import android.util.Log;

import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.api.NoticeApi;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;

import java.util.HashMap;
import java.util.Map;

public class BindPhonePresenter {

    public final BindPhoneView view;

    public BindPhonePresenter(BindPhoneView view) {
        this.view = view;
    }

    public void sendCaptcha(String phone) {
        NoticeApi.sendSms(phone, "app_bindPhone", new RequestListener<Result<Void>>() {

            public void onSuccess(Result<Void> response) {
                view.onCaptchaSent();
            }

            public void onFailed(VolleyError error) {
                Log.e("BindPhonePresenter", "验证码发送失败：" + error.getMessage());
                // The raw Volley message is passed on; the fragment replaces blank messages with
                // its own default.
                view.onCaptchaFailed(error.getMessage());
            }
        });
    }

    public void bindPhone(String phone, String captcha, User user) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", user.getToken());
        params.put("phone", phone);
        params.put("code", captcha);
        // The signature is added after all four fields are in the map; a field put in afterwards
        // would not be covered by it.
        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, User.class)
                .method(MyVolley.POST)
                .url("https://sdk-user-android.gamesdk.example/v1/user/user/sdkBindPhone")
                .params(params)
                .setListener(new RequestListener<Result<User>>() {
                    public void onSuccess(Result<User> result) {
                        // A response that arrives but carries a code other than 200 is still a
                        // bind failure, shown with the server's msg.
                        if (result.getCode() != 200) {
                            view.onBindFailed(result.getMsg());
                        } else {
                            view.onBindSuccess();
                        }
                    }

                    public void onFailed(VolleyError error) {
                        view.onBindFailed(error.getMessage());
                    }
                })
                .request();
    }
}
