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
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.update.NoWifiFragment;
import com.quatetra.sdk.update.UpdateFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Lifecycle forwarding, back and exit, the init-time reports and the crash log. */
public class LifecycleTest extends QiyuTestBase {

    @Test
    public void pauseTakesTheBallAwayAndResumeBringsItBack() {
        loggedIn();
        idleFor(100);
        FloatingView ball = QiyuSdkImpl.getInstance().getSelfChannel().floatingView;
        QiyuSdk.instance().onPause(activity);
        idleFor(100);
        assertFalse(ball.isAttachedToWindow());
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
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void decliningAForcedUpdateExitsTheGame() {
        server.backend.games.get("10001").version_info.version_code = 2;
        server.backend.games.get("10001").version_info.forced_update = true;
        QiyuSdk.instance().init(activity, callback);
        idleFor(3100);
        click(page(PolicyFragment.class), "btn_agree");
        click(page(UpdateFragment.class), "btn_update");
        NoWifiFragment noWifi = page(NoWifiFragment.class);
        assertEquals("退出游戏", ((android.widget.TextView) view(noWifi, "btn_exit")).getText().toString());
        click(noWifi, "btn_exit");
        assertEquals("[exit]", events.toString());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void initStartsTheReportsWithThisDevicesIds() throws Exception {
        initAccepted();
        assertTrue(GDTAction.actions.contains("START_APP"));
        assertEquals("300001", KsMonitor.config.appKey);
        assertEquals("200001", AppLog.config.appId);
        await("hume activation", () -> server.backend.reports.stream().anyMatch(r -> "active".equals(r.get("event"))));
        Map<String, String> active = server.backend.reports.stream().filter(r -> "active".equals(r.get("event"))).findFirst().get();
        assertEquals("douyin", active.get("channel"));
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(EncodeUtils.md5(androidId == null ? "" : androidId), active.get("androidid"));
        JSONObject ext = new JSONObject(active.get("ext_info"));
        assertFalse(ext.getString("device_id").isEmpty());
        assertEquals("qyhj", ext.getString("channel_id"));
    }

    @Test
    public void installedCrashHandlerWritesTheLogThenPassesTheCrashOn() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        try {
            new CrashHandler(RuntimeEnvironment.getApplication());
            IllegalStateException crash = new IllegalStateException("boom", new RuntimeException("root cause"));
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, passedOn[0]);
            File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
            assertTrue(log.contains("boom") && log.contains("root cause") && log.contains("Ext info:"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
