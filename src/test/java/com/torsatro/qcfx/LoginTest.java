/*
 * Exercises the self-mode login flows against server.backend: password login followed by the
 * real-name page, auto-login from a stored token, SMS-code login, minors turned away, stale
 * tokens, repeated login requests, wrong passwords and the customer-service page with its file
 * inputs. Each test fills fields with type, presses views with click, and polls with waitFor on
 * the game's printed callbacks, SdkLogic state, toasts or dialogs. passwordLogin always uses
 * secret123, so accounts registered here use that password too.
 */
package com.torsatro.qcfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;

import com.quatetra.sdk.QiyuTestBase;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.h5.CustomerServiceJsInterface;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;
import com.torsatro.qcfx.sdk.ui.login.CustomerServiceFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.ui2.FloatingView;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;
import com.torsatro.standin.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 3: sdkLogin in self mode (login_mode 2): login page, real-name check, auto-login, SMS login. */
public class LoginTest extends QcfxTestBase {

    /** Logs name in with password secret123 on the login page now shown; returns that page. */
    LoginFragment passwordLogin(String name) {
        LoginFragment login = page(LoginFragment.class);
        type(login, "et_account", name);
        type(login, "et_password", "secret123");
        click(login, "tv_login");
        return login;
    }

    @Test
    public void passwordLoginOfANewAccountPassesTheRealNameCheck() {
        startGameToLogin();
        passwordLogin("player01");
        CertificationFragment cert = page(CertificationFragment.class);
        // A new account has no real name yet, so the game gets no login result until the
        // certification page is submitted.
        assertFalse(shown().contains("onLoginResult"));
        type(cert, "et_name", "张三");
        type(cert, "et_id_card_number", ADULT_ID);
        click(cert, "tv_bind");
        // Running the pending transactions makes the loading fragment findable by tag right after
        // the click, while the request is still running.
        game.getFragmentManager().executePendingTransactions();
        assertNotNull("loading shown while the request runs", game.getFragmentManager().findFragmentByTag("qcfx_loading"));
        waitFor("login", () -> shown().contains("onLoginResult: LoginResult{SUCCESS"));
        // The loading fragment is gone once the result has reached the game.
        assertNull(game.getFragmentManager().findFragmentByTag("qcfx_loading"));
        Backend.Account account = server.backend.findAccount("player01");
        assertTrue(shown().contains("uid=" + account.userMiniId));
        SdkLogic logic = SdkLogic.getInstance();
        assertTrue(logic.loggedIn);
        // The login entity's user id is the userMiniId as a string, and USER_NAME keeps the name
        // as typed.
        assertEquals(String.valueOf(account.userMiniId), logic.loginEntity.getUser_id());
        assertEquals("player01", PreferenceHelper.instance.getString("USER_NAME"));
        // A successful login shows the floating icon, and the game then reports its role.
        assertTrue(FloatingView.getInstance().showing);
        waitFor("role report after login", () -> shown().contains("onReportRoleInfoResult: true"));
        assertTrue("password kept out of the log", ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("secret123")));
    }

    @Test
    public void aStoredTokenLogsInAutomaticallyAfterThreeSeconds() {
        // loginAs drives the stored-token start; the check here is that the game got this
        // account's uid.
        loginAs("auto01");
        assertTrue(shown().contains("onLoginResult: LoginResult{SUCCESS, uid=" + server.backend.findAccount("auto01").userMiniId));
        assertTrue(SdkLogic.getInstance().loggedIn);
    }

    @Test
    public void theAutoLoginSpinnerStopsWhenASwitchOfAccountClosesItsDialog() {
        ShadowChoreographer.setPaused(true); // animation frames run only as the clock is moved on
        storeLogin("auto02");
        startGame(true);
        // The auto-login page appears only as time passes, so each poll moves the main looper 50
        // ms until it is the current dialog.
        waitFor("auto-login page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return SdkLogic.getInstance().currentDialog instanceof AutoLoginFragment;
        });
        AutoLoginFragment auto = (AutoLoginFragment) SdkLogic.getInstance().currentDialog;
        // A further 100 ms lets the spinner turn before the switch-account icon is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(auto, "iv_switch_account");
        waitFor("auto-login page closed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return !auto.isAdded();
        });
        // The rotation read after the page is gone must stay the same over the next 500 ms; a
        // spinner still animating would change it.
        float angle = auto.progressView.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(angle, auto.progressView.getRotation(), 0);
    }

    @Test
    public void smsCodeLoginCountsDownAndLogsInThePhoneAccount() {
        Backend.Account a = server.backend.register("phone01", "secret123");
        server.backend.certify(a, "李四", ADULT_ID);
        a.phone = "13800000001";
        startGameToLogin();
        LoginFragment login = page(LoginFragment.class);
        type(login, "et_phone", "13800000001");
        click(login, "tv_get_code");
        // Getting a code starts a countdown whose text ends in the seconds suffix, and the button
        // stays disabled while it runs.
        waitFor("countdown", () -> login.getVerificationCodeView.getText().toString().endsWith("s重新获取"));
        assertFalse(login.getVerificationCodeView.isEnabled());
        // The code is read from the backend's last SMS for the number, as a user would read it
        // from the message.
        String code = server.backend.lastSmsCode("13800000001");
        type(login, "et_sms_code", code);
        click(login, "tv_sms_login");
        waitFor("login", () -> shown().contains("onLoginResult: LoginResult{SUCCESS, uid=" + a.userMiniId));
        // The code must not be logged in the form code=<value>.
        assertTrue("code kept out of the log", ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("code=" + code)));
    }

    @Test
    public void aMinorIsTurnedAwayAndCanLogInAgain() {
        startGameToLogin();
        LoginFragment login = passwordLogin("young01");
        CertificationFragment cert = page(CertificationFragment.class);
        type(cert, "et_name", "小明");
        type(cert, "et_id_card_number", MINOR_ID);
        click(cert, "tv_bind");
        // A minor's id ends in an ExitDialog instead of a login: no token is stored and the game
        // gets no login result.
        waitFor("age limit", () -> ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertNull(PreferenceHelper.instance.getString("TOKEN"));
        ExitDialog first = (ExitDialog) ShadowDialog.getLatestDialog();
        // Exiting returns to a new login page instance, not the one used before, and the game is
        // still not logged in.
        first.exitButton.performClick();
        assertTrue(page(LoginFragment.class) != login);
        assertFalse(SdkLogic.getInstance().loggedIn);
        assertFalse(shown().contains("onLoginResult"));

        // A minor already certified is turned away straight from the login page.
        server.backend.certify(server.backend.register("young02", "secret123"), "小红", MINOR_ID);
        // young02 is certified as a minor before login, so the refusal comes at login with no
        // certification page, and it must be a new dialog, not the first.
        passwordLogin("young02");
        waitFor("age limit again", () -> ShadowDialog.getLatestDialog() instanceof ExitDialog
                && ShadowDialog.getLatestDialog() != first);
        assertNull(PreferenceHelper.instance.getString("TOKEN"));
        assertFalse(SdkLogic.getInstance().loggedIn);
        assertFalse(shown().contains("onLoginResult"));
    }

    @Test
    public void aStaleTokenFallsBackToTheLoginPage() {
        // A token and user id the backend does not know send the start back to the login page with
        // a toast, and the stored token is cleared.
        PreferenceHelper.instance.putString("TOKEN", "stale");
        PreferenceHelper.instance.putString("USER_ID", "1");
        startGameToLogin();
        page(LoginFragment.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceHelper.instance.getString("TOKEN"));
    }

    @Test
    public void loginIsIgnoredWhileOneIsOpenAndWrongPasswordsAreRefused() {
        server.backend.register("player02", "secret123");
        startGameToLogin();
        LoginFragment login = page(LoginFragment.class);
        // A second sdkLogin while the login page is open must leave that page as the current
        // dialog; the looper is idled so any work posted by the call has run.
        GameSdkFrameEntrance.getInstance().sdkLogin(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login, SdkLogic.getInstance().currentDialog);
        type(login, "et_account", "player02");
        type(login, "et_password", "wrong123");
        click(login, "tv_login");
        // A wrong password is refused with a toast, and the login page stays current and not
        // logged in.
        waitFor("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login, SdkLogic.getInstance().currentDialog);
        assertFalse(SdkLogic.getInstance().loggedIn);
    }

    @Test
    public void customerServiceOpensFromTheLoginPageAndClosesBackToAWorkingLogin() {
        Backend.Account a = server.backend.register("player03", "secret123");
        server.backend.certify(a, "张三", ADULT_ID);
        startGameToLogin();
        LoginFragment login = page(LoginFragment.class);
        click(login, "tv_customer_service");
        CustomerServiceFragment service = page(CustomerServiceFragment.class);
        // The customer-service page loads this fixed URL and hides the login page behind it rather
        // than removing it.
        assertEquals("https://h5sdk.example/pages/standard/qc_sdk/qc_customer_service",
                shadowOf(service.webView).getLastLoadedUrl());
        waitFor("login page hidden", login::isHidden);

        // The page's image input offers camera or gallery; backing out answers the page with nothing.
        Uri[][] picked = {{Uri.EMPTY}};
        shadowOf(service.webView).getWebChromeClient().onShowFileChooser(service.webView, uris -> picked[0] = uris,
                QiyuTestBase.fileInput("image/*"));
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拍摄", shadowOf(sources).getItems()[0].toString());
        assertEquals("从相册中选择", shadowOf(sources).getItems()[1].toString());
        sources.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picked[0]);

        ((CustomerServiceJsInterface) shadowOf(service.webView).getJavascriptInterface("android")).closeCustomerServiceWindow();
        // Closing through the page's script interface must remove the service page and show the
        // same login page again, and password login must still work.
        waitFor("login page back", () -> SdkLogic.getInstance().currentDialog == login && !login.isHidden());
        assertFalse(service.isAdded());
        passwordLogin("player03");
        waitFor("login", () -> shown().contains("onLoginResult: LoginResult{SUCCESS, uid=" + a.userMiniId));
    }

    @Test
    public void customerServiceAnyFileInputTakesACameraPhotoAndCancelsAnUnreadableDownload() throws Exception {
        startGameToLogin();
        click(page(LoginFragment.class), "tv_customer_service");
        CustomerServiceFragment service = page(CustomerServiceFragment.class);
        WebChromeClient chrome = shadowOf(service.webView).getWebChromeClient();

        // The camera offered next to the pickers writes a new photo into DCIM and returns no data.
        Uri[][] picked = {{Uri.EMPTY}};
        chrome.onShowFileChooser(service.webView, uris -> picked[0] = uris, QiyuTestBase.fileInput("*/*"));
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(CustomerServiceFragment.dcimPath), photo.getParentFile());
        // The photo file is written before the result arrives; a RESULT_OK with no data intent
        // then answers the page with that file's URI.
        Files.write(photo.toPath(), new byte[]{1});
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), picked[0][0]);

        // A Downloads document whose id is not a number has no file path: the page gets nothing.
        ResolveInfo downloads = new ResolveInfo();
        // The package manager is given a documents provider with the downloads authority, so the
        // returned document URI belongs to a known provider.
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = downloads.providerInfo.packageName = "com.android.providers.downloads.documents";
        downloads.providerInfo.name = "DownloadStorageProvider";
        downloads.providerInfo.applicationInfo = new ApplicationInfo();
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        chrome.onShowFileChooser(service.webView, uris -> picked[0] = uris, QiyuTestBase.fileInput("*/*"));
        chooser = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12")));
        assertNull(picked[0]);
    }
}
