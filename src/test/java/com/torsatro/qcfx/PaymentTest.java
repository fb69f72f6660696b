/*
 * Logs in, presses the game's pay button and answers the H5 cashier through a PayJsBridge built on
 * the cashier fragment, checking what the bridge hands the page and which PayResult the game gets
 * for each status. The other tests cover the five-second limit between pay requests, kept in
 * SdkLogic.lastPayTime, and an order the server refuses.
 */
package com.torsatro.qcfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.bridge.PayJsBridge;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;
import com.torsatro.standin.Backend;

import org.junit.Test;


/** Job 4: payment through createPayOrder and the H5 cashier (recharge_type 2). */
public class PaymentTest extends QcfxTestBase {

    /** The game's own pay button. */
    void payButton() {
        View button = ((ViewGroup) game.status.getParent()).getChildAt(1);
        button.performClick();
    }

    @Test
    public void theCashierGetsTheOrderAndReportsThePaidResult() throws Exception {
        loginAs("payer01");
        payButton();
        PaymentFragment cashier = page(PaymentFragment.class);
        // The bridge is built directly on the cashier fragment, so its methods are called as the
        // page's script would call them, with no WebView.
        PayJsBridge page = new PayJsBridge(cashier);
        JsonObject order = JsonParser.parseString(page.getOfficialOrderInfo()).getAsJsonObject();
        assertEquals("2", order.get("recharge_type").getAsString());
        Backend.Order stored = server.backend.order(order.get("order_id").getAsString());
        assertEquals("600", stored.params.get("order_money"));
        assertEquals("gem60", stored.params.get("cp_goods_id"));
        assertEquals(SdkLogic.getInstance().loginEntity.getToken(), page.getToken());
        assertTrue(page.getExtInfo().contains("\"app_id\":\"20001\""));
        // The page's script calls the bridge on a thread of its own, as a WebView does.
        Throwable[] thrown = {null};
        // An exception thrown on the script thread would not fail the test there, so it is kept in
        // thrown and asserted null after join.
        Thread script = new Thread(() -> { try { page.onPaymentResult("{\"status\":\"2\"}"); } catch (Throwable e) { thrown[0] = e; } });
        script.start();
        script.join();
        assertNull(thrown[0]);
        waitFor("pay result", () -> shown().contains("onPayResult: PayResult{SUCCESS"));
        waitFor("cashier closed", () -> SdkLogic.getInstance().currentDialog == null);
    }

    @Test
    public void aSecondPayWithinFiveSecondsIsRefusedAndTheCashierCanCancelOrFail() {
        loginAs("payer02");
        int orders = server.backend.orders.size();
        payButton();
        payButton();
        // The second press within five seconds fails at once without creating an order, as the
        // order count checked later shows.
        assertTrue(shown().contains("onPayResult: PayResult{FAILED, 请求过快，5秒钟后重试！}"));
        PayJsBridge page = new PayJsBridge(page(PaymentFragment.class));
        page.closeOfficialPayWindow();
        waitFor("cancel", () -> shown().contains("onPayResult: PayResult{CANCEL, 支付取消}"));
        // Status 3 reaches the game as a failure, whereas status 2 in the first test is a success.
        page.onPaymentResult("{\"status\":\"3\"}");
        waitFor("failure", () -> shown().contains("onPayResult: PayResult{FAILED, 支付失败！}"));
        assertEquals(orders + 1, server.backend.orders.size());
        // Moving lastPayTime 5000 ms back puts the last request five seconds in the past, so the
        // next press creates a second order.
        SdkLogic.getInstance().lastPayTime -= 5000;
        payButton();
        waitFor("an order five seconds later", () -> server.backend.orders.size() == orders + 2);
    }

    @Test
    public void aRefusedOrderReachesTheGameAsAFailure() {
        loginAs("payer03");
        PayOrderInfoBean order = new PayOrderInfoBean();
        order.setAppId("20001");
        // An amount of "0" is refused by the backend when the order is created, and that refusal
        // reaches the game as a FAILED PayResult.
        order.setOrderMoney("0");
        GameSdkFrameEntrance.getInstance().payment(game, order);
        waitFor("failure", () -> shown().contains("onPayResult: PayResult{FAILED, 订单金额错误}"));
    }
}
