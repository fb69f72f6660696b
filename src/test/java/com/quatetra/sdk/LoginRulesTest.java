/*
 * Checks the rules behind the login pages: login before init, repeat login, phone and captcha
 * validation, the policy checkbox, the one-tap button, wrong passwords, a refused account
 * generation, a stale stored token and the real-name page's callbacks. loginPage() accepts init
 * and opens the phone login page. Most tests then type and click there, expect a toast, and use
 * the events list to show that no login was reported.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatetra.sdk.login.AccountLoginFragment;
import com.quatetra.sdk.login.LoginFragment2;
import com.quatetra.sdk.login.PhoneLoginFragment;
import com.quatetra.sdk.realname.RealNameAuthFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.torsatro.standin.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The checks and error paths the login pages rest on. */
public class LoginRulesTest extends QiyuTestBase {

    PhoneLoginFragment loginPage() {
        initAccepted();
        QiyuSdk.instance().login(activity);
        return page(PhoneLoginFragment.class);
    }

    @Test
    public void loginWaitsForInitAndARepeatLoginAnswersAtOnce() {
        // Login before init opens nothing, even after the main looper is idled.
        QiyuSdk.instance().login(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
        Backend.Account a = loggedIn();
        QiyuSdk.instance().login(activity);
        // The repeat login is answered at once, so a second login event with the same id is
        // recorded without idling.
        assertEquals("[init:true, login:" + a.userMiniId + ", login:" + a.userMiniId + "]", events.toString());
    }

    @Test
    public void phonePageChecksItsFieldsAndTheServerCode() {
        PhoneLoginFragment page = loginPage();
        type(page, "et_phone", "1380000");
        // A 7-digit number is refused before any captcha is sent.
        click(page, "btn_send_captcha");
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(page, "et_phone", "13800000012");
        type(page, "et_captcha", "123456");
        click(page, "btn_submit");
        assertEquals("请勾选同意按钮", ShadowToast.getTextOfLatestToast());
        // Ticking the policy checkbox lets the submit reach the server, which refuses the captcha.
        click(page, "rl_policy");
        click(page, "btn_submit");
        await("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[init:true]", events.toString());
        assertNull(QiyuPrefs.getLoggedInToken(activity));
    }

    @Test
    public void oneTapIsHiddenWhenTheCarrierCannotSignIn() {
        PhoneLoginFragment page = loginPage();
        // Hiding the one-tap button is awaited, while the password-login button stays visible.
        await("one-tap check", () -> view(page, "go2_phone_btn").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(page, "go2_pass_btn").getVisibility());
    }

    @Test
    public void wrongPasswordIsRefused() {
        server.backend.register("qyuser11", "secret123");
        click(loginPage(), "go2_pass_btn");
        AccountLoginFragment page = page(AccountLoginFragment.class);
        type(page, "et_account", "qyuser11");
        type(page, "et_password", "secret999");
        click(page, "rl_policy");
        click(page, "btn_submit");
        await("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[init:true]", events.toString());
    }

    @Test
    public void refusedAccountGenerationShowsTheServerMessage() {
        click(loginPage(), "go2_pass_btn");
        click(page(AccountLoginFragment.class), "tv_register");
        LoginFragment2 page = page(LoginFragment2.class);
        // The game is removed after the page opened, so only the generate request is refused, and
        // the server's message becomes the toast.
        server.backend.games.remove("10001");
        click(page, "btn_generate");
        await("refusal", () -> "游戏不存在: app_id=10001".equals(ShadowToast.getTextOfLatestToast()));
        // A refused generation leaves the account field empty.
        assertEquals("", ((TextView) view(page, "et_account")).getText().toString());
    }

    @Test
    public void staleStoredTokenFallsBackToTheLoginPage() {
        QiyuPrefs.setLoggedInUsername(activity, "qyuser12");
        QiyuPrefs.setLoggedInToken(activity, "stale-token");
        // With auto-login on, login checks the stored token; the server rejects it and the stored
        // token is cleared.
        QiyuPrefs.setLoginAuto(activity, true);
        initAccepted();
        QiyuSdk.instance().login(activity);
        await("verify", () -> QiyuPrefs.getLoggedInToken(activity) == null);
        idleFor(1000);
        page(PhoneLoginFragment.class);
        // The auto-login flag is turned off as well.
        assertEquals(false, QiyuPrefs.isLoginAuto(activity));
    }

    @Test
    public void realNamePageSendsMinorsToTheUnderagePage() {
        Backend.Account a = server.backend.register("qyuser13", "secret123");
        a.phone = "13800000013";
        submitLogin(a);
        WebView web = view(page(RealNameAuthFragment.class), "webview");
        // The page's JavaScript bridge, registered under the name "android", is fetched and called
        // directly, as the page would call it.
        RealNameAuthFragment.JsBridge js = (RealNameAuthFragment.JsBridge) shadowOf(web).getJavascriptInterface("android");
        js.realNameCallBack(401, "", "身份证号校验失败");
        idleFor(100);
        assertEquals("身份证号校验失败", ShadowToast.getTextOfLatestToast());
        // A second callback, with code 400 and an ID number, sends the web view to the underage
        // page; neither callback reports a login to the game.
        js.realNameCallBack(400, "11010120200101123X", "认证成功");
        idleFor(100);
        assertEquals("https://sdk-float.example/#/underage", shadowOf(web).getLastLoadedUrl());
        assertEquals("[init:true]", events.toString());
    }
}
