package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.google.gson.JsonParser;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.internal.Channel;
import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.login.AccountLoginFragment;
import com.quatetra.sdk.login.PhoneLoginFragment;
import com.quatetra.sdk.pay.PayFragment;
import com.quatetra.sdk.ksmonitor.KsMonitor;
import com.qq.gdt.action.GDTAction;
import com.torsatro.standin.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Issue 6 jobs 1 and 2: QiyuSdk.pay (own pay page, channel pay mode) and QiyuSdk.uploadRole with the gift check. */
public class PayAndRoleTest extends QiyuTestBase {

    Backend.Account account;

    /** Init, then a password login on the account page of an adult account with a phone. */
    void loggedIn() {
        account = server.backend.register("payer" + server.backend.accounts.size(), "secret123");
        account.phone = "1380000000" + server.backend.accounts.size();
        account.age = 30;
        account.isNew = false;
        initAccepted();
        QiyuSdk.instance().login(activity);
        click(page(PhoneLoginFragment.class), "go2_pass_btn");
        AccountLoginFragment page = page(AccountLoginFragment.class);
        type(page, "et_account", account.username);
        type(page, "et_password", "secret123");
        click(page, "rl_policy");
        click(page, "btn_submit");
        await("login", () -> events.contains("login:" + account.userMiniId));
    }

    static QiyuOrder order(int money) {
        QiyuOrder o = new QiyuOrder();
        o.setServerId("1");
        o.setServerName("一区");
        o.setRoleId("r1");
        o.setRoleName("勇者");
        o.setProductId("gem60");
        o.setProductName("60 钻石");
        o.setOrderMoney(money);
        o.setOrderTime(System.currentTimeMillis() / 1000);
        o.setExtInfo("cp-ext");
        return o;
    }

    /** Pays and returns the pay page's JS bridge, as the H5 page sees it. */
    PayFragment.JsBridge payPage(int money) {
        QiyuSdk.instance().pay(activity, order(money));
        PayFragment page = page(PayFragment.class);
        WebView web = view(page, "webview");
        assertEquals("https://pay-cdn.example/#/payindex", shadowOf(web).getLastLoadedUrl());
        return (PayFragment.JsBridge) shadowOf(web).getJavascriptInterface("android");
    }

    /** The H5 page's answer: 500 once the stand-in has the order paid, else a failure status. */
    int pageStatus(Backend.Order o) {
        return o.paid ? 500 : 502;
    }

