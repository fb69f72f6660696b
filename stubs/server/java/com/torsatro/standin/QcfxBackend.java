/*
 * Part of the backend stand-in (StandInServer): the QCFX platform the QCFX SDK layer calls (ApiService):
 * the domain list, game init, device report, update check, self login (password, SMS code, auto-login,
 * bind phone), real-name check, channel login and real-name upload, pay orders, role reports and account
 * log-off. Retrofit form POSTs carrying request_time, ext_info (JSON with app_id) and an RSA sign, which is
 * ignored. Replies use the {code, msg, data} envelope (code 200 = success).
 *
 * Accounts, SMS codes, real-name checks and orders are the shared ones of Backend; QCFX tokens, the QCFX
 * games and what the devices and roles reported live in Backend.qcfx (a Qcfx). Game settings decide
 * login_mode (1 = channel, 2 = self), cert_mode, recharge_type ("2" = H5 cashier) and updates; init
 * refuses a package whose name isn't the game's ("禁止分包").
 */
package com.torsatro.standin;

import com.torsatro.standin.Backend.Account;
import com.torsatro.standin.Backend.Order;
import com.torsatro.standin.StandInServer.Refused;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.torsatro.standin.QiyuUserBackend.ext;
import static com.torsatro.standin.StandInServer.ok;

public class QcfxBackend {

    /** A QCFX game's settings. */
    public static class QcfxGame {
        public String appId, packageName;
        public int loginMode, certMode;
        public String rechargeType, isStrongUpdate, internalVersion;
        public String floatImage = "", userAgreementUrl = "", privateAgreementUrl = "";
        /** Init answers success without data. */
        public boolean initWithoutData;
    }

    /** The QCFX platform's own state. */
    public static class Qcfx {
        /**
         * A mutable copy, so domains can be added or removed later; List.of alone would throw on
         * any change.
         */
        public final List<String> domains = new ArrayList<>(List.of(".example"));
        public final Map<String, QcfxGame> games = new LinkedHashMap<>();
        /**
         * Maps a QCFX token to its account, kept apart from Backend.tokens; login leaves at most
         * one entry per account.
         */
        public final Map<String, Account> tokens = new LinkedHashMap<>();
        public final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();
        public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();

        /**
         * Seeds one game: app id 20001 with self login (2) and the H5 cashier ("2"); certMode
         * stays 0 and the image and agreement URLs stay "".
         */
        Qcfx() {
            QcfxGame g = new QcfxGame();
            g.appId = "20001";
            g.packageName = "com.torsatro.qcfx.game";
            g.loginMode = 2;
            g.rechargeType = "2";
            g.isStrongUpdate = "1";
            g.internalVersion = "1";
            games.put(g.appId, g);
        }

        public synchronized QcfxGame game(String appId) {
            QcfxGame g = appId == null ? null : games.get(appId);
            // A null id is refused too, with "app_id=null" in the message.
            if (g == null) throw new Refused("游戏不存在: app_id=" + appId);
            return g;
        }

        /** A new QCFX token for the account. */
        public synchronized String login(Account a) {
            // Matches by identity, so every earlier token of this same account object goes; unlike
            // Backend.issueToken, old tokens are not kept as replaced and simply give 401.
            tokens.values().removeIf(x -> x == a);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, a);
            return token;
        }

