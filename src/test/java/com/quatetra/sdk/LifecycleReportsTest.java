package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.provider.Settings;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.google.gson.JsonParser;
import com.qq.gdt.action.GDTAction;
import com.quatetra.common.util.EncodeUtils;
import com.quatetra.common.util.device.DeviceUtils;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.ksmonitor.KsMonitor;
import com.quatetra.sdk.realname.RealNameAuthFragment;
import com.torsatro.standin.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Issue 6 job 8: lifecycle forwarding, back and exit, the crash log, device ids and the ad reports. */
public class LifecycleReportsTest extends LoggedInTestBase {

    @Test
    public void pauseTakesTheBallAwayAndResumeBringsItBack() {
        logIn("qylife01");
        FloatingView ball = self().floatingView;
        await("ball", ball::isAttachedToWindow);
        QiyuSdk.instance().onPause(activity);
        assertFalse(ball.isAttachedToWindow());
        assertFalse(KsMonitor.resumed);
        assertNull(self().floatingController.updateRedDot);

        QiyuSdk.instance().onResume(activity);
        await("ball back", ball::isAttachedToWindow);
        assertTrue(KsMonitor.resumed);
    }

    @Test
    public void backAsksBeforeLeavingAndTheMinorPageExitsTheGame() throws Exception {
        Backend.Account a = account("qylife02");
        a.age = 15;
        initAccepted();
        QiyuSdk.instance().onBackPressed(activity);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要退出游戏吗？", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        submitLogin(a);
        WebView web = view(page(RealNameAuthFragment.class), "webview");
        assertEquals("https://sdk-float.example/#/underage", shadowOf(web).getLastLoadedUrl());
        js(web, "logout");
        assertEquals("[init:true, exit]", events.toString());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(application = QiyuApplication.class)
    public void crashHandlerInstalledByTheApplicationWritesTheLog() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        initAccepted();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in the game");
        });
        crashing.setUncaughtExceptionHandler(null);
        try {
            crashing.start();
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(((CrashHandler) installed).mDefaultHandler);
        }
        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("IllegalStateException: boom in the game"));
        assertTrue(log, log.endsWith(ParamsUtils.getExtInfo()));
    }

    @Test
    public void initAndLoginReportsReachHumeKuaishouAndGdtWithTheDeviceIds() {
        AppLog.events.clear();
        GDTAction.actions.clear();
        KsMonitor.events.clear();
        logIn("qylife03");
        await("active report", () -> !server.backend.reports.isEmpty());
        Map<String, String> active = server.backend.reports.get(0);
        assertEquals("active", active.get("event"));
        assertEquals("douyin", active.get("channel"));
        String deviceId = DeviceUtils.getDeviceId(activity).getResult();
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, JsonParser.parseString(active.get("ext_info")).getAsJsonObject().get("device_id").getAsString());
        assertEquals(EncodeUtils.md5(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)), active.get("androidid"));

        assertEquals("200001", AppLog.config.appId);
        assertEquals("[session]", KsMonitor.events.toString());
        assertEquals("START_APP", GDTAction.actions.get(0));
        assertTrue(GDTAction.actions.toString(), GDTAction.actions.get(1).startsWith("login:") && GDTAction.actions.get(1).endsWith(":true"));
    }
}
