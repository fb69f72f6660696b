package com.quatetra.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.quatetra.sdk.base.ChannelImpl;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.login.AccountLoginFragment;
import com.quatetra.sdk.login.PhoneLoginFragment;
import com.torsatro.standin.Backend;

import org.junit.After;

import java.lang.reflect.Method;

/** Logs a player in through QiyuSdk and the account page, as a game does, and calls the pages' JS bridges. */
public abstract class LoggedInTestBase extends QiyuTestBase {

    /** An adult with a password and a bound phone, as if registered and verified earlier. */
    protected Backend.Account account(String name) {
        Backend.Account a = server.backend.register(name, "secret123");
        a.phone = "13800000099";
        a.age = 30;
        a.isNew = false;
        return a;
    }

    /** Login through QiyuSdk and the account page, up to the submit. */
    protected void submitLogin(Backend.Account a) {
        QiyuSdk.instance().login(activity);
        click(page(PhoneLoginFragment.class), "go2_pass_btn");
        AccountLoginFragment page = page(AccountLoginFragment.class);
        type(page, "et_account", a.username);
        type(page, "et_password", "secret123");
        click(page, "rl_policy");
        click(page, "btn_submit");
    }

    /** init, then login. */
    protected Backend.Account logIn(Backend.Account a) {
        initAccepted();
        submitLogin(a);
        await("login", () -> events.contains("login:" + a.userMiniId));
        return a;
    }

    protected Backend.Account logIn(String name) {
        return logIn(account(name));
    }

    /** Lets the main looper run for a while of real time (answers and timers run on other threads). */
    protected void awaitReal(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(millis + " ms", () -> System.currentTimeMillis() >= end);
    }

    protected ChannelImpl self() {
        return QiyuSdkImpl.getInstance().getSelfChannel();
    }

    /** Calls the page's JS bridge ("android") as the page's script would. */
    protected static Object js(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    @After
    public void stopRedDotPolling() {
        if (self() != null && self().floatingController != null) {
            self().floatingController.stopPolling();
        }
    }
}
