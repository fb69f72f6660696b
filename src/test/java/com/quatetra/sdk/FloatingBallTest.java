/*
 * Tests start with a logged-in account, then drive the floating ball with synthetic touches and
 * drive the web pages it opens through js() bridge calls. They check the game-facing events list,
 * the stored token, the ball's position, rotation and translation, and its red dot. ball() waits
 * until the self channel's ball is attached and visible. position() takes a snapshot of the ball's
 * logical position. drag() feeds one finger gesture into the ball. The server backend is tuned
 * before login (notices, strategies, wait_millis) to steer what the SDK sees.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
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

/** After login: the floating ball and its user centre, then the rules under it, its menu, the notices and the single sign-on kick-out. */
public class FloatingBallTest extends QiyuTestBase {

    FloatingView ball() {
        FloatingView ball = QiyuSdkImpl.getInstance().getSelfChannel().floatingView;
        // Polls until the ball is both in a window and visible, so callers get a ball that can
        // receive touches.
        await("ball shown", () -> ball.isAttachedToWindow() && ball.getVisibility() == View.VISIBLE);
        return ball;
    }

    static float[] position(FloatingView ball) {
        // The array is copied, so the value read now does not follow later changes to the
        // listener's array.
        return ball.getViewPropertyListener().getPosition().clone();
    }

