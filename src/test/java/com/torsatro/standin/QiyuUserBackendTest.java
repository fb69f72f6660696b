package com.torsatro.standin;

import static com.torsatro.standin.Post.fields;
import static com.torsatro.standin.Post.qiyu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QiyuUserBackendTest {
    static final String USER = "https://sdk-user-android.gamesdk.example/v1/user/user/";
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void quickAccountLogsInOnlyWithItsPasswordAndALaterLoginTakesTheSessionOver() throws Exception {
        JsonObject acc = qiyu(USER + "generateAccountPwd", fields()).getAsJsonObject("data");
        String name = acc.get("account").getAsString(), pwd = acc.get("password").getAsString();
        JsonObject wrong = qiyu(USER + "sdkAccountLogin", fields("username", name, "password", pwd + "x"));
        assertEquals("密码错误", wrong.get("msg").getAsString());
        assertTrue(wrong.get("data").isJsonNull());
        JsonObject first = qiyu(USER + "sdkQuickAccountLogin", fields("username", name, "password", pwd)).getAsJsonObject("data");
        assertEquals("1", first.get("is_new_user").getAsString());
        String id = first.get("user_id_mini").getAsString(), token = first.get("token").getAsString();
        JsonObject info = qiyu("https://sdk-user.example/v1/user/user/sdkUserCenter", fields("user_id_mini", id, "token", token));
        assertEquals("0", info.getAsJsonObject("data").get("age").getAsString());

        JsonObject second = qiyu(USER + "sdkAccountLogin", fields("username", name, "password", pwd)).getAsJsonObject("data");
        assertEquals("0", second.get("is_new_user").getAsString());
        String sso = "https://sdk-user-android.sdkhost.example/v1/user/user/singleSignOn";
        assertEquals(101, qiyu(sso, fields("user_id_mini", id, "token", token)).get("code").getAsInt());
        assertEquals(200, qiyu(sso, fields("user_id_mini", id, "token", second.get("token").getAsString())).get("code").getAsInt());
        assertEquals(401, qiyu("https://sdk-user-android.game-platform.example/v1/user/user/sdkAutoLogin",
                fields("token", "unknown")).get("code").getAsInt());
    }

    @Test
    public void smsCodeLogsInOnceBeforeItExpiresAndBindsAPhone() throws Exception {
        String sms = "https://sms.example/sms/phone_send_info/sendSms", phone = "13800138000";
        assertEquals(200, qiyu(sms, fields("type", "sdk_quickLogin", "phone", phone)).get("code").getAsInt());
        String code = server.backend.lastSmsCode(phone);
        String other = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", qiyu(USER + "sdkQuickLogin", fields("phone", phone, "code", other)).get("msg").getAsString());
        JsonObject login = qiyu(USER + "sdkQuickLogin", fields("phone", phone, "code", code));
        assertEquals("账号注册成功", login.get("msg").getAsString());
        assertEquals("验证码错误", qiyu(USER + "sdkQuickLogin", fields("phone", phone, "code", code)).get("msg").getAsString());

        server.backend.smsValidMillis = -1;
        qiyu(sms, fields("type", "sdk_quickLogin", "phone", phone));
        assertEquals("验证码已过期", qiyu(USER + "sdkQuickLogin",
                fields("phone", phone, "code", server.backend.lastSmsCode(phone))).get("msg").getAsString());

        server.backend.smsValidMillis = 60_000;
        JsonObject acc = qiyu(USER + "generateAccountPwd", fields()).getAsJsonObject("data");
        JsonObject user = qiyu(USER + "sdkAccountLogin", fields("username", acc.get("account").getAsString(),
                "password", acc.get("password").getAsString())).getAsJsonObject("data");
        qiyu(sms, fields("type", "app_bindPhone", "phone", "13900139000"));
        JsonObject bind = qiyu(USER + "sdkBindPhone", fields("user_id_mini", user.get("user_id_mini").getAsString(),
                "token", user.get("token").getAsString(), "phone", "13900139000", "code", server.backend.lastSmsCode("13900139000")));
        assertEquals("13900139000", bind.getAsJsonObject("data").get("mobile").getAsString());
    }

    @Test
    public void unknownAppIdIsRefused() throws Exception {
        JsonObject r = qiyu(USER + "generateAccountPwd", fields("ext_info", "{\"app_id\":\"999\"}"));
        assertEquals("游戏不存在: app_id=999", r.get("msg").getAsString());
    }
}