    @Test
    public void selfPayOpensThePayPageAndThePaidOrderReachesTheGame() {
        loggedIn();
        KsMonitor.events.clear();
        GDTAction.actions.clear();
        AppLog.events.clear();
        PayFragment.JsBridge js = payPage(600);
        String orderId = JsonParser.parseString(js.getPayData()).getAsJsonObject().get("order_id").getAsString();
        Backend.Order o = server.backend.order(orderId);
        assertEquals("600", o.params.get("order_money"));
        assertEquals("cp-ext", o.params.get("extend_info"));
        assertEquals(String.valueOf(account.userMiniId), js.getUserId());
        assertEquals(account.token, js.getUserToken());
        assertFalse(o.paid);
        server.backend.markPaid(orderId);
        js.payCallBack(pageStatus(o), "支付成功");
        assertEquals("pay:SUCCESS", events.get(events.size() - 1));
        assertTrue(KsMonitor.events.contains("payment:6.0"));
        assertTrue(GDTAction.actions.contains("purchase:gem60:1:600:true"));
        assertTrue(AppLog.events.contains("purchase:gem60:6:true"));
        await("Hume pay report", () -> server.backend.reports.stream().anyMatch(r -> "pay".equals(r.get("event"))
                && o.orderNumber.equals(r.get("order_number"))));
        js.closeActivity();
        await("page closed", () -> activity.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PayFragment && f.isAdded()));
    }

    @Test
    public void unpaidCancelledAndRefusedOrdersReachTheGame() {
        loggedIn();
        PayFragment.JsBridge js = payPage(600);
        String orderId = JsonParser.parseString(js.getPayData()).getAsJsonObject().get("order_id").getAsString();
        js.payCallBack(pageStatus(server.backend.order(orderId)), "支付失败");
        assertEquals("pay:FAILED", events.get(events.size() - 1));
        js.payCallBack(501, "取消");
        assertEquals("pay:CANCEL", events.get(events.size() - 1));
        js.closeActivity();
        QiyuSdk.instance().pay(activity, order(0));
        await("refused order", () -> events.size() == 5);
        assertEquals("pay:FAILED", events.get(4));
    }

    @Test
    public void channelPayModeCreatesTheOrderThenTheChannelPays() {
        Backend.Game g = server.backend.games.get("10001");
        g.channel_login_mode = 1;
        g.channel_pay_mode = 1;
        QiyuSdk.instance().init(activity, callback);
        PayingChannel channel = new PayingChannel();
        QiyuSdkImpl.getInstance().thirdPartyChannel = channel;
        idleFor(3100);
        click(page(com.quatetra.sdk.policy.PolicyFragment.class), "btn_agree");
        await("init result", () -> events.contains("init:true"));
        QiyuSdk.instance().login(activity);
        await("login", () -> events.size() == 2);
        QiyuOrder order = order(600);
        QiyuSdk.instance().pay(activity, order);
        await("pay", () -> events.size() == 3);
        assertEquals("pay:SUCCESS", events.get(2));
        assertTrue(channel.paid == order);
        Backend.Order o = server.backend.order(order.orderId);
        assertEquals(o.orderNumber, order.orderNum);
        assertEquals("600", o.params.get("order_money"));
    }

    /** A game's own third-party channel (named in qy2_channel.json in a real build): it logs in and pays. */
    static class PayingChannel extends Channel {
        ChannelCallback callback;
        QiyuOrder paid;

        @Override
        public String getSymbol() {
            return "test";
        }

        @Override
        public void init(Activity activity, ChannelCallback callback) {
            super.init(activity, callback);
            this.callback = callback;
            callback.initSuccess();
        }

        @Override
        public void login(Activity activity) {
            callback.loginSuccess("open-43");
        }

        @Override
        public void pay(Activity activity, QiyuOrder order) {
            paid = order;
            callback.paySuccess();
        }
    }

    static QiyuRole role(String level, int type) {
        QiyuRole r = new QiyuRole();
        r.setServerId("1");
        r.setServerName("一区");
        r.setRoleId("r1");
        r.setRoleName("勇者");
        r.setRoleLevel(level);
        r.setUploadType(type);
        return r;
    }

    /** The role as the stand-in last received it, or null. */
    Map<String, String> submitted() {
        synchronized (server.backend) {
            List<Map<String, String>> roles = server.backend.roles;
            return roles.isEmpty() ? null : roles.get(roles.size() - 1);
        }
    }

    @Test
    public void uploadRoleSubmitsTheSignedRoleThenTellsOfUnreceivedGifts() {
        loggedIn();
        int toasts = ShadowToast.shownToastCount();
        QiyuSdk.instance().uploadRole(activity, role("1", QiyuRole.UploadType.JOIN_SERVER));
        await("role", () -> submitted() != null);
        assertEquals("1", submitted().get("cp_role_level"));
        assertEquals(String.valueOf(account.userMiniId), submitted().get("user_id_mini"));
        await("gift toast", () -> { idleFor(500); return ShadowToast.shownToastCount() == toasts + 1; });
        assertEquals(activity.getString(ResourceUtils.getString(activity, "qy2_toast_gift_not_received")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameRoleIsSkippedLevelUpsWaitTenSecondsAndGiftsToastOnlyWhenMoreAreOpen() {
        loggedIn();
        int toasts = ShadowToast.shownToastCount();
        QiyuSdk.instance().uploadRole(activity, role("1", QiyuRole.UploadType.JOIN_SERVER));
        await("role", () -> submitted() != null);
        await("gift toast", () -> { idleFor(500); return ShadowToast.shownToastCount() == toasts + 1; });
        server.backend.roles.clear();
        QiyuSdk.instance().uploadRole(activity, role("1", QiyuRole.UploadType.JOIN_SERVER));
        QiyuSdk.instance().uploadRole(activity, role("2", QiyuRole.UploadType.LEVEL_UP));
        QiyuSdk.instance().uploadRole(activity, role("3", QiyuRole.UploadType.LEVEL_UP));
        idleFor(2000);
        assertEquals(null, submitted());
        idleFor(8100);
        await("held level-up", () -> submitted() != null);
        assertEquals("3", submitted().get("cp_role_level"));
        idleFor(3000);
        await("gift check", () -> { idleFor(100); return QiyuSdkImpl.getInstance().getSelfChannel().unreceivedGiftCount == 2; });
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
