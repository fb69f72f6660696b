/*
 * Drives each login route end to end through QiyuSdk under Robolectric. Each test starts from
 * QiyuTestBase's fresh SDK and server, puts accounts, carrier tokens or stored prefs in place,
 * then types and taps on the SDK's pages by view id name. Success is read from the events the base
 * records from SdkCallback, and from what QiyuPrefs or the backend account holds afterwards.
 * loginPage runs the full init and opens the phone login page; accountPage and the page lookups
 * build on the fragments it opens.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.quatetra.sdk.autologin.AutoLoginFragment2;
import com.quatetra.sdk.bindphone.BindPhoneFragment;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.login.AccountLoginFragment;
import com.quatetra.sdk.login.LoginFragment2;
import com.quatetra.sdk.login.PhoneForgetFragment;
import com.quatetra.sdk.login.PhoneLoginFragment;
import com.quatetra.sdk.realname.RealNameAuthFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.torsatro.standin.Backend;

import org.junit.Test;

/** Each login page of issue 5, through QiyuSdk.login, ending in the game's onLogin. */
public class LoginTest extends QiyuTestBase {

    /**
     * The id this class passes to the real-name page's bridge callback, together with status 400.
     */
    static final String ADULT_ID = "110101199001011237";

    /**
     * Inits with the policy accepted, asks for login, and waits until the phone login page is
     * shown, returning it for typing and taps.
     */
    PhoneLoginFragment loginPage() {
        initAccepted();
        QiyuSdk.instance().login(activity);
        return page(PhoneLoginFragment.class);
    }

    /**
     * Reaches the account page through the phone page's switch button, so it also runs a full init
     * first.
     */
    AccountLoginFragment accountPage() {
        click(loginPage(), "go2_pass_btn");
        return page(AccountLoginFragment.class);
    }

    /**
     * The SMS code reaches the backend over the network off the main thread, so this polls until a
     * code exists for the phone, then reads it again to return it.
     */
    String smsCode(String phone) {
        await("sms to " + phone, () -> server.backend.lastSmsCode(phone) != null);
        return server.backend.lastSmsCode(phone);
    }

    @Test
    public void phoneAndSmsCodeLogIn() {
        // Name and phone are the same here, since this login is by phone.
        Backend.Account a = adult("13800000001", "13800000001");
        PhoneLoginFragment page = loginPage();
        type(page, "et_phone", "13800000001");
        click(page, "btn_send_captcha");
        String code = smsCode("13800000001");
        // After a send the button is disabled while it counts down, and its label starts at 60
        // seconds.
        await("countdown", () -> !view(page, "btn_send_captcha").isEnabled());
        assertEquals("重新获取60s", ((TextView) view(page, "btn_send_captcha")).getText().toString());
        // Moving the looper clock 60000 ms runs the whole 60-second countdown, so the button's
        // first label comes back.
        idleFor(60000);
        assertEquals("获取验证码", ((TextView) view(page, "btn_send_captcha")).getText().toString());
        type(page, "et_captcha", code);
        click(page, "rl_policy");
        click(page, "btn_submit");
        // Login answers arrive off the main thread, so the test waits for onLogin with this
        // account's userMiniId rather than asserting at once.
        await("login", () -> events.contains("login:" + a.userMiniId));
        // The token the backend issued is the one kept as the logged-in token.
        assertEquals(a.token, QiyuPrefs.getLoggedInToken(activity));
    }

    @Test
    public void oneTapLoginUsesTheCarrierToken() {
        Backend.Account a = adult("13800000002", "13800000002");
        // The backend maps the carrier token to the phone, and the auth helper hands out that same
        // token, so a one-tap login resolves to this account; tearDown clears the helper's token.
        server.backend.mobileTokens.put("carrier-token-2", "13800000002");
        PhoneNumberAuthHelper.setAvailableToken("carrier-token-2");
        // Nothing is typed: the one-tap button alone must reach onLogin, and the stored phone
        // comes from the token's mapping.
        click(loginPage(), "go2_phone_btn");
        await("login", () -> events.contains("login:" + a.userMiniId));
        assertEquals("13800000002", QiyuPrefs.getLoggedInPhone(activity));
    }

    @Test
    public void accountAndPasswordLogIn() {
        Backend.Account a = adult("qyuser01", "13800000003");
        // adult registered the account with password secret123, which is why the stored pair below
        // reads [qyuser01, secret123].
        submitLogin(a);
        await("login", () -> events.contains("login:" + a.userMiniId));
        assertEquals("[qyuser01, secret123]", java.util.Arrays.toString(QiyuPrefs.getLoggedInAccountPwd(activity)));
    }

