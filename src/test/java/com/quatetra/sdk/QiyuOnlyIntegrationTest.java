/*
 * Launches the SDK's splash activities as the system would, checking that each resolves from the
 * manifest, shows the policy and forwards to GameActivity once it is accepted. Acceptance is kept
 * in QiyuPrefs, so a second launch of the policy gate passes straight through. The crash test runs
 * under QiyuApplication, which installs CrashHandler as the default handler when it starts; the
 * test puts its own handler under a fresh CrashHandler, then checks both the log under files/crash
 * and that the crash was handed on.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.quatetra.common.util.FileUtils;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.torsatro.qcfx.game.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** What a Qiyu-only game declares: the two splash activities and the SDK's application with its crash log. */
public class QiyuOnlyIntegrationTest extends QiyuTestBase {

    /** Starts the activity the way the system would: from the intent the manifest resolves. */
    <A extends Activity> A launch(Class<A> type) {
        Intent intent = new Intent().setComponent(new ComponentName(activity, type));
        assertNotNull(type + " is not in the manifest", activity.getPackageManager().resolveActivity(intent, 0));
        // setup runs the activity through create and resume, so its first page is already built
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String started(Activity from) {
        // Takes the next intent the activity started, consuming it, and gives its target's class
        // name.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashShowsThePolicyThenForwardsToTheGameNamedInTheMetaData() {
        // The base's activity is replaced by the splash, so page() looks for fragments on it.
        activity = launch(QiyuSplashActivity.class);
        // 3100 ms of looper time carries the splash past its delay to the policy page.
        idleFor(3100);
        click(page(PolicyFragment.class), "btn_agree");
        await("forwarded", () -> activity.isFinishing());
        // The target comes from the manifest's meta-data and resolves to GameActivity.
        assertEquals(GameActivity.class.getName(), started(activity));
        assertTrue(QiyuPrefs.isPolicyAccepted(activity));
    }

    @Test
    public void policyGateShowsThePrivacyTextOnceThenPassesStraightThrough() throws Exception {
        QiyuSplashPolicyActivity gate = launch(QiyuSplashPolicyActivity.class);
        WebView web = gate.findViewById(ResourceUtils.getId(gate, "web_view"));
        // The gate loads the privacy asset's text as data into its web view.
        assertEquals(FileUtils.readAssetAsString(gate, "qc_custom_policy_privacy.txt"), shadowOf(web).getLastLoadDataWithBaseURL().data);
        gate.findViewById(ResourceUtils.getId(gate, "tv_agree")).performClick();
        assertTrue(gate.isFinishing());
        assertEquals(GameActivity.class.getName(), started(gate));

        // The first agree was stored, so this launch finishes at once and forwards without waiting
        // for a tap.
        QiyuSplashPolicyActivity again = launch(QiyuSplashPolicyActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(GameActivity.class.getName(), started(again));
    }

    @Test
    @Config(application = QiyuApplication.class)
    public void applicationInstallsTheCrashHandlerWhichWritesTheLogThenPassesTheCrashOn() throws Exception {
        // The handler QiyuApplication installed when Robolectric created the application.
        Thread.UncaughtExceptionHandler started = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(started instanceof CrashHandler);
        Throwable[] passedOn = new Throwable[1];
        // The runtime's own handler, there before the application starts, gets each crash after the log.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        try {
            // A second onCreate installs a new CrashHandler that keeps the lambda as the handler
            // it passes crashes on to.
            RuntimeEnvironment.getApplication().onCreate();
            IllegalStateException crash = new IllegalStateException("boom", new RuntimeException("root cause"));
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, passedOn[0]);
            // One crash gives one file in files/crash, holding the message, its cause's message
            // and an Ext info: section.
            File[] logs = new File(activity.getFilesDir(), "crash").listFiles();
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
            assertTrue(log.contains("boom") && log.contains("root cause") && log.contains("Ext info:"));
        } finally {
            // Puts back the handler the first CrashHandler wrapped, so later tests run behind
            // neither CrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(((CrashHandler) started).mDefaultHandler);
        }
    }
}
