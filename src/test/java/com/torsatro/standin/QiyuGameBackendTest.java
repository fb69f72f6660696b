package com.torsatro.standin;

import static com.torsatro.standin.Post.fields;
import static com.torsatro.standin.Post.qiyu;
import static com.torsatro.standin.Post.signed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QiyuGameBackendTest {
    StandInServer server;
    String id, token;

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
        Backend.Account a = server.backend.issueToken(server.backend.register("gamer", "pw"));
        id = String.valueOf(a.userMiniId);
        token = a.token;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void initChecksTheAppKeyAndOffersOnlyANewerVersion() throws Exception {
        String init = "https://sdk-game-android.example/v1/game/game/init";
        assertEquals("操作失败", qiyu(init, fields("app_id", "10001", "app_key", "bad")).get("msg").getAsString());
        JsonObject d = qiyu(init, fields("app_id", "10001", "app_key", "qy2demoappkey")).getAsJsonObject("data");
        assertEquals("1", d.getAsJsonObject("login_way").get("quick").getAsString());
        assertTrue(d.get("version_info").isJsonNull());
        d = qiyu(init, fields("app_id", "10001", "app_key", "qy2demoappkey", "ext_info", "{\"app_id\":\"10001\",\"sdk_version_code\":0}"))
                .getAsJsonObject("data");
        assertEquals("1.1.0", d.getAsJsonObject("version_info").get("version_name").getAsString());
    }

    @Test
    public void orderNeedsTheServerKeySignAndStaysUnpaidUntilMarked() throws Exception {
        String url = "https://sdk-pay-android.sdkhost.example/v1/order/game_recharge_info/gameCreateOrder";
        Map<String, String> order = fields("cp_server_id", "s1", "cp_server_name", "一区", "cp_role_id", "r1",
                "cp_role_name", "勇者 一号", "cp_goods_id", "g6", "cp_goods_name", "60元宝", "order_money", "600",
                "order_time", "1700000000", "extend_info", "x=1&y", "user_id_mini", id, "token", token, "app_id", "10001");
        Map<String, String> forged = signed(new HashMap<>(order));
        forged.put("order_money", "1");
        assertEquals("签名错误", qiyu(url, forged).get("msg").getAsString());

        JsonObject d = qiyu(url, signed(order)).getAsJsonObject("data");
        String orderId = d.get("order_id").getAsString();
        assertEquals(1, d.get("pay_mode").getAsInt());
        assertEquals("600", server.backend.order(orderId).params.get("order_money"));
        assertFalse(server.backend.order(orderId).paid);
        server.backend.markPaid(orderId);
        assertTrue(server.backend.order(orderId).paid);
    }

    @Test
    public void roleGiftsAndNoticesFollowTheStore() throws Exception {
        Map<String, String> role = signed(fields("cp_server_id", "s1", "cp_server_name", "一区", "cp_role_id", "r1",
                "cp_role_name", "勇者", "cp_role_level", "3", "cp_role_balance", "0", "cp_role_vip", "0", "cp_role_party", "",
                "reincarnation", "0", "fighting_capacity", "10", "profession", "战士", "sex", "1", "user_id_mini", id,
                "token", token, "app_id", "10001", "submit_time", "1700000000"));
        assertEquals(200, qiyu("https://sdk-game-android.sdkhost.example/v1/game/game_user_role/roleSubmit", role).get("code").getAsInt());
        assertEquals("勇者", server.backend.roles.get(0).get("cp_role_name"));

        server.backend.receivedGifts.put(id + "/s1/r1", new java.util.HashSet<>(java.util.List.of("新手礼包")));
        JsonObject gifts = qiyu("https://sdk-game-android.sdkhost.example/v1/game/game_gift/giftInit",
                fields("cp_server_id", "s1", "cp_role_id", "r1", "user_id_mini", id, "token", token));
        assertEquals(1, gifts.getAsJsonObject("data").get("total_unreceived_count").getAsInt());

        server.backend.addNotice("维护公告", "今晚维护").readBy.add(Long.parseLong(id));
        server.backend.addNotice("活动公告", "双倍经验");
        JsonObject notices = qiyu("https://sdk-game.example/v1/game/game_notice/gameNoticeList", fields("user_id_mini", id, "token", token));
        assertEquals("2", notices.getAsJsonArray("data").get(0).getAsJsonObject().get("is_read").getAsString());
        assertEquals("1", notices.getAsJsonArray("data").get(1).getAsJsonObject().get("is_read").getAsString());
    }
}
