/*
 * Wraps three signed POST calls made with MyVolley: the notice list and the user-center info for a
 * logged-in user, and an SMS code send for a phone number. Each call builds a parameter map and
 * lets ParamsUtils.addSignature add ext_info, request_time and sign. It then passes the parsed
 * Result to the caller's listener on success, or the VolleyError on failure.
 */
package com.quatetra.sdk.api;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.Notice;
import com.quatetra.sdk.self.data.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeApi {

    public static void fetchNotices(User user, final RequestListener<Result<List<Notice>>> listener) {
        // Fails at once, before any network request, when there is no user, the mini id is 0 or
        // the token is empty. The VolleyError passed on in that case carries no message.
        if (user == null || user.getUserMiniId() == 0 || user.getToken().isEmpty()) {
            listener.onFailed(new VolleyError());
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", user.getToken());

        // Signing must come after all business parameters are in the map, because the RSA sign
        // covers every non-null entry present at that moment.
        ParamsUtils.addSignature(params);
        MyVolley.newGsonListRequest(Result.class, Notice.class).method(Request.Method.POST).
                url("https://sdk-game.example/v1/game/game_notice/gameNoticeList").params(params).
                setListener(new RequestListener<Result<List<Notice>>>() {
                    @Override
                    public void onSuccess(Result<List<Notice>> response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        listener.onFailed(error);
                    }
                }).request();
    }

    public static void sendSms(String phoneNumber, String sendWay, final RequestListener<Result<Void>> listener) {
        final String url = "/sms/phone_send_info/sendSms";
        Map<String, String> params = new HashMap<>();
        params.put("type", sendWay);
        params.put("phone", phoneNumber);

        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, Void.class).method(Request.Method.POST).
                url("https://sms.example" + url).params(params).
                setListener(new RequestListener<Result<Void>>() {
                    @Override
                    public void onSuccess(Result<Void> response) {
                        // Unlike the other two calls, a response counts as success only when its
                        // code equals 200, and any other code becomes a failure carrying the
                        // server's msg. Comparing through Integer.valueOf(200).equals also yields
                        // false, not an exception, if getCode gives null.
                        if (Integer.valueOf(200).equals(response.getCode())) {
                            listener.onSuccess(response);
                        } else {
                            listener.onFailed(new VolleyError(response.getMsg()));
                        }
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        listener.onFailed(error);
                    }
                }).request();
    }

    public static void fetchUserInfo(User user, final RequestListener<Result<UserInfo>> listener) {
        if (user == null || user.getUserMiniId() == 0 || user.getToken().isEmpty()) {
            listener.onFailed(new VolleyError());
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", user.getToken());

        ParamsUtils.addSignature(params);
        MyVolley.newGsonRequest(Result.class, UserInfo.class).method(Request.Method.POST).
                url("https://sdk-user.example/v1/user/user/sdkUserCenter").params(params).
                setListener(new RequestListener<Result<UserInfo>>() {
                    @Override
                    public void onSuccess(Result<UserInfo> response) {
                        // As in fetchNotices, the response is passed on whatever its code, so
                        // callers must check the Result themselves.
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        listener.onFailed(error);
                    }
                }).request();
    }

}
