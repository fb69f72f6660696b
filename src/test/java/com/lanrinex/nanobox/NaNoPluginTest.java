package com.lanrinex.nanobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.plugin.NaNoPay;
import com.lanrinex.nanobox.utils.EncryptUtils;
import com.torsatro.qcfx.QcfxTestBase;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;
import com.torsatro.standin.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

/** The NaNo plugin loaded by the host stand-in, over the QCFX layer and the backend stand-in. */
public class NaNoPluginTest extends QcfxTestBase {
    /**
     * Status text the plugin appends once initialisation succeeds; tests wait for it before
     * calling login.
     */
    static final String INITED = "1 sdk init success.";
    Activity host;

    NaNoSDK nano() {
        return NaNoSDK.getInstance();
    }

    String lastResult() {
        // Throws if no status has been appended yet.
        return nano().results.get(nano().results.size() - 1);
    }

    @After
    public void resetHost() throws Exception {
        // Each class must declare a static field named instance; resetting it to null keeps one
        // test's plugin state out of the next.
        for (Class<?> c : new Class<?>[]{NaNoSDK.class, NaNoPay.class, HuanJuYouSDK.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    void init() throws Exception {
        PreferenceHelper.instance.putBoolean("IS_AGREED_PRIVACY", true);
        PreferenceHelper.instance.putBoolean("IS_AGREED_SERVICES", true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // 20001 and rk1 reappear below as the first and last parts of the role signature.
        nano().init(host, new SDKParams(Map.of("HJY_AppId", "20001", "HJY_ReportKey", "rk1")));
    }

    /** A real, adult account logged in through the plugin (the SDK's auto-login with a stored token). */
    Backend.Account login(String name) throws Exception {
        Backend.Account a = storeLogin(name);
        init();
        waitFor("init", () -> nano().results.contains(INITED));
        nano().login();
        page(AutoLoginFragment.class);
        waitFor("login", () -> {
            // Each poll advances the main looper by one second so that delayed steps of the
            // auto-login can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return nano().results.contains("4 yinli sdk login success.");
        });
        return a;
    }

    @Test
    public void initReportsSuccessAndLoginIsRefusedBeforeItAndOffline() throws Exception {
        init();
        nano().login();
        // Login before initialisation finishes is refused synchronously with status 2.
        assertEquals("2 The sdk is not inited.", lastResult());
        waitFor("init", () -> nano().results.contains(INITED));
        assertTrue(SdkLogic.getInstance().initSuccess);
        // With no active network, login reports status 0 and opens no SDK dialog.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        nano().login();
        assertEquals("0 The network now is unavailable", lastResult());
        assertNull(SdkLogic.getInstance().currentDialog);
    }

    @Test
    public void loginHandsTheHostTheTokenAndLogoutClearsIt() throws Exception {
        Backend.Account a = login("nano01");
        // The host receives the account's numeric userMiniId as a string, together with the SDK
        // session token.
        assertEquals(String.valueOf(a.userMiniId), nano().getLoginResult().getUserId());
        assertEquals(SdkLogic.getInstance().loginEntity.getToken(), nano().getLoginResult().getToken());
        // Logout is counted once and clears both the host's result and the SDK's loggedIn flag.
        nano().logout();
        assertEquals(1, nano().logouts);
        assertNull(nano().getLoginResult());
        assertFalse(SdkLogic.getInstance().loggedIn);
    }

    @Test
    public void payTurnsTheChannelParamsIntoAnOrderAndSignsFirst() throws Exception {
        Backend.Account a = login("nano02");
        PayParams params = new PayParams();
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setProductId("gem60");
        params.setProductName("钻石");
        params.setProductDesc("60 钻石");
        params.setPrice(6);
        params.setOrderNo("cp-001");
        // Unparseable channel params make pay show an error toast and create no order on the
        // backend.
        params.setChannelPayParams("not json");
        int orders = server.backend.orders.size();
        NaNoPay.getInstance().pay(params);
        assertEquals("下单时出现报错", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.backend.orders.size());

        // With valid JSON, the signing data is already readable right after pay returns, while the
        // order reaches the backend later and has to be awaited.
        params.setChannelPayParams("{\"cpGoodsName\":\"60 钻石\",\"appId\":\"20001\",\"requestTime\":\"1\",\"cpSign\":\"s\"}");
        NaNoPay.getInstance().pay(params);
        JSONObject sign = new JSONObject(nano().getLoginResult().getNNBData());
        assertEquals(String.valueOf(a.userMiniId), sign.getString("uid"));
        assertEquals(nano().getLoginResult().getToken(), sign.getString("token"));
        // The signing JSON carries productName, not the cpGoodsName from the channel JSON.
        assertEquals("钻石", sign.getString("cpGoodsName"));
        waitFor("order", () -> server.backend.orders.size() == orders + 1);
        // reduce((x, y) -> y) keeps the last order in the map's iteration order.
        Map<String, String> order = server.backend.orders.values().stream().reduce((x, y) -> y).get().params;
        // cp_goods_name matches both productDesc and the channel cpGoodsName, "60 钻石"; price 6
        // becomes order_money "6", and orderNo travels as cp_ext_info.
        assertEquals("60 钻石", order.get("cp_goods_name"));
        assertEquals("6", order.get("order_money"));
        assertEquals("cp-001", order.get("cp_ext_info"));
        assertEquals("r1", order.get("cp_role_id"));
    }

    @Test
    public void roleDataOfTypesTwoToFiveIsSignedAndReported() throws Exception {
        Backend.Account a = login("nano03");
        UserExtraData data = new UserExtraData();
        data.setServerID(7);
        data.setServerName("七区");
        data.setRoleID("r7");
        data.setRoleName("侠客");
        data.setRoleLevel("12");
        data.setMoneyNum(300);
        data.setVip("2");
        // Type 1 is not reported, so lastRoleInfo stays null.
        data.setDataType(1);
        nano().submitExtraData(data);
        assertNull(SdkLogic.getInstance().lastRoleInfo);

        data.setDataType(3);
        nano().submitExtraData(data);
        RoleInfoBean role = SdkLogic.getInstance().lastRoleInfo;
        assertEquals(RoleInfoBean.UploadType.JOIN_SERVER, role.getUploadType());
        String token = SdkLogic.getInstance().loginEntity.getToken();
        // The expected signature is the MD5 of role values joined in a fixed order, beginning with
        // app id 20001 and ending with request time, token, upload type, user id and report key
        // rk1.
        assertEquals(EncryptUtils.md5("20001无无无300r712侠客无27七区1" + role.getRequestTime() + token
                + "JOIN_SERVER" + a.userMiniId + "rk1"), role.getCpSign());
        waitFor("report", () -> server.backend.qcfx.roles.stream().anyMatch(r -> "r7".equals(r.get("cp_role_id"))));
        Map<String, String> sent = server.backend.qcfx.roles.stream().filter(r -> "r7".equals(r.get("cp_role_id"))).findFirst().get();
        assertEquals("JOIN_SERVER", sent.get("upload_type"));
        // moneyNum 300 is sent as cp_role_party and vip "2" as cp_role_balance.
        assertEquals("300", sent.get("cp_role_party"));
        assertEquals("2", sent.get("cp_role_balance"));

        String types = "";
        // Types 2, 4 and 5 map to CREATE_ROLE, UPGRADE and EXIT, and lastRoleInfo is read right
        // after each call.
        for (int type : new int[]{2, 4, 5}) {
            data.setDataType(type);
            nano().submitExtraData(data);
            types += SdkLogic.getInstance().lastRoleInfo.getUploadType() + " ";
        }
        assertEquals("CREATE_ROLE UPGRADE EXIT ", types);
    }

    @Test
    public void exitAsksThroughTheChannelDialog() throws Exception {
        init();
        waitFor("init", () -> nano().results.contains(INITED));
        nano().exit();
        // Exit shows a channel AlertDialog that asks for confirmation instead of closing directly.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您确定要退出游戏吗？", String.valueOf(shadowOf(dialog).getMessage()));
    }

    @Test
    public void activityEventsReachTheSdk() throws Exception {
        init();
        // The log is cleared so that only messages from the calls below are collected.
        ShadowLog.clear();
        nano().onCreate(new Bundle());
        nano().onStart();
        nano().onRestart();
        nano().onResume();
        nano().onPause();
        nano().onStop();
        nano().onDestroy();
        nano().onNewIntent(new Intent());
        nano().onActivityResult(1, Activity.RESULT_OK, null);
        nano().onRequestPermissionResult(2, new String[0], new int[0]);
        // Only QCFX_LOG messages starting with "on" are joined, so the expected string fixes both
        // their order and their names; onRequestPermissionResult is logged as
        // onRequestPermissionsResult.
        String seen = ShadowLog.getLogsForTag("QCFX_LOG").stream().map(l -> l.msg).filter(m -> m.startsWith("on"))
                .collect(Collectors.joining());
        assertEquals("onCreate: onStart: onRestart: onResume: onPause: onStop: onDestroy: onNewIntent: "
                + "onActivityResult: onRequestPermissionsResult: ", seen);
    }
}
