/*
 * Logs in and then takes each way out. Log-off removes the backend account and the stored token
 * and hides the floating icon; switch account logs out to a login page that can bind a phone to
 * the last account; back and showExitDialog each ask before exiting. The last test also runs the
 * activity controller through pause, stop, restart, start and resume before destroying it, so
 * lifecycle forwarding runs for a logged-in user.
 */
package com.torsatro.qcfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.ui2.FloatingView;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: logout, log-off, exit and the exit dialog, lifecycle forwarding. */
public class LogoutExitTest extends QcfxTestBase {

    @Test
    public void logOffDeletesTheAccountAndTellsTheGame() {
        loginAs("leaver01");
        long id = server.backend.findAccount("leaver01").userMiniId;
        // sdkIsLogOff is expected to return true for the logged-in account before sdkLogOff is
        // called.
        assertTrue(GameSdkFrameEntrance.getInstance().sdkIsLogOff(game));
        GameSdkFrameEntrance.getInstance().sdkLogOff(game);
        waitFor("onLogout", () -> shown().contains("onLogout"));
        // The backend's accounts are keyed by userMiniId, so the missing key shows the account was
        // deleted.
        assertFalse(server.backend.accounts.containsKey(id));
        assertNull(PreferenceHelper.instance.getString("TOKEN"));
        assertFalse(FloatingView.getInstance().showing);
        // The game asks for a login again, and it is allowed.
        page(LoginFragment.class);
    }

    @Test
    public void switchingAccountLogsOutAndTheNewPageCanBindAPhoneToTheLastAccount() {
        loginAs("switch01");
        ((ViewGroup) game.status.getParent()).getChildAt(2).performClick();
        // After the switch-account click (child 2 of the button row) the login page shows with no
        // stored token.
        LoginFragment login = page(LoginFragment.class);
        assertFalse(SdkLogic.getInstance().loggedIn);
        assertNull(PreferenceHelper.instance.getString("TOKEN"));
        type(login, "et_phone", "13900000002");
        click(login, "tv_get_code");
        waitFor("code", () -> server.backend.lastSmsCode("13900000002") != null);
        type(login, "et_sms_code", server.backend.lastSmsCode("13900000002"));
        click(login, "tv_bind");
        // Splitting on the success text gives one piece more than it has matches: 3 pieces mean
        // two successful logins, the first one and the one after binding.
        waitFor("login", () -> shown().split("onLoginResult: LoginResult\\{SUCCESS").length == 3);
        assertEquals("13900000002", server.backend.findAccount("switch01").phone);
    }

    @Test
    public void backAsksThroughTheChannelAndTheExitDialogAsksToo() {
        loginAs("exit01");
        controller.pause().stop().restart().start().resume();
        // Back opens the channel's own confirmation, and its negative button must not exit.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog channelDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出游戏吗？", shadowOf(channelDialog).getMessage().toString());
        channelDialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertFalse(shown().contains("onExit"));

        GameSdkFrameEntrance.getInstance().showExitDialog(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // The SDK exit dialog's negative button closes it once the looper runs; a new dialog is
        // then opened, and its positive button exits.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        GameSdkFrameEntrance.getInstance().showExitDialog(game);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertExits(() -> again.getButton(Dialog.BUTTON_POSITIVE).performClick());
        controller.destroy();
    }
}
