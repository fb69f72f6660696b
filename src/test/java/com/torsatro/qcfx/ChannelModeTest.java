/*
 * Runs the QCFX game in channel mode against server.backend and drives the Qiyu pages it shows.
 * signIn sets game 20001 to loginMode 1, registers an account of the asked age, starts the game,
 * agrees to the Qiyu policy, waits for init and submits the account page; loggedIn adds the wait
 * for the game's login result. qiyuPage polls the game's fragment manager for a page of one type,
 * and the After method restores the game settings single tests change and resets the Qiyu SDK
 * between tests.
 */
package com.torsatro.qcfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.quatetra.sdk.QiyuTestBase;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.login.PhoneLoginFragment;
import com.quatetra.sdk.pay.PayFragment;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.realname.RealNameAuthFragment;
import com.torsatro.gamesdk.channel.QiyuChannel;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.standin.Backend;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.Map;

/** QCFX channel mode (login_mode 1): the QiyuChannel the app loads hands init, login, logout, pay and roles to the Qiyu SDK. */
public class ChannelModeTest extends QcfxTestBase {

    Backend.Account account;

    /** The Qiyu page of the given type shown in the game activity. */
    <T extends Fragment> T qiyuPage(Class<T> type) {
        // A one-slot array lets the polling lambda, which can only use effectively final locals,
        // hand back the fragment it found.
        Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : game.getFragmentManager().getFragments()) {
                // Only a page that is added, not being removed and has a view counts, so a page
                // still leaving the screen is never returned.
                if (type.isInstance(f) && f.isAdded() && !f.isRemoving() && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** The QCFX game set to channel login; the game starts and logs in on the Qiyu account page. */
    void loggedIn() {
        signIn(30);
        waitFor("login", () -> shown().contains("onLoginResult"));
    }

    /** Starts the game in channel mode and submits the Qiyu account page for an account of that age (0: no real name). */
    void signIn(int age) {
        server.backend.qcfx.games.get("20001").loginMode = 1;
        // Name and phone both end in the current account count; the phone's count is read after
        // register has run.
        account = server.backend.register("qcuser0" + server.backend.accounts.size(), "secret123");
        account.phone = "1370000000" + server.backend.accounts.size();
        account.age = age;
        account.isNew = false;
        startGame(true);
        assertTrue(SdkLogic.getInstance().channel instanceof QiyuChannel);
        // The splash advances only as the main looper's clock moves, so each poll moves it one
        // second until the fragment manager holds any fragment.
        waitFor("splash", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return !game.getFragmentManager().getFragments().isEmpty(); });
        // The Qiyu policy is agreed before init, and login waits until the game has printed a true
        // init result.
        click(qiyuPage(PolicyFragment.class), "btn_agree");
        waitFor("init", () -> shown().contains("onInitResult: true"));
        QiyuTestBase.submitLogin(account, this::qiyuPage);
    }

    @After
    public void resetQiyu() throws Exception {
        // Puts back certMode 0 and rechargeType "2" on game 20001, the values the real-name and
        // channel-payment tests change.
        server.backend.qcfx.games.get("20001").certMode = 0;
        server.backend.qcfx.games.get("20001").rechargeType = "2";
        QiyuTestBase.resetQiyu();
    }

    @Test
    public void channelLoginGoesThroughTheQiyuPagesAndLogoutComesBack() {
        loggedIn();
        String token = SdkLogic.getInstance().loginEntity.getToken();
        // The printed result carries the account's userMiniId and the token the SdkLogic login
        // entity holds, and the backend maps that token to this same account.
        assertTrue(shown().contains("onLoginResult: LoginResult{SUCCESS, uid=" + account.userMiniId + ", token=" + token + "}"));
        assertTrue(server.backend.qcfx.tokens.get(token) == account);
        assertTrue(SdkLogic.getInstance().loggedIn);
        // The game's join report after login reaches the Qiyu role server through the channel.
        String roleId = "r" + account.userMiniId;
        // The role report is found on the backend by cp_role_id, which is "r" followed by the
        // userMiniId; the following click on child 2 of the button row is switch account.
        waitFor("role", () -> server.backend.roles.stream().anyMatch(r -> roleId.equals(r.get("cp_role_id"))));
        // The game's switch-account button: logout through QiyuChannel, then the game logs in again.
        ((ViewGroup) game.status.getParent()).getChildAt(2).performClick();
        waitFor("onLogout", () -> shown().contains("onLogout"));
        assertFalse(SdkLogic.getInstance().loggedIn);
        // After logout the Qiyu SDK's user falls back to a default whose userMiniId is 0, and the
        // phone login page shows again.
        assertEquals(0, (int) QiyuSdkImpl.getInstance().getUserOrDefault().getUserMiniId());
        qiyuPage(PhoneLoginFragment.class);
    }

    @Test
    public void channelPaymentOpensTheQiyuPayPageAndEndsInTheGamesOnPayResult() {
        // rechargeType "1" makes payment open the Qiyu pay page instead of the H5 cashier; child 1
        // of the game's button row is its pay button.
        server.backend.qcfx.games.get("20001").rechargeType = "1";
        loggedIn();
        ((ViewGroup) game.status.getParent()).getChildAt(1).performClick();
        PayFragment page = qiyuPage(PayFragment.class);
        WebView web = (WebView) page.getView().findViewById(id(game, "webview"));
        // The pay page's script interface is registered under the name android, so calling it here
        // acts as the page's script.
        PayFragment.JsBridge js = (PayFragment.JsBridge) shadowOf(web).getJavascriptInterface("android");
        Backend.Order order = server.backend.order(JsonParser.parseString(js.getPayData()).getAsJsonObject().get("order_id").getAsString());
        Map<String, String> params = order.params;
        assertEquals("600", params.get("order_money"));
        assertEquals("gem60", params.get("cp_goods_id"));
        assertEquals("r" + account.userMiniId, params.get("cp_role_id"));
        server.backend.markPaid(order.orderId);
        // markPaid sets order.paid, so 500 is passed, and the game is expected to get a SUCCESS
        // pay result.
        js.payCallBack(order.paid ? 500 : 502, "");
        waitFor("pay result", () -> shown().contains("onPayResult: PayResult{SUCCESS"));
    }

    @Test
    public void aChannelUserWithoutRealNameHasTheChannelsRealNameUploaded() {
        server.backend.qcfx.games.get("20001").certMode = 1;
        signIn(0);
        RealNameAuthFragment realName = qiyuPage(RealNameAuthFragment.class);
        WebView web = (WebView) realName.getView().findViewById(id(game, "webview"));
        ((RealNameAuthFragment.JsBridge) shadowOf(web).getJavascriptInterface("android")).realNameCallBack(400, ADULT_ID, "认证成功");
        // The real-name callback with code 400 and an adult id lets the login finish, and the
        // backend account's age becomes 18.
        waitFor("login", () -> shown().contains("onLoginResult: LoginResult{SUCCESS, uid=" + account.userMiniId));
        assertEquals(18, account.age);
        assertTrue(SdkLogic.getInstance().loggedIn);
    }

    @Test
    public void aRefusedRealNameUploadFailsTheLoginAndLetsTheUserLogInAgain() {
        server.backend.qcfx.games.get("20001").certMode = 1;
        signIn(0);
        qiyuPage(RealNameAuthFragment.class);
        // A channel reports its login with a real-name type the platform refuses.
        String uid = String.valueOf(account.userMiniId);
        // A hand-built SUCCESS result with real-name type "2" goes straight to the channel
        // listener, past the Qiyu pages; the login must fail and canLogin stay true.
        SdkLogic.getInstance().channelListener.onLoginResult(new LoginResult(LoginResult.Type.SUCCESS, uid, account.token, uid,
                "{\"token\":\"" + account.token + "\"}", Map.of("type", "2", "value", "18"), ""));
        waitFor("failure", () -> shown().contains("onLoginResult: LoginResult{FAILED, 不支持的实名类型}"));
        assertTrue(SdkLogic.getInstance().canLogin);
    }
}