        /** The account of a token; with userId, it must be that user's. */
        public synchronized Account user(String token, String userId) {
            Account a = token == null ? null : tokens.get(token);
            // With userId null any live token passes; otherwise the string must equal the
            // account's id exactly, e.g. "100001".
            if (a == null || (userId != null && !userId.equals(String.valueOf(a.userMiniId)))) {
                throw new Refused(401, "登录已失效，请重新登录");
            }
            return a;
        }
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zero bytes, and %032x pads them back, so the result is always
        // 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    static Map<String, Object> loginEntity(Qcfx q, Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", q.login(a));
        d.put("user_id", String.valueOf(a.userMiniId));
        // Age 0 means not verified, so both flags are false until certification or a channel
        // real-name report sets an age.
        d.put("is_real", a.age > 0);
        d.put("is_age", a.age >= 18);
        return d;
    }

    static Map<String, String> fields(Request r, String... names) {
        Map<String, String> m = new LinkedHashMap<>();
        // Missing parameters become "", so the stored maps never hold null; roleLevel depends on
        // this when it calls equals on user_id and cp_role_id.
        for (String n : names) m.put(n, r.param(n) == null ? "" : r.param(n));
        return m;
    }

    static void register(StandInServer s) {
        Backend b = s.backend;
        Qcfx q = b.qcfx;

        s.handle("api-list.example", "/v1/domain/list", r -> ok(q.domains));

        s.handle("issue-game.example", "/v1/game/init", r -> {
            QcfxGame g = q.game(r.need("app_id"));
            // A missing package_md5 reads as null, never equals the digest, and is refused like a
            // wrong one.
            if (!md5(g.packageName).equals(r.param("package_md5"))) {
                throw new Refused("该安装包未经授权，禁止分包，请下载官方版本");
            }
            // Succeeds with data null, the case the client must handle without settings.
            if (g.initWithoutData) return ok(null);
            Map<String, String> info = new LinkedHashMap<>();
            info.put("float_middle_image", g.floatImage);
            info.put("user_agreement_url", g.userAgreementUrl);
            info.put("private_agreement_url", g.privateAgreementUrl);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("login_mode", g.loginMode);
            d.put("cert_mode", g.certMode);
            // param_info is JSON text rather than a nested object: the info map is serialised into
            // a string.
            d.put("oc_params", Map.of("param_info", StandInServer.GSON.toJson(info)));
            return ok(d);
        });

        s.handle("issue-game.example", "/v1/device/report", r -> {
            Map<String, String> d = fields(r, "imei", "oaid", "android_id");
            // The game comes from the app_id inside ext_info, not from a form field; an unknown
            // game is refused before anything is stored.
            d.put("app_id", q.game(ext(r).get("app_id").getAsString()).appId);
            // The add and the size read happen under one lock, so the count includes this report,
            // e.g. the third report answers reports 3.
            synchronized (q) {
                q.devices.add(d);
                return ok(Map.of("reports", q.devices.size()));
            }
        });

        s.handle("sdk-game.example", "/v1/game/update", r -> {
            QcfxGame g = q.game(ext(r).get("app_id").getAsString());
            // Always returns the game's update settings; no client version is compared here.
            return ok(Map.of("is_strong_update", g.isStrongUpdate, "internal_version", g.internalVersion));
        });

        s.handle("sdk-user.example", "/v1/user/login", r -> {
            String account = r.need("account"), password = r.need("password");
            // The length rule is checked before the lookup, so it applies to existing accounts as
            // well.
            if (password.length() < 6 || password.length() > 16) throw new Refused("密码长度为6-16位");
            Account a = b.findAccount(account);
            if (a == null) {
                // An unknown account name is registered with this password, so password login
                // doubles as sign-up.
                a = b.register(account, password);
            } else if (!password.equals(a.password)) {
                throw new Refused("账号或密码错误");
            }
            return ok(loginEntity(q, a));
        });

        s.handle("sdk-user.example", "/v1/sms/send", r -> {
            b.sendSms(r.need("mobile"), r.need("type"));
            // The code itself is not in the reply; it is read through Backend.lastSmsCode.
            return ok(Map.of("mobile", r.need("mobile")));
        });

        s.handle("sdk-user.example", "/v1/user/sms_login", r -> {
            String mobile = r.need("mobile");
            // Type null accepts a code sent for any type, and the check uses the code up.
            b.checkSms(mobile, r.need("code"), null);
            Account a = b.findByPhone(mobile);
            if (a == null) {
                // The mobile becomes the username and the password stays null, so Backend.login
                // refuses this account; phone is only set after register.
                a = b.register(mobile, null);
                a.phone = mobile;
            }
            return ok(loginEntity(q, a));
        });

        s.handle("sdk-user.example", "/v1/user/bind_phone", r -> {
            // Only the QCFX token is checked here, with no user_id.
            Account a = q.user(r.need("phone_token"), null);
            String mobile = r.need("mobile");
            // The code is spent before the owner check, so a refused bind still uses it up;
            // rebinding the account's own number passes.
            b.checkSms(mobile, r.need("code"), null);
            Account owner = b.findByPhone(mobile);
            if (owner != null && owner != a) throw new Refused("该手机号已绑定其他账号");
            a.phone = mobile;
            return ok(loginEntity(q, a));
        });

        // Issues a new token, so the token sent in this request stops working.
        s.handle("sdk-user.example", "/v1/user/auto_login", r -> ok(loginEntity(q, q.user(r.need("token"), r.need("user_id")))));

        s.handle("sdk-user.example", "/v1/user/certification", r -> {
            Account a = q.user(r.need("token"), r.need("user_id"));
            // certify refuses on a bad name or ID number and sets the age from the birth date.
            b.certify(a, r.need("real_name"), r.need("id_card"));
            return ok(Map.of("is_age", a.age >= 18));
        });

        s.handle("sdk-user.example", "/v1/channel/login", r -> {
            // The channel token must be a token of Backend (its own login), not a QCFX token.
            String channelToken = StandInServer.GSON.fromJson(r.need("platform_login_json"), Map.class).get("token").toString();
            Account a = b.byToken(channelToken);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("token", q.login(a));
            d.put("user_id", String.valueOf(a.userMiniId));
            d.put("is_real", a.age > 0);
            // Unlike loginEntity, this reply has no is_age; channel_uid is the same as user_id.
            d.put("other_params", Map.of("channel_uid", String.valueOf(a.userMiniId)));
            d.put("channel_extend_params", "");
            return ok(d);
        });

        s.handle("sdk-user.example", "/v1/channel/real_name", r -> {
            Account a = q.user(r.need("token"), r.need("user_id"));
            if (!"1".equals(r.param("type"))) throw new Refused("不支持的实名类型");
            // Only type "1" is accepted, and value is taken as the age, e.g. "20" makes later
            // replies report is_real and is_age true.
            a.age = Integer.parseInt(r.need("value"));
            return ok(Map.of());
        });

        s.handle("sdk-game.example", "/v1/pay/create_order", r -> {
            Account a = q.user(r.need("token"), r.need("user_id"));
            QcfxGame g = q.game(r.need("app_id"));
            int money;
            try {
                money = Integer.parseInt(r.need("order_money"));
            } catch (NumberFormatException e) {
                throw new Refused("订单金额错误");
            }
            // The amount must be a whole number above zero, so "6.48" and "0" are both refused.
            if (money <= 0) throw new Refused("订单金额错误");
            // Missing fields are stored as "", and the order stays unpaid until markPaid.
            Order o = b.newOrder(g.appId, a.userMiniId, fields(r, "cp_order_number", "cp_server_id", "cp_server_name",
                    "cp_role_id", "cp_role_name", "cp_goods_id", "cp_goods_name", "cp_goods_desc", "order_money", "cp_ext_info"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("order_id", o.orderId);
            d.put("order_number", o.orderNumber);
            d.put("recharge_type", g.rechargeType);
            d.put("server_id", o.params.get("cp_server_id"));
            d.put("server_name", o.params.get("cp_server_name"));
            d.put("role_id", o.params.get("cp_role_id"));
            d.put("role_name", o.params.get("cp_role_name"));
            // "" until this user reports a role with this cp_role_id.
            d.put("role_level", roleLevel(q, a, o.params.get("cp_role_id")));
            d.put("product_id", o.params.get("cp_goods_id"));
            d.put("product_name", o.params.get("cp_goods_name"));
            d.put("product_desc", o.params.get("cp_goods_desc"));
            d.put("order_money", money);
            // Seconds since the epoch.
            d.put("order_time", System.currentTimeMillis() / 1000);
            d.put("ext_info", o.params.get("cp_ext_info"));
            return ok(d);
        });

        s.handle("sdk-game.example", "/v1/role/report", r -> {
            Account a = q.user(r.need("token"), r.need("user_id"));
            // Refuses an unknown game before the report is stored.
            q.game(r.need("app_id"));
            Map<String, String> role = fields(r, "app_id", "user_id", "cp_server_id", "cp_server_name", "cp_role_id",
                    "cp_role_name", "cp_role_level", "cp_role_party", "cp_role_balance", "cp_role_vip",
                    "cp_fighting_capacity", "upload_type");
            // roleLevel scans the list under the same lock.
            synchronized (q) {
                q.roles.add(role);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("server_id", role.get("cp_server_id"));
            d.put("server_name", role.get("cp_server_name"));
            d.put("role_id", role.get("cp_role_id"));
            d.put("role_name", role.get("cp_role_name"));
            d.put("role_level", role.get("cp_role_level"));
            d.put("upload_type", role.get("upload_type"));
            d.put("user_id", String.valueOf(a.userMiniId));
            return ok(d);
        });

        s.handle("sdk-user.example", "/v1/user/log_off", r -> {
            Account a = q.user(r.need("token"), null);
            // Held on the Backend, which its synchronized methods also lock; Backend.tokens and
            // stored SMS codes are left as they are.
            synchronized (b) {
                q.tokens.values().removeIf(x -> x == a);
                b.accounts.remove(a.userMiniId);
            }
            // The data is the removed user's id as a string.
            return ok(String.valueOf(a.userMiniId));
        });
    }

    /** The level the role last reported, or "" when it hasn't reported. */
    static String roleLevel(Qcfx q, Account a, String roleId) {
        String level = "";
        synchronized (q) {
            for (Map<String, String> role : q.roles) {
                if (role.get("user_id").equals(String.valueOf(a.userMiniId)) && role.get("cp_role_id").equals(roleId)) {
                    // Later matches overwrite earlier ones, so the latest report wins, e.g. levels
                    // "3" then "5" give "5".
                    level = role.get("cp_role_level");
                }
            }
        }
        return level;
    }
}