    /** A finger on the ball: down, past the touch slop, then moved by (dx, dy) and held there before it lifts. */
    static void drag(FloatingView ball, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Down at (100, 100), then 50 px straight down; the (dx, dy) offset is counted from that
        // (100, 150) point, not from the down point.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        // Six moves, i = 2 to 7 at t+100 to t+350 ms, all at the same spot, so the finger rests
        // there for 250 ms before it lifts at t+400.
        for (int i = 2; i < 8; i++) {
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100 + dx, 150 + dy, 0));
        }
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100 + dx, 150 + dy, 0));
    }

    @Test
    public void ballOpensTheUserCentreWhoseLogoutsTellTheGame() throws Exception {
        Backend.Account a = loggedIn();
        WebView web = view(openMenu(ball()), "webview");
        assertEquals("https://h5.example", shadowOf(web).getLastLoadedUrl());
        // The page reads the user id through the bridge as text and must get userMiniId in decimal
        // string form.
        assertEquals(String.valueOf(a.userMiniId), js(web, "getUserId"));
        js(web, "logout");
        await("logout", 100, () -> events.contains("logout"));
        assertNull(QiyuPrefs.getLoggedInToken(activity));
        assertFalse(QiyuSdkImpl.getInstance().getSelfChannel().floatingView.isAttachedToWindow());

        // logging out to the agreement: the next login asks for the policy again
        QiyuSdk.instance().login(activity);
        submitLogin(a, this::page);
        // Exactly two login events for this id show that the second login completed, not just the
        // first.
        await("login again", () -> events.stream().filter(("login:" + a.userMiniId)::equals).count() == 2);
        js(view(openMenu(ball()), "webview"), "logoutToAgreement");
        await("logout to agreement", 100, () -> events.stream().filter("logout"::equals).count() == 2);
        QiyuSdk.instance().login(activity);
        // page() expects the policy page, which shows that logoutToAgreement reset the acceptance.
        page(PolicyFragment.class);
    }

    @Test
    public void releasedBallDocksTurnedOnTheTopAndOnTheSideNearACorner() {
        loggedIn();
        FloatingView ball = ball();
        // Bounds are copied once before any drag and used to place the second drag near the
        // bottom.
        float[] bounds = ball.getViewPropertyListener().getBounds().clone();
        int size = ball.getWidth();
        // Docking is checked only after 4.1 s of idle time; the ball then sits at the left edge,
        // shifted left by half its width.
        idleFor(4100);
        assertEquals(-size / 2f, ball.getTranslationX(), 0.5);

        // near the top, away from the corners: docks on the top edge, turned by 90 degrees, half tucked upwards
        drag(ball, 130, -225);
        // The ball, docked at x 0, is dragged by 130, so position x reads 130 right after release,
        // before any docking.
        assertEquals(130f, position(ball)[0], 0.5);
        idleFor(4100);
        assertEquals(0f, position(ball)[1], 0.5);
        assertEquals(-size / 2f, ball.getTranslationY(), 0.5);
        // Docked on the top: y is 0, the ball is shifted up by half its size and turned 90
        // degrees.
        assertEquals(90f, ball.getRotation(), 0);

        // near the bottom-left corner: the left edge wins over the bottom, upright again
        drag(ball, -130, bounds[1] - size - 20);
        idleFor(4100);
        assertEquals(0f, position(ball)[0], 0.5);
        assertEquals(bounds[1] - size - 20, position(ball)[1], 0.5);
        assertEquals(-size / 2f, ball.getTranslationX(), 0.5);
        assertEquals(0f, ball.getRotation(), 0);
    }

    @Test
    public void noticePagesOpenOncePerUnreadNoticeAfterLogin() {
        // The first notice is marked read by the account below; the other two stay unread.
        Backend.Notice read = server.backend.addNotice("维护公告", "已读");
        server.backend.addNotice("活动公告", "未读一");
        server.backend.addNotice("更新公告", "未读二");
        AtomicInteger opened = new AtomicInteger();
        // Non-recursive callbacks count view creations of top-level NoticeFragments, which tells
        // how many notice pages opened.
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof NoticeFragment) opened.incrementAndGet();
            }
        }, false);
        Backend.Account a = adult("qynotice01", "13800000021");
        // The notice is marked read before login, so only two unread notices exist for this
        // account.
        read.readBy.add(a.userMiniId);
        submitLogin(a);
        await("login", () -> events.contains("login:" + a.userMiniId));
        NoticeFragment notice = page(NoticeFragment.class);
        await("two notice pages", () -> opened.get() == 2);
        View dot = QiyuSdkImpl.getInstance().getSelfChannel().floatingView.redDot;
        await("red dot", () -> dot.getVisibility() == View.VISIBLE);
        js(view(notice, "webview"), "onNoticeRead");
        await("red dot hidden", () -> dot.getVisibility() == View.INVISIBLE);
        click(notice, "iv_close");
        idleFor(100);
        // Closing leaves no notice page added, and the count staying at 2 shows none reopened.
        assertTrue(activity.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof NoticeFragment && f.isAdded()));
        assertEquals(2, opened.get());
    }

    @Test
    public void redDotStaysWhileThePhoneIsUnboundAndTheMenuShowsNotices() throws Exception {
        // An empty phone number leaves the account unbound, which is why the bind-phone page
        // appears and is cancelled.
        Backend.Account a = adult("qyreddot01", "");
        server.backend.addStrategy("新手攻略", System.currentTimeMillis());
        submitLogin(a);
        click(page(BindPhoneFragment.class), "btn_cancel");
        await("login", () -> events.contains("login:" + a.userMiniId));
        FloatingView ball = ball();
        await("red dot", () -> ball.redDot.getVisibility() == View.VISIBLE);

        // told of the unread strategy, which is then read: the unbound phone still keeps the dot
        FloatingViewFragment menu = openMenu(ball);
        WebView web = view(menu, "webview");
        js(web, "unreadStrategyListenerReady");
        idleFor(100);
        // The bridge answers the ready call by evaluating unreadStrategylistener(0) in the page.
        assertEquals("javascript:unreadStrategylistener(0)", shadowOf(web).getLastEvaluatedJavascript());
        js(web, "getReadingStrategy", 1);
        click(menu, "iv_close_bg");
        // This waits on the floating controller's own read flag, so the dot check below comes
        // after the strategy read is recorded.
        await("strategies checked", 100, () -> QiyuSdkImpl.getInstance().getSelfChannel().getFloatingController().areStrategiesRead());
        idleFor(100);
        assertEquals(View.VISIBLE, ball.redDot.getVisibility());

        // the phone bound in the user centre takes the dot away; its notices open the notice page
        web = view(openMenu(ball), "webview");
        js(web, "onPhoneBound");
        await("red dot gone", () -> ball.redDot.getVisibility() == View.INVISIBLE);
        js(web, "showNotice");
        // 600 ms of idle time lets the notice page open before its loaded URL is read.
        idleFor(600);
        assertEquals("https://sdk-float.example/#/notice", shadowOf((WebView) view(page(NoticeFragment.class), "webview")).getLastLoadedUrl());
    }

    @Test
    public void liveSessionIsLeftAloneAndLoginAfterAKickOutWaitsForItsNotice() throws InterruptedException {
        server.backend.games.get("10001").wait_millis = 200;
        Backend.Account a = loggedIn();
        long end = System.currentTimeMillis() + 700;
        // 700 ms of wall-clock time, not looper time, pass while the token is still current, and
        // no logout may result.
        await("a few polls", () -> System.currentTimeMillis() >= end);
        assertFalse(events.contains("logout"));

        // A new token issued on the server for the same account sets off the kick-out checked
        // below.
        server.backend.issueToken(a);
        Thread.sleep(900); // several polls are answered before the main looper runs again: one logout
        await("kicked out", () -> events.contains("logout"));
        assertFalse(QiyuSdkImpl.getInstance().getSelfChannel().floatingView.isAttachedToWindow());
        // After the kick-out the current user falls back to the default, whose mini id is 0.
        assertEquals(0, (int) QiyuSdkImpl.getInstance().getUserOrDefault().getUserMiniId());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof SingleSignDialog);
        assertNull(QiyuPrefs.getLoggedInToken(activity));
        QiyuSdk.instance().login(activity);
        // While the kick-out notice is up, a login request opens no page even after 500 ms.
        idleFor(500);
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
        // Confirming the notice lets the pending login show the phone login page, and the events
        // list still holds a single logout.
        notice.findViewById(ResourceUtils.getId(activity, "btn_ok")).performClick();
        page(PhoneLoginFragment.class);
        assertEquals(1, events.stream().filter("logout"::equals).count());
    }
}
