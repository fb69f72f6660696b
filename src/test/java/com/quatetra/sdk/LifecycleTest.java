/*
 * Checks that the SDK's pause and resume hooks move the floating ball and KsMonitor.resumed
 * together, that back asks before leaving the game, and that init starts the reports with this
 * device's ids and the expected app and channel ids.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.bytedance.applog.AppLog;
import com.qq.gdt.action.GDTAction;
import com.quatetra.common.util.EncodeUtils;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.ksmonitor.KsMonitor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Lifecycle forwarding, back and exit, and the init-time reports. */
public class LifecycleTest extends QiyuTestBase {

    @Test
    public void pauseTakesTheBallAwayAndResumeBringsItBack() {
        loggedIn();
        idleFor(100);
        FloatingView ball = QiyuSdkImpl.getInstance().getSelfChannel().floatingView;
        QiyuSdk.instance().onPause(activity);
        idleFor(100);
        assertFalse(ball.isAttachedToWindow());
        // Pause both detaches the ball and clears KsMonitor.resumed; resume restores both.
        assertFalse(KsMonitor.resumed);
        QiyuSdk.instance().onResume(activity);
        idleFor(100);
        assertTrue(ball.isAttachedToWindow());
        assertTrue(KsMonitor.resumed);
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        initAccepted();
        QiyuSdk.instance().onBackPressed(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出游戏吗？", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog without finishing the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void initStartsTheReportsWithThisDevicesIds() throws Exception {
        initAccepted();
        assertTrue(GDTAction.actions.contains("START_APP"));
        assertEquals("300001", KsMonitor.config.appId);
        assertEquals("200001", AppLog.config.appId);
        // The activation report may reach the test server's backend later, so it is awaited before
        // it is read.
        await("hume activation", () -> server.backend.reports.stream().anyMatch(r -> "active".equals(r.get("event"))));
        Map<String, String> active = server.backend.reports.stream().filter(r -> "active".equals(r.get("event"))).findFirst().get();
        assertEquals("douyin", active.get("channel"));
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The android id is compared as its MD5 hash; when Settings holds no id, the hash of an
        // empty string is expected.
        assertEquals(EncodeUtils.md5(androidId == null ? "" : androidId), active.get("androidid"));
        JSONObject ext = new JSONObject(active.get("ext_info"));
        assertFalse(ext.getString("device_id").isEmpty());
        assertEquals("qyhj", ext.getString("channel_id"));
    }
}
