package com.torsatro.qcfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.ui2.ExitDialog;
import com.torsatro.qcfx.sdk.ui2.UpdateDialog;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;
import com.torsatro.standin.QcfxBackend;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: sdkInit with the agreement pages, initGame, the device report and the update check. */
public class SdkInitTest extends QcfxTestBase {

    QcfxBackend.QcfxGame settings() {
        return server.backend.qcfx.games.get("20001");
    }

    static String title(PrivacyServicesFragment page) {
        return ((TextView) page.getView().findViewById(id("tv_title"))).getText().toString();
    }

    static String url(PrivacyServicesFragment page) {
        // The URL last passed to loadUrl on the page's WebView.
        return shadowOf((WebView) page.getView().findViewById(id("web_view"))).getLastLoadedUrl();
    }

    @Test
    public void agreementsThenInitThenDeviceReportThenForcedUpdate() {
        // With both values at "2" instead of resetSdk's "1", this test expects the update dialog
        // after init.
        settings().isStrongUpdate = "2";
        settings().internalVersion = "2";
        // Counted first, because earlier tests on the same server also report devices; the wait
        // below expects exactly one more.
        int reports = server.backend.qcfx.devices.size();
        startGame(false);
        PrivacyServicesFragment privacy = page(PrivacyServicesFragment.class);
        assertEquals("隐私协议引导", title(privacy));
        // When the server sends no agreement URLs (the next test resets them to ""), the page
        // loads this URL built from the game's settings.
        assertEquals("https://h5sdk.example/pages/standard/qc_public_file/agreement_v2?gameId=1001&sdkPlatform=Tap1default&type=privacy", url(privacy));
        click(privacy, "tv_agree");
        assertTrue(PreferenceHelper.instance.getBoolean("IS_AGREED_PRIVACY"));
        // The service page is also a PrivacyServicesFragment, so page() alone would return the
        // privacy page right away; this waits for currentDialog to change first.
        waitFor("service page", () -> SdkLogic.getInstance().currentDialog != privacy);
        PrivacyServicesFragment service = page(PrivacyServicesFragment.class);
        assertEquals("服务协议引导", title(service));
        assertTrue(url(service).endsWith("&type=service"));
        // Init has not been reported while the service agreement is still open.
        assertFalse(shown().contains("onInitResult"));
        click(service, "tv_agree");
        waitFor("init", () -> shown().contains("onInitResult: true"));
        assertTrue(SdkLogic.getInstance().initSuccess);
        assertEquals(2, SdkLogic.getInstance().initEntity.getLogin_mode());
        waitFor("device report", () -> server.backend.qcfx.devices.size() == reports + 1);
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.updateButton.performClick();
        // The update button starts an activity instead of downloading; Robolectric records it
        // here.
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.torsatro.qcfx.game", market.getDataString());
    }

    @Test
    public void agreementUrlsFromTheServerGoToTheirOwnPages() {
        // When the server supplies these URLs, the privacy page loads the private one and the
        // service page loads the user one.
        settings().userAgreementUrl = "https://h5sdk.example/user";
        settings().privateAgreementUrl = "https://h5sdk.example/private";
        try {
            startGame(false);
            PrivacyServicesFragment privacy = page(PrivacyServicesFragment.class);
            assertEquals("https://h5sdk.example/private", url(privacy));
            click(privacy, "tv_agree");
            waitFor("service page", () -> SdkLogic.getInstance().currentDialog != privacy);
            assertEquals("https://h5sdk.example/user", url(page(PrivacyServicesFragment.class)));
        } finally {
            // Restored to "", because resetSdk does not reset these fields.
            settings().userAgreementUrl = "";
            settings().privateAgreementUrl = "";
        }
    }

    @Test
    public void disagreeingAsksAgainAndThenEndsTheGame() {
        startGame(false);
        PrivacyServicesFragment privacy = page(PrivacyServicesFragment.class);
        // The first disagree opens an ExitDialog, and its back button only dismisses it. A second
        // disagree opens a new one, whose exit button must end the process with status 0.
        click(privacy, "tv_disagree");
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.backButton.performClick();
        assertFalse(exit.isShowing());
        click(privacy, "tv_disagree");
        ExitDialog again = (ExitDialog) ShadowDialog.getLatestDialog();
        assertExits(() -> again.exitButton.performClick());
        // The activity is finishing as well as having called exit.
        assertTrue(game.isFinishing());
    }

    @Test
    public void anUnknownGameFailsInitWithTheServersMessage() {
        QcfxBackend.QcfxGame game = server.backend.qcfx.games.remove("20001");
        try {
            startGame(true);
            waitFor("init failure", () -> shown().contains("onInitResult: false 游戏不存在: app_id=20001"));
            assertFalse(SdkLogic.getInstance().initSuccess);
            // After a failed init, sdkLogin opens no page.
            GameSdkFrameEntrance.getInstance().sdkLogin(this.game);
            assertEquals(null, SdkLogic.getInstance().currentDialog);
        } finally {
            server.backend.qcfx.games.put("20001", game);
        }
    }

    @Test
    public void anUnknownGameFailsInitBeforeTheAgreementsToo() {
        QcfxBackend.QcfxGame game = server.backend.qcfx.games.remove("20001");
        try {
            // Without prior agreement, init still fails with the server's message, and no
            // agreement page becomes current.
            startGame(false);
            waitFor("init failure", () -> shown().contains("onInitResult: false 游戏不存在: app_id=20001"));
            assertEquals(null, SdkLogic.getInstance().currentDialog);
        } finally {
            server.backend.qcfx.games.put("20001", game);
        }
    }

    @Test
    public void anInitResultWithoutDataFailsInit() {
        settings().initWithoutData = true;
        try {
            startGame(true);
            waitFor("init failure", () -> shown().contains("onInitResult: false 初始化结果为空！"));
            assertFalse(SdkLogic.getInstance().initSuccess);
        } finally {
            settings().initWithoutData = false;
        }
    }

    @Test
    public void anEmptyDomainListFromTheServerFallsBackToTheLocalDomain() {
        // With no domains from the server, init and the login path still succeed; finally restores
        // the list as the single entry ".example".
        server.backend.qcfx.domains.clear();
        try {
            startGameToLogin();
        } finally {
            server.backend.qcfx.domains.add(".example");
        }
    }

    @Test
    public void aRepackagedGameGetsTheBlockingDialogInsteadOfAnInitResult() {
        // Differs from the "com.torsatro.qcfx.game" that resetSdk sets, so the check fails and a
        // blocking dialog appears instead of an init result.
        settings().packageName = "com.other.game";
        startGame(true);
        // String.valueOf makes a dialog without a message read as "null" instead of throwing.
        waitFor("forbidden dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("禁止分包"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Not cancelable, so a user cannot dismiss it with back; its positive button has to end
        // the process.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shown().contains("onInitResult"));
        assertExits(() -> dialog.getButton(Dialog.BUTTON_POSITIVE).performClick());
    }
}
