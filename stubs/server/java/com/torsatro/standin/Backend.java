/*
 * The in-memory state of the backend stand-in (StandInServer): the games it knows (from games.json beside
 * it), accounts, passwords, tokens, phone numbers, SMS codes, real-name state, roles, notices and orders.
 * Tests reach it as server.backend: lastSmsCode(phone) reads the code "sent" to a phone, markPaid(orderId)
 * marks an order paid (orders stay unpaid otherwise).
 */
package com.torsatro.standin;

import com.google.gson.reflect.TypeToken;
import com.torsatro.standin.StandInServer.Refused;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {

    /** A game as games.json gives it. */
    public static class Game {
        public String app_id, app_key, server_key, name;
        /** 1 = the third-party channel logs in / pays, 0 = the SDK's own pages. */
        public int channel_login_mode, channel_pay_mode;
        /** quick, phone, account: "1" = on. */
        public Map<String, String> login_way;
        /** The newest version; sent at init to clients whose sdk_version_code is lower. */
        public Version version_info;
        public long wait_millis;
        /** Opens the coin pay page (#/paycoinv2) instead of #/payindex. */
        public boolean is_gs;
        /** Gift names; giftInit counts those the role hasn't received. */
        public List<String> gifts;
        /** Agreement HTML by type (service, privacy). */
        public Map<String, String> agreements;
    }

    public static class Version {
        public int version_code;
        public String version_name, url, description, size;
        public boolean forced_update;
    }

    public static class Account {
        public long userMiniId;
        public String username, password, phone = "", token, openId;
        public String nickname, realName = "", idCard = "";
        /** 0 = not verified. */
        public int age;
        public boolean isNew;
    }

    public static class Sms {
        public String phone, type, code;
        public long expiresAt;
    }

    public static class Order {
        public String orderId, orderNumber, appId;
        public long userMiniId;
        public Map<String, String> params;
        public volatile boolean paid;
    }

    public static class Notice {
        public int id;
        public String title, content;
        public final Set<Long> readBy = new HashSet<>();
    }

    public static class Strategy {
        public int id;
        public String title;
        public long publishedAt;
    }

    public final Map<String, Game> games = new LinkedHashMap<>();
    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> tokens = new LinkedHashMap<>();
    /** Tokens replaced by a later login of the same account (single sign-on). */
    public final Set<String> replacedTokens = new HashSet<>();
    public final Map<String, Sms> sms = new LinkedHashMap<>();
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    public final List<Notice> notices = new CopyOnWriteArrayList<>();
    public final List<Strategy> strategies = new CopyOnWriteArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** One-tap login tokens (as the carrier's auth SDK hands them to the client) and their phones. */
    public final Map<String, String> mobileTokens = new LinkedHashMap<>();
    /** Attribution and feedback reports as received. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** The feedback server accepts reports without handing out a uid. */
    public boolean feedbackWithoutUid;
    /** The QCFX platform's games, tokens and reports (QcfxBackend). */
    public final QcfxBackend.Qcfx qcfx = new QcfxBackend.Qcfx();
    /** How long an SMS code stays valid. */
    static final long SMS_VALID_MILLIS = 5 * 60_000;

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 100001;
    private int nextNoticeId = 1;

    Backend(Path gamesFile) {
        try {
            List<Game> list = StandInServer.GSON.fromJson(Files.readString(gamesFile, StandardCharsets.UTF_8),
                    new TypeToken<List<Game>>() { }.getType());
            for (Game g : list) games.put(g.app_id, g);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + gamesFile, e);
        }
    }

    public synchronized Game game(String appId) {
        Game g = appId == null ? null : games.get(appId);
        if (g == null) throw new Refused("游戏不存在: app_id=" + appId);
        return g;
    }

    // ---- accounts and tokens

    public synchronized Account findAccount(String username) {
        for (Account a : accounts.values()) if (username != null && username.equals(a.username)) return a;
        return null;
    }

    public synchronized Account findByPhone(String phone) {
        for (Account a : accounts.values()) if (phone != null && phone.equals(a.phone)) return a;
        return null;
    }

    public synchronized Account register(String username, String password) {
        if (findAccount(username) != null) throw new Refused("账号已存在");
        Account a = new Account();
        a.userMiniId = nextUserId++;
        a.username = username;
        a.password = password;
        a.nickname = username;
        a.isNew = true;
        accounts.put(a.userMiniId, a);
        return a;
    }

    /** Checks the password and issues a new token. */
    public synchronized Account login(String username, String password) {
        Account a = findAccount(username);
        if (a == null) throw new Refused("账号不存在");
        if (a.password == null || !a.password.equals(password)) throw new Refused("密码错误");
        return issueToken(a);
    }

    /** A new token for the account; its previous token stops working and reads as taken over. */
    public synchronized Account issueToken(Account a) {
        if (a.token != null) {
            tokens.remove(a.token);
            replacedTokens.add(a.token);
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.token, a);
        return a;
    }

    public synchronized Account byToken(String token) {
        Account a = token == null ? null : tokens.get(token);
        if (a == null) throw new Refused(401, "登录已失效，请重新登录");
        return a;
    }

    /** The account of a token that must belong to user userMiniId. */
    public synchronized Account user(String userMiniId, String token) {
        Account a = byToken(token);
        if (!String.valueOf(a.userMiniId).equals(userMiniId)) throw new Refused(401, "登录已失效，请重新登录");
        return a;
    }

    public synchronized String newPassword() {
        return Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
    }

    /** Real-name check: an 18-digit resident ID (checksum verified) sets the name, the ID and the age. */
    public synchronized Account certify(Account a, String name, String idCard) {
        if (name == null || name.isEmpty()) throw new Refused("请输入真实姓名");
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) throw new Refused("身份证号格式不正确");
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (idCard.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) throw new Refused("身份证号校验失败");
        java.time.LocalDate birth;
        try {
            birth = java.time.LocalDate.parse(idCard.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (java.time.DateTimeException e) {
            throw new Refused("身份证号格式不正确");
        }
        a.realName = name;
        a.idCard = idCard.toUpperCase();
        a.age = Math.max(1, java.time.Period.between(birth, java.time.LocalDate.now()).getYears());
        return a;
    }

    // ---- SMS codes

    public synchronized String sendSms(String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refused("手机号格式不正确");
        Sms s = new Sms();
        s.phone = phone;
        s.type = type;
        s.code = String.format("%06d", random.nextInt(1_000_000));
        s.expiresAt = System.currentTimeMillis() + SMS_VALID_MILLIS;
        sms.put(phone, s);
        return s.code;
    }

    /** The last code sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** Checks the code sent to the phone for the type (any type when type is null) and uses it up. */
    public synchronized void checkSms(String phone, String code, String type) {
        Sms s = sms.get(phone);
        if (s == null || code == null || !s.code.equals(code) || (type != null && !type.equals(s.type))) {
            throw new Refused("验证码错误");
        }
        if (System.currentTimeMillis() > s.expiresAt) throw new Refused("验证码已过期");
        sms.remove(phone);
    }

    // ---- notices

    public synchronized Notice addNotice(String title, String content) {
        Notice n = new Notice();
        n.id = nextNoticeId++;
        n.title = title;
        n.content = content;
        notices.add(n);
        return n;
    }

    public synchronized Strategy addStrategy(String title, long publishedAt) {
        Strategy st = new Strategy();
        st.id = strategies.size() + 1;
        st.title = title;
        st.publishedAt = publishedAt;
        strategies.add(st);
        return st;
    }

    // ---- orders

    public synchronized Order newOrder(String appId, long userMiniId, Map<String, String> params) {
        Order o = new Order();
        o.orderId = String.valueOf(orders.size() + 1);
        o.orderNumber = "QY" + System.currentTimeMillis() + o.orderId;
        o.appId = appId;
        o.userMiniId = userMiniId;
        o.params = new LinkedHashMap<>(params);
        orders.put(o.orderId, o);
        return o;
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    /** Only a test's own call marks an order paid. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.paid = true;
    }
}
