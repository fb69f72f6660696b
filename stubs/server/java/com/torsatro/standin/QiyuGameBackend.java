/*
 * Part of the backend stand-in (StandInServer): the Qiyu SDK's game and pay backends (init, orders, role
 * reports, gifts, strategies, notices). Volley form POSTs with ext_info, request_time and an ignored RSA
 * sign; orders and roles also carry qyhj_sign = md5(values sorted by key + server_key), which is checked.
 * Replies use the {code, msg, data} envelope.
 *
 * JSON field names of the data classes the client parses (snake_case, as self.data.UserInfo has them):
 *   InitInfo    {channel_login_mode: bool, channel_pay_mode: bool, login_way, version_info (null = no
 *                update), wait_millis: long}
 *   LoginWay    {quick, phone, account: "1" on | "0"}
 *   VersionInfo {url, forced_update: bool, version_name, version_code: int, description, size: String}
 *   OrderInfo   {order_id, order_number, pay_mode: int (2 = third-party channel, 1 = own pages), is_gs: bool}
 *   GiftOverview{category_list: [{name, is_received: "1" | "0"}], total_unreceived_count}
 *   Strategies  {list: [{id: int, title}]}
 *   Notice list [{id: int, title, content, is_read: "2" read | "1"}]
 */
package com.torsatro.standin;

import com.google.gson.JsonElement;
import com.torsatro.standin.Backend.Account;
import com.torsatro.standin.Backend.Game;
import com.torsatro.standin.Backend.Notice;
import com.torsatro.standin.Backend.Order;
import com.torsatro.standin.StandInServer.Refused;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.torsatro.standin.QiyuUserBackend.ext;
import static com.torsatro.standin.QiyuUserBackend.game;
import static com.torsatro.standin.StandInServer.ok;
import static com.torsatro.standin.StandInServer.result;

public class QiyuGameBackend {
    static final String[] ORDER_FIELDS = {"cp_server_id", "cp_server_name", "cp_role_id", "cp_role_name",
            "cp_goods_id", "cp_goods_name", "order_money", "order_time", "user_id_mini", "token", "app_id"};

    static void register(StandInServer s) {
        Backend b = s.backend;

        s.handle("sdk-game-android.example", "/v1/game/game/init", r -> {
            Game g = b.games.get(r.need("app_id"));
            if (g == null || !g.app_key.equals(r.param("app_key"))) return result(400, "操作失败", null);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("channel_login_mode", g.channel_login_mode == 1);
            d.put("channel_pay_mode", g.channel_pay_mode == 1);
            d.put("login_way", g.login_way);
            JsonElement clientVersion = ext(r).get("sdk_version_code");
            int current = clientVersion == null || clientVersion.isJsonNull() ? 0 : clientVersion.getAsInt();
            boolean newer = g.version_info != null && g.version_info.version_code > current;
            d.put("version_info", newer ? g.version_info : null);
            d.put("wait_millis", g.wait_millis);
            return ok(d);
        });
        s.handle("sdk-pay-android.example", "/v1/order/game_recharge_info/gameInit", r -> order(b, r));
        s.handle("sdk-pay-android.sdkhost.example", "/v1/order/game_recharge_info/gameCreateOrder", r -> order(b, r));
        s.handle("sdk-game-android.sdkhost.example", "/v1/game/game_user_role/roleSubmit", r -> {
            Game g = b.game(r.need("app_id"));
            checkSign(g, r);
            Account a = b.user(r.need("user_id_mini"), r.need("token"));
            Map<String, String> role = new TreeMap<>(r.form);
            role.keySet().removeAll(List.of("token", "ext_info", "request_time", "sign", "qyhj_sign"));
            synchronized (b) {
                b.roles.removeIf(x -> x.get("app_id").equals(g.app_id) && x.get("user_id_mini").equals(String.valueOf(a.userMiniId))
                        && x.get("cp_server_id").equals(role.get("cp_server_id")) && x.get("cp_role_id").equals(role.get("cp_role_id")));
                b.roles.add(role);
            }
            return result(200, "角色上报成功", null);
        });
        s.handle("sdk-game-android.sdkhost.example", "/v1/game/game_gift/giftInit", r -> {
            Game g = game(b, r);
            Account a = b.user(r.need("user_id_mini"), r.need("token"));
            r.need("cp_server_id");
            r.need("cp_role_id");
            // Nothing here hands out gifts, so every gift of the game is still to be received.
            List<Map<String, Object>> categories = new ArrayList<>();
            for (String gift : g.gifts == null ? List.<String>of() : g.gifts) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("name", gift);
                c.put("is_received", "0");
                categories.add(c);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("category_list", categories);
            d.put("total_unreceived_count", categories.size());
            return ok(d);
        });
        s.handle("api.game-sdk.example", "/v1/game/game_strategy/gameStrategyList", r -> {
            game(b, r);
            b.user(r.need("user_id_mini"), r.need("token"));
            long since = "last_month".equals(r.param("type")) ? System.currentTimeMillis() - 30L * 24 * 3600_000 : 0;
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (b) {
                for (Backend.Strategy st : b.strategies) {
                    if (st.publishedAt < since) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", st.id);
                    m.put("title", st.title);
                    list.add(m);
                }
            }
            return ok(Map.of("list", list));
        });
        s.handle("sdk-game.example", "/v1/game/game_notice/gameNoticeList", r -> {
            game(b, r);
            Account a = b.user(r.need("user_id_mini"), r.need("token"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (b) {
                for (Notice n : b.notices) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", n.id);
                    m.put("title", n.title);
                    m.put("content", n.content);
                    m.put("is_read", n.readBy.contains(a.userMiniId) ? "2" : "1");
                    list.add(m);
                }
            }
            return ok(list);
        });
    }

    /** gameInit and gameCreateOrder: a new unpaid order for the logged-in user. */
    static Map<String, Object> order(Backend b, Request r) throws Exception {
        Game g = b.game(r.need("app_id"));
        for (String f : ORDER_FIELDS) r.need(f);
        checkSign(g, r);
        Account a = b.user(r.need("user_id_mini"), r.need("token"));
        int money;
        try {
            money = Integer.parseInt(r.need("order_money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) throw new Refused("订单金额错误");
        Map<String, String> params = new TreeMap<>(r.form);
        params.keySet().removeAll(List.of("token", "ext_info", "request_time", "sign", "qyhj_sign"));
        Order o = b.newOrder(g.app_id, a.userMiniId, params);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_id", o.orderId);
        d.put("order_number", o.orderNumber);
        d.put("pay_mode", g.channel_pay_mode == 1 ? 2 : 1);
        d.put("is_gs", g.is_gs);
        return ok(d);
    }

    /** qyhj_sign = md5(values of the other fields sorted by key, then the game's server key). */
    static void checkSign(Game g, Request r) throws Exception {
        Map<String, String> fields = new TreeMap<>(r.form);
        fields.keySet().removeAll(List.of("ext_info", "request_time", "sign", "qyhj_sign"));
        StringBuilder sb = new StringBuilder();
        for (String v : fields.values()) sb.append(v);
        sb.append(g.server_key);
        if (!QcfxBackend.md5(sb.toString()).equalsIgnoreCase(r.need("qyhj_sign"))) throw new Refused("签名错误");
    }
}
