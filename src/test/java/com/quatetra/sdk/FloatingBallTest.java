package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.bindphone.BindPhoneFragment;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.dialog2.SingleSignDialog;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.floating2.FloatingViewFragment;
import com.quatetra.sdk.login.PhoneLoginFragment;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.ui.NoticeFragment;
import com.torsatro.standin.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** Issue 6 jobs 3, 4 and 6: the floating ball and its menu, red dots, notices after login, single sign-on. */
public class FloatingBallTest extends LoggedInTestBase {

    FloatingView ball() {
        FloatingView ball = self().floatingView;
        await("ball shown", () -> ball.isAttachedToWindow() && ball.getVisibility() == View.VISIBLE);
        return ball;
    }

    float[] position(FloatingView ball) {
        return ball.getViewPropertyListener().getPosition().clone();
    }

    /** A finger on the ball: down, past the touch slop, then moved by (dx, dy) and held there before it lifts. */
    void drag(FloatingView ball, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        for (int i = 2; i < 8; i++) {
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100 + dx, 150 + dy, 0));
        }
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100 + dx, 150 + dy, 0));
    }

    void tap(FloatingView ball) {
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 30, 30, 0));
    }

    FloatingViewFragment openMenu(FloatingView ball) {
        awaitReal(250); // a tap within 200 ms of any other filtered click counts as a double click
        tap(ball);
        return page(FloatingViewFragment.class);
    }

    @Test
    public void ballAfterLoginTucksAwayAndOpensTheUserCentre() throws Exception {
        Backend.Account a = logIn("qyfloat01");
        FloatingView ball = ball();
        float[] bounds = ball.getViewPropertyListener().getBounds();
        assertEquals(0f, position(ball)[0], 0);
        assertEquals(bounds[1] / 2, position(ball)[1], 1);
        idleFor(4100);
        assertEquals(-ball.getWidth() / 2f, ball.getTranslationX(), 0.5);

        FloatingViewFragment menu = openMenu(ball);
        WebView web = view(menu, "webview");
        assertEquals("https://h5.example", shadowOf(web).getLastLoadedUrl());
        assertEquals(String.valueOf(a.userMiniId), js(web, "getUserId"));
        assertEquals(a.token, js(web, "getUserToken"));
        click(menu, "iv_close_bg");
        idleFor(600);
        assertFalse(menu.isAdded());
    }

    @Test
    public void releasedBallSlidesToTheNearestEdgeThenTucksHalfAway() {
        logIn("qyfloat02");
        FloatingView ball = ball();
        float[] bounds = ball.getViewPropertyListener().getBounds().clone();
        int size = ball.getWidth();
        idleFor(4100);

        // dragged into the right half: slides flush to the right edge, then half of it goes past that edge
        drag(ball, 170, 0);
        assertEquals(170f, position(ball)[0], 0.5);
        idleFor(4100);
        assertEquals(bounds[0] - size, position(ball)[0], 0.5);
        assertEquals(size / 2f, ball.getTranslationX(), 0.5);
        assertEquals(0f, ball.getRotation(), 0);

        // dragged near the top, away from the corners: docks on the top edge, turned by 90 degrees
        drag(ball, -130, -225);
        idleFor(4100);
        assertEquals(130f, position(ball)[0], 0.5);
        assertEquals(0f, position(ball)[1], 0.5);
        assertEquals(-size / 2f, ball.getTranslationY(), 0.5);
        assertEquals(90f, ball.getRotation(), 0);

        // dragged near the bottom-left corner: the left edge wins over the bottom
        drag(ball, -130, bounds[1] - size - 20);
        idleFor(4100);
        assertEquals(0f, position(ball)[0], 0.5);
        assertEquals(-size / 2f, ball.getTranslationX(), 0.5);
        assertEquals(0f, ball.getRotation(), 0);
    }

    @Test
    public void noticePagesOpenOncePerUnreadNoticeAfterLogin() {
        Backend.Notice read = server.backend.addNotice("维护公告", "已读");
        server.backend.addNotice("活动公告", "未读一");
        server.backend.addNotice("更新公告", "未读二");
        AtomicInteger opened = new AtomicInteger();
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, android.os.Bundle state) {
                if (f instanceof NoticeFragment) opened.incrementAndGet();
            }
        }, false);
        Backend.Account a = account("qynotice01");
        read.readBy.add(a.userMiniId);
        logIn(a);
        NoticeFragment notice = page(NoticeFragment.class);
        await("two notice pages", () -> opened.get() == 2);
        assertEquals("https://sdk-float.example/#/notice", shadowOf((WebView) view(notice, "webview")).getLastLoadedUrl());
        click(notice, "iv_close");
        idleFor(100);
        assertTrue(activity.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof NoticeFragment && f.isAdded()));
        assertEquals(2, opened.get());
    }

    @Test
    public void redDotStaysUntilPhoneNoticesAndStrategiesAreSeen() throws Exception {
        Backend.Account a = account("qyreddot01");
        a.phone = "";
        Backend.Notice notice = server.backend.addNotice("活动公告", "未读");
        Backend.Strategy strategy = server.backend.addStrategy("新手攻略", System.currentTimeMillis());
        initAccepted();
        submitLogin(a);
        click(page(BindPhoneFragment.class), "btn_cancel");
        await("login", () -> events.contains("login:" + a.userMiniId));
        click(page(NoticeFragment.class), "iv_close");
        FloatingView ball = ball();
        await("red dot", () -> ball.redDot.getVisibility() == View.VISIBLE);

        // the menu's notice page: read there, the notice no longer keeps the dot
        FloatingViewFragment menu = openMenu(ball);
        js(view(menu, "webview"), "showNotice");
        idleFor(600);
        NoticeFragment noticePage = page(NoticeFragment.class);
        notice.readBy.add(a.userMiniId);
        js(view(noticePage, "webview"), "onNoticeRead");
        click(noticePage, "iv_close");

        // the user centre: told of the unread strategy, then the strategy read and the phone bound
        menu = openMenu(ball);
        WebView web = view(menu, "webview");
        js(web, "unreadStrategyListenerReady");
        idleFor(100);
        assertEquals("javascript:unreadStrategylistener(0)", shadowOf(web).getLastEvaluatedJavascript());
        js(web, "onPhoneBound");
        js(web, "getReadingStrategy", strategy.id);
        idleFor(100);
        assertEquals(View.VISIBLE, ball.redDot.getVisibility());
        click(menu, "iv_close_bg");
        await("red dot gone", () -> ball.redDot.getVisibility() == View.INVISIBLE);
        assertEquals(String.valueOf(strategy.id), QiyuPrefs.getReadStrategyIds(activity, String.valueOf(a.userMiniId)));
    }

    @Test
    public void menuLogoutBackToTheAgreementAsksForItAtTheNextLogin() throws Exception {
        logIn("qylogout01");
        FloatingView ball = ball();
        FloatingViewFragment menu = openMenu(ball);
        js(view(menu, "webview"), "logoutToAgreement");
        await("logout", () -> events.contains("logout"));
        assertFalse(ball.isAttachedToWindow());
        assertNull(QiyuPrefs.getLoggedInToken(activity));
        assertFalse(QiyuPrefs.getBool(activity, QiyuPrefs.KEY_LOGGED_IS_AUTO, true));
        assertFalse(menu.isAdded());

        QiyuSdk.instance().login(activity);
        click(page(PolicyFragment.class), "btn_agree");
        page(PhoneLoginFragment.class);
    }

    @Test
    public void signOnElsewhereKicksOutWithANoticeAndLoginWaitsForIt() {
        server.backend.games.get("10001").wait_millis = 200;
        Backend.Account a = logIn("qysso01");
        FloatingView ball = ball();
        awaitReal(700);
        assertFalse(events.contains("logout"));

        server.backend.issueToken(a);
        await("kicked out", () -> events.contains("logout"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SingleSignDialog && dialog.isShowing());
        assertFalse(ball.isAttachedToWindow());
        assertNull(QiyuPrefs.getLoggedInToken(activity));
        assertEquals(0, (int) QiyuSdkImpl.getInstance().getUserOrDefault().getUserMiniId());

        QiyuSdk.instance().login(activity);
        idleFor(500);
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
        dialog.findViewById(ResourceUtils.getId(activity, "btn_ok")).performClick();
        page(PhoneLoginFragment.class);
        assertEquals(1, events.stream().filter("logout"::equals).count());
    }
}