    @Test
    public void generatedQuickAccountRegistersThenSkipsBindingAndPassesRealName() throws Exception {
        click(accountPage(), "tv_register");
        LoginFragment2 page = page(LoginFragment2.class);
        click(page, "btn_generate");
        // The generated name is filled in asynchronously, so the test waits for the field to have
        // text before reading it.
        await("generated account", () -> ((TextView) view(page, "et_account")).length() > 0);
        String name = ((TextView) view(page, "et_account")).getText().toString();
        click(page, "rl_policy");
        click(page, "btn_submit");
        // A generated account has no phone, so the bind page appears; cancelling it moves on to
        // the real-name page.
        click(page(BindPhoneFragment.class), "btn_cancel");
        RealNameAuthFragment realName = page(RealNameAuthFragment.class);
        WebView web = view(realName, "webview");
        assertEquals("https://sdk-float.example/#/realname", shadowOf(web).getLastLoadedUrl());
        // The test calls the object the web view exposes as android, as the H5 page itself would.
        RealNameAuthFragment.JsBridge js = (RealNameAuthFragment.JsBridge) shadowOf(web).getJavascriptInterface("android");
        js.realNameCallBack(400, ADULT_ID, "认证成功");
        // The account is found by the generated name to learn which userMiniId the login event
        // carries.
        Backend.Account a = server.backend.findAccount(name);
        await("login", () -> events.contains("login:" + a.userMiniId));
    }

    @Test
    public void bindPhoneSendsACodeAndBindsIt() {
        // An empty phone makes the SDK show the bind page after the account login.
        Backend.Account a = adult("qyuser02", "");
        submitLogin(a);
        BindPhoneFragment page = page(BindPhoneFragment.class);
        type(page, "et_phone", "13800000004");
        click(page, "btn_send_captcha");
        type(page, "et_captcha", smsCode("13800000004"));
        click(page, "btn_bind");
        await("login", () -> events.contains("login:" + a.userMiniId));
        // The bind reached the backend account itself, not just the page.
        assertEquals("13800000004", a.phone);
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        Backend.Account a = adult("qyuser03", "13800000005");
        click(accountPage(), "tv_retrieve_password");
        PhoneForgetFragment page = page(PhoneForgetFragment.class);
        type(page, "et_phone", "13800000005");
        click(page, "btn_send_captcha");
        type(page, "et_captcha", smsCode("13800000005"));
        type(page, "et_password_first", "newpass1");
        type(page, "et_password_second", "newpass1");
        click(page, "btn_submit");
        // Waiting for the account page shows the reset returned there; the backend account then
        // holds the new password.
        page(AccountLoginFragment.class);
        assertEquals("newpass1", a.password);
    }

    @Test
    public void storedTokenLogsInAutomatically() {
        // issueToken gives the account a token, saved with the username and the auto flag before
        // init, so login opens the auto-login page instead of the phone page.
        Backend.Account a = server.backend.issueToken(adult("qyuser04", "13800000006"));
        QiyuPrefs.setLoggedInUsername(activity, "qyuser04");
        QiyuPrefs.setLoggedInToken(activity, a.token);
        QiyuPrefs.setLoginAuto(activity, true);
        initAccepted();
        QiyuSdk.instance().login(activity);
        assertEquals("qyuser04", ((TextView) view(page(AutoLoginFragment2.class), "tv_username")).getText().toString());
        // Moves the looper clock 3000 ms so the auto-login page's delayed steps run; await below
        // steps the clock by 0.
        idleFor(3000);
        await("login", () -> events.contains("login:" + a.userMiniId));
    }

    @Test
    public void thirdPartyChannelOpenIdLogsInThroughTheServer() {
        // channel_login_mode 1 on game 10001 sends login through the third-party channel.
        server.backend.games.get("10001").channel_login_mode = 1;
        initWithChannel(new TestChannel());
        QiyuSdk.instance().login(activity);
        // Two events: init:true, then the login. The account's name is the channel's open id with
        // ch_ in front.
        await("login", () -> events.size() == 2);
        Backend.Account a = server.backend.findAccount("ch_open-42");
        assertEquals("login:" + a.userMiniId, events.get(1));
    }

    @Test
    public void logoutTellsTheGameAndForgetsTheToken() {
        loggedIn();
        QiyuSdk.instance().logout(activity);
        assertEquals("logout", events.get(events.size() - 1));
        // After logout the token is gone and the user falls back to the default, whose userMiniId
        // is 0.
        assertNull(QiyuPrefs.getLoggedInToken(activity));
        assertEquals(0, (int) QiyuSdkImpl.getInstance().getUserOrDefault().getUserMiniId());
    }
}
