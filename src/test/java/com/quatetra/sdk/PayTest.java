/*
 * Checks QiyuSdk.pay end to end. A logged-in pay opens the H5 pay page, whose android bridge hands
 * out the order data and takes the result status, and the result reaches the game's onPayResult
 * and the report recorders. Orders are looked up on the backend by the order_id the bridge gives,
 * and the channel case checks the order number the third-party channel was paid with. Pay before
 * login sends nothing.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.qq.gdt.action.GDTAction;
import com.quatetra.common.QiyuOrder;
import com.quatetra.sdk.ksmonitor.KsMonitor;
import com.quatetra.sdk.pay.PayFragment;
import com.torsatro.standin.Backend;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends QiyuTestBase {

    /**
     * A fixed order of 648 with cp-order-1 as its ext info; each call builds a new one, so a test
     * may change it freely.
     */
    static QiyuOrder order() {
        QiyuOrder o = new QiyuOrder();
        o.setServerId("s1");
        o.setServerName("一区");
        o.setRoleId("r1");
        o.setRoleName("勇者");
        o.setRoleLevel("10");
        o.setProductId("gem60");
        o.setProductName("60钻石");
        o.setProductDesc("60钻石");
        o.setOrderMoney(648);
        o.setOrderTime(1700000000L);
        o.setExtInfo("cp-order-1");
        return o;
    }

    /**
     * Starts a pay, waits for the pay page, checks the URL it loaded, and returns the bridge the
     * page would call.
     */
    PayFragment.JsBridge payPage() {
        QiyuSdk.instance().pay(activity, order());
        WebView web = view(page(PayFragment.class), "webview");
        assertEquals("https://pay-cdn.example/#/payindex", shadowOf(web).getLastLoadedUrl());
        return (PayFragment.JsBridge) shadowOf(web).getJavascriptInterface("android");
    }

    @Test
    public void selfPayOpensThePayPageAndAPaidOrderReachesTheGameAndTheReports() throws Exception {
        loggedIn();
        PayFragment.JsBridge js = payPage();
        // The bridge's pay data carries the order_id the backend created for this pay.
        String orderId = new JSONObject(js.getPayData()).getString("order_id");
        Backend.Order order = server.backend.order(orderId);
        // The money goes up as the string 648 and the game's ext info as extend_info.
        assertEquals("648", order.params.get("order_money"));
        assertEquals("cp-order-1", order.params.get("extend_info"));
        // The backend marks the order paid before the page reports status 500.
        server.backend.markPaid(orderId);
        js.payCallBack(500, "支付成功");
        assertEquals("pay:SUCCESS", events.get(events.size() - 1));
        // 648 is reported to KsMonitor as 6.48 and to AppLog as 6, so each gets the amount divided
        // by 100, AppLog's as a whole number.
        assertTrue(KsMonitor.events.contains("payment:6.48"));
        assertTrue(GDTAction.actions.toString(), GDTAction.actions.stream().anyMatch(a -> a.startsWith("purchase:gem60:")));
        // This report reaches the backend over the network, so it is awaited.
        await("hume pay report", () -> server.backend.reports.stream().anyMatch(r -> "pay".equals(r.get("event"))));
        assertTrue(AppLog.events.contains("purchase:gem60:6:true"));
    }

    @Test
    public void payPageCancelAndOtherStatusesAreNotPaid() {
        loggedIn();
        // Status 501 ends as CANCEL, and 400 as FAILED.
        payPage().payCallBack(501, "取消");
        payPage().payCallBack(400, "余额不足");
        // Events so far are init:true, the login, then these two pay results.
        assertEquals("[pay:CANCEL, pay:FAILED]", events.subList(events.size() - 2, events.size()).toString());
        QiyuOrder refused = order();
        refused.setOrderMoney(0);
        QiyuSdk.instance().pay(activity, refused);
        // The 0-money order's result arrives asynchronously as the fifth event, index 4.
        await("refused order", () -> events.size() == 5);
        assertEquals("pay:FAILED", events.get(4));
    }

    @Test
    public void payWaitsForLogin() {
        initAccepted();
        QiyuSdk.instance().pay(activity, order());
        // Only the init event exists: pay before login gave no pay result and created no order.
        assertEquals("[init:true]", events.toString());
        assertTrue(server.backend.orders.isEmpty());
    }

    @Test
    public void channelPayModeCreatesTheOrderThenTheThirdPartyChannelPays() {
        Backend.Game game = server.backend.games.get("10001");
        game.channel_login_mode = 1;
        game.channel_pay_mode = 1;
        TestChannel channel = new TestChannel();
        initWithChannel(channel);
        QiyuSdk.instance().login(activity);
        // Two events: init and the channel login.
        await("login", () -> events.size() == 2);
        QiyuSdk.instance().pay(activity, order());
        await("pay", () -> events.size() == 3);
        assertEquals("pay:SUCCESS", events.get(2));
        // The single order on the backend is the one TestChannel was paid with.
        assertEquals(server.backend.orders.values().iterator().next().orderNumber, channel.paid.orderNum);
    }
}
