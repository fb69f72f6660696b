/*
 * Stand-in for the Aliyun number-auth SDK's PhoneNumberAuthHelper (a carrier one-tap sign-in service; not
 * rebuilt). It shows no auth page. It answers "not available" (onTokenFailed, code 600008) unless a test's
 * own call to setAvailableToken(token) makes it available; then the environment check answers 600024 and
 * getLoginToken answers 600000 with that token. Answers are posted to the main looper.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    private static volatile String availableToken;
    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig uiConfig;
    private String authSDKInfo;

    /** A test's own call: null (the default) = no carrier one-tap on this device. */
    public static void setAvailableToken(String token) {
        availableToken = token;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void userControlAuthPageCancel() {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void checkEnvAvailable(int type) {
        String token = availableToken;
        if (token == null) {
            answer(false, json("600008", "当前环境不支持一键登录", null));
        } else {
            answer(true, json("600024", "终端环境检查支持认证", null));
        }
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        String token = availableToken;
        if (token == null) {
            answer(false, json("600008", "当前环境不支持一键登录", null));
        } else {
            answer(true, json("600000", "获取token成功", token));
        }
    }

    public void quitLoginPage() {
    }

    private void answer(final boolean ok, final String json) {
        final TokenResultListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (ok) l.onTokenSuccess(json);
                else l.onTokenFailed(json);
            }
        });
    }

    private static String json(String code, String msg, String token) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) o.put("token", token);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
