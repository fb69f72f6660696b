/*
 * Part of the backend stand-in (StandInServer): the Qiyu SDK's account backend (logins, quick accounts,
 * phone binding, SMS, user centre, agreements, single sign-on, and the Hume attribution reports).
 * Every call is a Volley form POST carrying ext_info (JSON with app_id), request_time and an RSA sign,
 * which is ignored (only the private key could check it). Replies use the {code, msg, data} envelope.
 *
 * JSON field names of the data classes the client parses (snake_case, as self.data.UserInfo has them):
 *   User        {user_id_mini: int, token, username, mobile, is_new_user: "1" new | "0"}
 *   QucikAccount{account, password}
 *   UserInfo    {id, game_coin, coin, avatar, nickname, phone, real_name, age: "0" unknown, is_set_password:
 *                "10" set | "20", identity, vip_name}
 *   agreement   data {datevalue: HTML}
 */
package com.torsatro.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsatro.standin.Backend.Account;
import com.torsatro.standin.Backend.Game;
import com.torsatro.standin.StandInServer.Refused;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.torsatro.standin.StandInServer.ok;
import static com.torsatro.standin.StandInServer.result;

public class QiyuUserBackend {
    static final String LOGIN_HOST = "sdk-user-android.gamesdk.example";

    static void register(StandInServer s) {
        Backend b = s.backend;
        String user = "/v1/user/user/";

        s.handle(LOGIN_HOST, user + "generateAccountPwd", r -> {
            game(b, r);
            Account a;
            synchronized (b) {
                String name;
                do {
                    name = "qy" + b.newPassword().substring(0, 6);
                } while (b.findAccount(name) != null);
                a = b.register(name, b.newPassword());
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("account", a.username);
            data.put("password", a.password);
            return ok(data);
        });
        s.handle(LOGIN_HOST, user + "sdkAccountLogin", r -> {
            game(b, r);
            return ok(user(b.login(r.need("username"), r.need("password"))));
        });
        s.handle(LOGIN_HOST, user + "sdkQuickAccountLogin", r -> {
            game(b, r);
            return ok(user(b.login(r.need("username"), r.need("password"))));
        });
        s.handle(LOGIN_HOST, user + "sdkQuickLogin", r -> {
            game(b, r);
            String phone = r.need("phone");
            b.checkSms(phone, r.need("code"), "sdk_quickLogin");
            return phoneLogin(b, phone);
        });
        s.handle(LOGIN_HOST, user + "mobileQuickLogin", r -> {
            game(b, r);
            String phone = b.mobileTokens.remove(r.need("mobile_token"));
            if (phone == null) throw new Refused("本机号码认证失败");
            return phoneLogin(b, phone);
        });
        s.handle(LOGIN_HOST, user + "sdkBindPhone", r -> {
            game(b, r);
            Account a = b.user(r.need("user_id_mini"), r.need("token"));
            String phone = r.need("phone");
            b.checkSms(phone, r.need("code"), "app_bindPhone");
            synchronized (b) {
                Account other = b.findByPhone(phone);
                if (other != null && other != a) throw new Refused("该手机号已绑定其他账号");
                a.phone = phone;
            }
            return ok(user(a));
        });
        s.handle("sdk-user-android.game-platform.example", user + "sdkAutoLogin", r -> {
            game(b, r);
            return ok(user(b.byToken(r.need("token"))));
        });
        s.handle("sdk-user-android.example", user + "sdkChannelLogin", r -> {
            game(b, r);
            String openId = r.need("platform_open_id");
            synchronized (b) {
                Account a = null;
                for (Account x : b.accounts.values()) if (openId.equals(x.openId)) a = x;
                if (a == null) {
                    a = b.register("ch_" + openId, b.newPassword());
                    a.openId = openId;
                }
                return ok(user(b.issueToken(a)));
            }
        });
        s.handle("sdk-user-android.sdkhost.example", user + "singleSignOn", r -> {
            game(b, r);
            String token = r.need("token");
            synchronized (b) {
                if (b.replacedTokens.contains(token)) return result(101, "账号已在其他设备登录", null);
                b.user(r.need("user_id_mini"), token);
                return ok(null);
            }
        });
        s.handle("sdk-user.example", user + "sdkUserCenter", r -> {
            game(b, r);
            Account a = b.user(r.need("user_id_mini"), r.need("token"));
            Map<String, Object> d = new LinkedHashMap<>();
            synchronized (b) {
                d.put("id", a.userMiniId);
                d.put("game_coin", 0);
                d.put("coin", 0);
                d.put("avatar", "");
                d.put("nickname", a.nickname);
                d.put("phone", a.phone);
                d.put("real_name", a.realName);
                d.put("age", String.valueOf(a.age));
                d.put("is_set_password", a.password != null ? "10" : "20");
                d.put("identity", a.idCard.isEmpty() ? "" : a.idCard.substring(0, 4) + "**********" + a.idCard.substring(14));
                d.put("vip_name", "");
            }
            return ok(d);
        });
        s.handle("sdk-user-android.sdk-vendor.example", user + "agreement", r -> {
            Game g = game(b, r);
            String text = g.agreements == null ? null : g.agreements.get(r.need("type"));
            if (text == null) throw new Refused("协议不存在");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("datevalue", text);
            return ok(d);
        });
        s.handle("sms.example", "/sms/phone_send_info/sendSms", r -> {
            game(b, r);
            String type = r.need("type");
            if (!type.equals("sdk_quickLogin") && !type.equals("app_bindPhone")) throw new Refused("短信类型错误");
            b.sendSms(r.need("phone"), type);
            return result(200, "验证码已发送", null);
        });
        // Hume attribution reports ({channel} is qy2_config_hume_monitor.json "channel", maybe "")
        s.handle("sdk-user-android.example", "/v1/user/{channel}/active", r -> report(b, r, "active"));
        s.handle("sdk-user-android.example", "/v1/user/{channel}/register", r -> {
            String id = r.need("user_id");
            synchronized (b) {
                if (b.accounts.keySet().stream().noneMatch(k -> String.valueOf(k).equals(id))) throw new Refused("用户不存在");
            }
            return report(b, r, "register");
        });
        s.handle("sdk-user-android.example", "/v1/user/{channel}/pay", r -> {
            String number = r.need("order_number");
            synchronized (b) {
                if (b.orders.values().stream().noneMatch(o -> o.orderNumber.equals(number))) throw new Refused("订单不存在");
            }
            return report(b, r, "pay");
        });
    }

    /** The game named by ext_info's app_id (refused when unknown). */
    static Game game(Backend b, Request r) {
        JsonObject ext = ext(r);
        return b.game(ext.has("app_id") && !ext.get("app_id").isJsonNull() ? ext.get("app_id").getAsString() : null);
    }

    static JsonObject ext(Request r) {
        try {
            return JsonParser.parseString(r.need("ext_info")).getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof Refused) throw e;
            throw new Refused("ext_info 格式错误");
        }
    }

    /** The User reply; is_new_user is "1" only on the first login of a new account. */
    static Map<String, Object> user(Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (a) {
            d.put("user_id_mini", a.userMiniId);
            d.put("token", a.token);
            d.put("username", a.username);
            d.put("mobile", a.phone);
            d.put("is_new_user", a.isNew ? "1" : "0");
            a.isNew = false;
        }
        return d;
    }

    static Map<String, Object> phoneLogin(Backend b, String phone) {
        synchronized (b) {
            Account a = b.findByPhone(phone);
            boolean created = a == null;
            if (created) {
                a = b.register(phone, null);
                a.phone = phone;
                a.nickname = phone.substring(0, 3) + "****" + phone.substring(7);
            }
            return result(200, created ? "账号注册成功" : "登录成功", user(b.issueToken(a)));
        }
    }

    static Map<String, Object> report(Backend b, Request r, String event) {
        game(b, r);
        Map<String, String> fields = new LinkedHashMap<>(r.form);
        fields.put("event", event);
        fields.put("channel", r.pathParam("channel"));
        synchronized (b) {
            b.reports.add(fields);
        }
        return ok(null);
    }
}
