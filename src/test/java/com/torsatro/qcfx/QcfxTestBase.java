package com.torsatro.qcfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.common.channel.ChannelManager;
import com.torsatro.qcfx.game.GameActivity;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;
import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.config.ApiUrls;
import com.torsatro.qcfx.sdk.http.RetrofitClient;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui2.FloatingView;
import com.torsatro.qcfx.sdk.ui2.LoadingDialogManager;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;
import com.torsatro.standin.Backend;
import com.torsatro.standin.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric with the backend stand-in up: QCFXApplication starts before each test, and
 * the SDK's singletons are cleared after it so the next test's application starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QcfxTestBase {
    /**
     * storeLogin certifies accounts with this number, and StartDemo types it into the
     * certification page.
     */
    public static final String ADULT_ID = "11010519491231002X";
    public static final String MINOR_ID = "110105201501010017";
    /**
     * Static so that all tests of a class share one server: startServer creates it and stopServer
     * clears it.
     */
    public static StandInServer server;
    /**
     * Set by startGame, or directly by StartDemo; game is the activity that controller built.
     */
    public ActivityController<GameActivity> controller;
    public GameActivity game;

    /** Started inside the sandbox (so Conscrypt serves TLS), once per class. */
    @Before
    public void startServer() throws Exception {
        // The null check makes this run once per class even though it sits in @Before; stopServer
        // nulls the field, so the next class gets a fresh server.
        if (server == null) {
            server = new StandInServer().start();
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Without this reset, the next class would skip the start and reuse a stopped server.
        server = null;
    }

    /**
     * Static fields outlive a test in Robolectric's sandbox class loader, so the SDK's singletons
     * are nulled here. The next test's application then builds them anew instead of inheriting the
     * last test's login, dialogs or HTTP clients.
     */
    @After
    public void resetSdk() throws Exception {
        set(GameSdkFrameEntrance.class, "gameSdkFrameEntrance", null);
        set(GameSdkFrameEntrance.class, "sdkLogic", null);
        set(ChannelManager.class, "instance", null);
        set(LoadingDialogManager.Holder.INSTANCE, "dialog", null);
        SdkLogic.instance = null;
        PreferenceHelper.instance = null;
        ApiUrls.instance = null;
        ApiClient.service = null;
        RetrofitClient.retrofit = null;
        // Only the flag is cleared: the FloatingView instance itself is kept.
        FloatingView.getInstance().showing = false;
        server.backend.qcfx.games.values().forEach(g -> {
            g.loginMode = 2;
            g.packageName = "com.torsatro.qcfx.game";
            g.isStrongUpdate = "1";
            g.internalVersion = "1";
        });
    }

    static void set(Object target, String name, Object value) throws Exception {
        // A Class target means a static field, read on that class; any other object means an
        // instance field of the object's own runtime class.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        // getDeclaredField sees only fields declared on that exact class, not inherited ones; a
        // wrong name throws NoSuchFieldException and fails the test.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // Field.set ignores the object argument for static fields, so null is passed there.
        f.set(target instanceof Class ? null : target, value);
    }

    /** Runs the main looper (and background replies) until the condition holds, for at most 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 20 s limit is wall-clock time, not the looper's simulated clock.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // idle runs only the main-looper tasks that are due now, including replies that
            // background threads have posted. It does not advance the clock, so delayed posts need
            // idleFor, as in loginAs.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition fails, so a condition that turns true on the last
            // pass still passes. waitFor(x, () -> true) returns after exactly one idle pass, which
            // RoleReportTest uses to flush replies.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the game activity (privacy and services already agreed unless agreed is false). */
    public GameActivity startGame(boolean agreed) {
        if (agreed) {
            // The flags must be written before the activity is built, so the SDK sees the
            // agreement as done. This needs PreferenceHelper.instance to be set when the test
            // starts, because resetSdk nulls it after each test.
            PreferenceHelper.instance.putBoolean("IS_AGREED_PRIVACY", true);
            PreferenceHelper.instance.putBoolean("IS_AGREED_SERVICES", true);
        }
        // setup() runs create, start, postCreate, resume and visible, so the game's onCreate and
        // the SDK start it triggers run here.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        return game;
    }

    /** Starts the game and waits for init to succeed and the login page the game then asks for. */
    public GameActivity startGameToLogin() {
        startGame(true);
        // Returns once the status text shows a successful init; callers that need a page still
        // wait for it with page().
        waitFor("init", () -> shown().contains("onInitResult: true"));
        return game;
    }

    /** What the game's callbacks have received, as the game shows it. */
    public String shown() {
        return game.status.getText().toString();
    }

    public static int id(String name) {
        // Resolves the name through the resources of SdkLogic's current activity.
        return id(SdkLogic.getInstance().activity, name);
    }

    public static int id(Activity a, String name) {
        // getIdentifier returns 0 for an unknown name. findViewById then gives null, and type or
        // click fail with a NullPointerException.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** The SDK page now current (SdkLogic.currentDialog), once it is up and of the given type. */
    public <T extends DialogFragment> T page(Class<T> type) {
        // Waits until the page is current and its view has been created, because type and click go
        // through getView(). A null currentDialog never passes isInstance.
        waitFor(type.getSimpleName(), () -> {
            Fragment f = SdkLogic.getInstance().currentDialog;
            return type.isInstance(f) && f.getView() != null;
        });
        return type.cast(SdkLogic.getInstance().currentDialog);
    }

    /** Registers a real, adult account of the stand-in and stores its login as the SDK's auto-login reads it. */
    public static Backend.Account storeLogin(String name) {
        Backend.Account a = server.backend.register(name, "secret123");
        server.backend.certify(a, "张三", ADULT_ID);
        PreferenceHelper.instance.putString("TOKEN", server.backend.qcfx.login(a));
        PreferenceHelper.instance.putString("USER_ID", String.valueOf(a.userMiniId));
        PreferenceHelper.instance.putString("USER_NAME", name);
        return a;
    }

    /** A real, adult account of the stand-in, logged in through the SDK's auto-login (stored token). */
    public GameActivity loginAs(String name) {
        // The stored login must exist before the game starts, so that the SDK shows
        // AutoLoginFragment instead of the login page.
        storeLogin(name);
        startGame(true);
        page(AutoLoginFragment.class);
        // Each check advances the main looper's clock by 1 s, so delayed posts of the auto-login
        // page run. Within the 20 s wall-clock limit, this lets many simulated seconds pass.
        waitFor("auto-login reply", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return shown().contains("onLoginResult"); });
        return game;
    }

    /** Runs action (and what it posts), which must end the process: System.exit throws here instead. */
    @SuppressWarnings("removal")
    public static void assertExits(Runnable action) {
        // Kept so that the finally block can restore it, even when the action throws something
        // else.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so that only exit is blocked; checkExit turns
        // System.exit into an exception that returns control to the test. On Java 18 and later,
        // setSecurityManager throws UnsupportedOperationException unless the JVM runs with
        // java.security.manager=allow.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Runs what the action posted to the main looper, so an exit from a posted task is
            // caught too.
            shadowOf(Looper.getMainLooper()).idle();
            // fail throws AssertionError, which the catch below does not take, so a missing exit
            // fails the test.
            fail("no System.exit");
        } catch (SecurityException expected) {
            // Only exit status 0 passes; System.exit(1), for example, fails here with "exit 1".
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    public static void type(Fragment page, String idName, String text) {
        ((TextView) page.getView().findViewById(id(idName))).setText(text);
    }

    public static void click(Fragment page, String idName) {
        View v = page.getView().findViewById(id(idName));
        // performClick calls the listener even on a disabled view, so this check keeps tests from
        // pressing what a user could not.
        assertTrue(idName + " enabled", v.isEnabled());
        v.performClick();
    }
}
