/*
 * Shared harness for the SDK tests: each test gets fresh SDK singletons, cleared static recorders,
 * a running StandInServer and a plain Robolectric activity, and tearDown ends the session and
 * stops the server. Work runs on two clocks: network answers come on real threads, while SDK
 * delays run only when the main looper's clock moves. So await polls its condition with the looper
 * idled between short sleeps, and idleFor moves the clock on. page, view, type and click drive SDK
 * fragments by view id name, and initAccepted, submitLogin and loggedIn chain them into the usual
 * init and login steps.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.internal.Channel;
import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.base.ChannelImpl;
import com.quatetra.sdk.base.FlowManager;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.floating2.FloatingViewFragment;
import com.quatetra.sdk.login.AccountLoginFragment;
import com.quatetra.sdk.login.PhoneLoginFragment;
import com.quatetra.sdk.policy.PolicyFragment;
import com.torsatro.standin.Backend;
import com.torsatro.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Runs the Qiyu SDK through QiyuSdk in a plain activity with the backend stand-in up, and records what the
 * game's SdkCallback receives. The SDK's singletons outlive a test in Robolectric's class loader, so each
 * test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class QiyuTestBase {

    /**
     * Started fresh for each test; its backend holds the accounts, orders, roles and reports the
     * SDK sent.
     */
    protected StandInServer server;
    /**
     * Host for every SDK page; some tests replace it with an activity they launch.
     */
    protected Activity activity;
    /** What the game heard, e.g. "init:true", "login:100001", "logout". */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Each callback appends one string, so tests compare the order and content of what the game
     * heard.
     */
    protected final SdkCallback callback = new SdkCallback() {
        @Override
        public void onInitResult(boolean result) {
            events.add("init:" + result);
        }

        @Override
        public void onLogin(Integer userMiniId, String token) {
            events.add("login:" + userMiniId);
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }

        @Override
        public void onExit() {
            events.add("exit");
        }

        @Override
        public void onPayResult(PayResult payResult) {
            events.add("pay:" + payResult.getType());
        }
    };

    @Before
    public void startUp() throws Exception {
        // The reset comes before the server and activity are made, so nothing left from the last
        // test acts on them.
        resetQiyu();
        // These recorders are static lists and keep entries across tests unless cleared here.
        com.quatetra.sdk.ksmonitor.KsMonitor.events.clear();
        com.qq.gdt.action.GDTAction.actions.clear();
        com.bytedance.applog.AppLog.events.clear();
        server = new StandInServer().start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the SDK's singletons afresh: they outlive a test in Robolectric's class loader. */
    public static void resetQiyu() throws Exception {
        QiyuSdkImpl impl = QiyuSdkImpl.getInstance();
        if (impl.selfChannel != null) {
            // The pending sign-on is cancelled before selfChannel is dropped, so its scheduled
            // work does not outlive the reset.
            impl.selfChannel.signOnScheduler.cancelSignOn();
        }
        impl.config = null;
        impl.initInfo = null;
        impl.sdkInitialized = false;
        impl.splashShown = false;
        impl.initResponseReceived = false;
        impl.selfChannel = null;
        impl.thirdPartyChannel = null;
        impl.user = null;
        impl.activityRef = null;
        ParamsUtils.extInfo = null;
        ChannelImpl.sessionState.setUserInfo(null);
        // FlowManager's singleton field is private, so reflection sets it to null and the next use
        // builds a new one.
        Field flow = FlowManager.class.getDeclaredField("instance");
        flow.setAccessible(true);
        flow.set(null, null);
    }

    @After
    public void tearDown() {
        if (QiyuSdkImpl.getInstance().selfChannel != null) {
            // selfChannel is null when no init happened, and then there is no session to clear.
            QiyuSdkImpl.getInstance().selfChannel.clearSession();
        }
        // The one-tap token is static on the auth helper, so it is cleared for the next test.
        com.mobile.auth.gatewayauth.PhoneNumberAuthHelper.setAvailableToken(null);
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected void await(String what, BooleanSupplier condition) {
        await(what, 0, condition);
    }

    /** As await, moving the main looper's clock on by stepMillis each turn, for delayed posts. */
    protected void await(String what, long stepMillis, BooleanSupplier condition) {
        // The deadline is 15 s of wall time, not looper time; a condition still false then fails
        // the test with the given name.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            // With stepMillis 0 this runs only tasks already due; a positive step moves the clock
            // so delayed posts fire, such as 100 ms a turn for a toast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            try {
                // A real 10 ms pause lets background threads deliver between turns.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs whatever was posted as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        // Moves only the looper's clock, running posts due within millis; background threads get
        // no extra time from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown SDK page of the given class, waiting for it to appear. */
    protected <T extends Fragment> T page(Class<T> type) {
        // A one-slot array lets the lambda hand back the match.
        Fragment[] found = new Fragment[1];
        await(type.getSimpleName(), () -> {
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                // A fragment being removed, or without a view yet, is skipped, so a page in the
                // middle of a switch is not returned.
                if (type.isInstance(f) && f.isAdded() && !f.isRemoving() && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    protected static <V extends View> V view(Fragment page, String id) {
        // ResourceUtils.getId turns the id name into a resource id, looked up only within this
        // page's own views.
        V v = page.getView().findViewById(ResourceUtils.getId(page.getActivity(), id));
        assertTrue("no view " + id, v != null);
        return v;
    }

    protected static void type(Fragment page, String id, String text) {
        ((TextView) view(page, id)).setText(text);
    }

    /** A tap at a person's pace: the SDK drops a second tap within 200 ms of the last one. */
    protected static void click(Fragment page, String id) {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // performClick returns false when the view has no click listener, which fails the test
        // with the id.
        assertTrue(id + " did not click", view(page, id).performClick());
    }

    /** What an H5 page does: calls the page's "android" bridge, on the main thread here. */
    protected static Object js(android.webkit.WebView web, String method, Object... args) {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            // The first public method with the name and argument count wins; argument types are
            // not checked.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    // The bridge's class may not be public, so setAccessible is needed to invoke
                    // its methods.
                    m.setAccessible(true);
                    return m.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no bridge method " + method);
    }

    /** What an H5 page's file input hands the web view's file chooser: the one type it accepts. */
    public static android.webkit.WebChromeClient.FileChooserParams fileInput(String acceptType) {
        return new android.webkit.WebChromeClient.FileChooserParams() {
            // Single-file open, one accepted type, no capture; the other values are null.
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{acceptType}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public android.content.Intent createIntent() { return null; }
        };
    }

    /** A tap on the floating ball, at a person's pace; the menu it opens. */
    protected FloatingViewFragment openMenu(FloatingView ball) throws InterruptedException {
        Thread.sleep(250); // a tap within 200 ms of any other filtered click counts as a double click
        // Down and up at one spot 100 ms apart make a tap, not a drag.
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 30, 30, 0));
        return page(FloatingViewFragment.class);
    }

    /** An adult account with the given bound phone ("" for none), as if registered and verified earlier. */
    protected Backend.Account adult(String name, String phone) {
        // Every such account has the password secret123, which the login tests type and check.
        Backend.Account a = server.backend.register(name, "secret123");
        a.phone = phone;
        a.age = 30;
        return a;
    }

    /** init, then an account login of the given account up to the submit. */
    protected void submitLogin(Backend.Account a) {
        initAccepted();
        QiyuSdk.instance().login(activity);
        // this::page is passed so the static overload waits for each page the same way.
        submitLogin(a, this::page);
    }

    /** On the shown phone login page: over to the account page, filled in for the account, the policy ticked, submitted. */
    public static void submitLogin(Backend.Account a, Function<Class<? extends Fragment>, Fragment> pages) {
        // Static and driven by the pages function, so it can run wherever only a page finder is at
        // hand.
        click(pages.apply(PhoneLoginFragment.class), "go2_pass_btn");
        Fragment page = pages.apply(AccountLoginFragment.class);
        type(page, "et_account", a.username);
        type(page, "et_password", a.password);
        // The policy row is tapped only when the box is unticked, so an already ticked box is left
        // as it is.
        if (!((CheckBox) view(page, "cb_policy")).isChecked()) {
            click(page, "rl_policy");
        }
        click(page, "btn_submit");
    }

    /** init, then an account login of an adult account with a bound phone; the game hears onLogin. */
    protected Backend.Account loggedIn() {
        Backend.Account a = adult("qyplayer", "13900000000");
        submitLogin(a);
        // Waits for onLogin with this account's userMiniId, so callers start logged in.
        await("login", () -> events.contains("login:" + a.userMiniId));
        return a;
    }

    /** init through QiyuSdk, past the splash and the policy page, until the game hears the result. */
    protected void initAccepted() {
        initWithChannel(null);
    }

    /** As initAccepted, with the game's own third-party channel (null: none) in place of the one qy2_channel.json names. */
    protected void initWithChannel(Channel channel) {
        QiyuSdk.instance().init(activity, callback);
        // Assigned after init returns, overriding any channel set there; null leaves no
        // third-party channel.
        QiyuSdkImpl.getInstance().thirdPartyChannel = channel;
        // 3100 ms of looper time so the splash step has run and the policy page can appear.
        idleFor(3100);
        click(page(PolicyFragment.class), "btn_agree");
        await("init result", () -> events.contains("init:true"));
    }

    /** A game's own third-party channel (named in qy2_channel.json in a real build): logs in with an open id, pays at once. */
    static class TestChannel extends Channel {
        /**
         * Kept from init, since login and pay report through it later.
         */
        ChannelCallback callback;
        /**
         * The last order pay received, so a test can match it against the backend's order.
         */
        QiyuOrder paid;

        @Override
        public String getSymbol() {
            return "test";
        }

        @Override
        public void init(Activity activity, ChannelCallback callback) {
            super.init(activity, callback);
            this.callback = callback;
            // Reports success at once, so init never waits on this channel.
            callback.initSuccess();
        }

        @Override
        public void login(Activity activity) {
            // The open id the server turns into the account ch_open-42.
            callback.loginSuccess("open-42");
        }

        @Override
        public void pay(Activity activity, QiyuOrder order) {
            paid = order;
            callback.paySuccess();
        }
    }
}
