package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.dialog2.SingleSignDialog;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.floating2.FloatingViewFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.ui.NoticeFragment;
import com.torsatro.standin.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** After login: the floating ball and its user centre, notices with the red dot, single sign-on. */
public class FloatingTest extends QiyuTestBase {

    FloatingView ball() {
        return QiyuSdkImpl.getInstance().getSelfChannel().floatingView;
    }

    @Test
    public void ballOpensTheUserCentreWhoseLogoutTellsTheGame() {
        Backend.Account a = loggedIn();
        idleFor(100);
        assertTrue(ball().isAttachedToWindow());
        assertEquals(View.VISIBLE, ball().getVisibility());
        ball().performClick();
        WebView web = view(page(FloatingViewFragment.class), "webview");
        assertEquals("https://h5.example", shadowOf(web).getLastLoadedUrl());
        assertEquals(String.valueOf(a.userMiniId), js(web, "getUserId"));
        js(web, "logout");
        await("logout", 100, () -> events.contains("logout"));
        assertNull(QiyuPrefs.getLoggedInToken(activity));
        assertTrue(!ball().isAttachedToWindow());
    }

    @Test
    public void draggedBallDocksAtTheNearestEdgeThenTucksHalfAway() {
        loggedIn();
        idleFor(100);
        FloatingView ball = ball();
        float[] start = ball.getViewPropertyListener().getPosition().clone();
        float width = ball.getViewPropertyListener().getBounds()[0];
        assertEquals(0f, start[0], 0.5f);
        long t = android.os.SystemClock.uptimeMillis();
        float y = start[1] + 30;
        // Raw screen points, as a finger sends them; the ball follows the finger after the touch slop.
        ball.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 30, y, 0));
        for (int i = 1; i <= 10; i++) {
            ball.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, 30 + i * 20, y, 0));
        }
        assertTrue(ball.getViewPropertyListener().getPosition()[0] > 100);
        ball.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, 230, y, 0));
        idleFor(1100);
        assertEquals(width - ball.getWidth(), ball.getViewPropertyListener().getPosition()[0], 1f);
        idleFor(3100);
        assertEquals(ball.getWidth() / 2f, ball.getTranslationX(), 1f);
    }

    @Test
    public void unreadNoticeOpensAfterLoginAndKeepsTheRedDotUntilRead() {
        server.backend.addNotice("开服公告", "新服今日开启");
        loggedIn();
        WebView web = view(page(NoticeFragment.class), "webview");
        assertEquals("https://sdk-float.example/#/notice", shadowOf(web).getLastLoadedUrl());
        View dot = ball().redDot;
        await("red dot", () -> dot.getVisibility() == View.VISIBLE);
        js(web, "onNoticeRead");
        await("red dot hidden", () -> dot.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void readingTheNewStrategyClearsTheDotAndLogoutToAgreementAsksForThePolicyAgain() {
        server.backend.addStrategy("新手攻略", System.currentTimeMillis());
        loggedIn();
        View dot = ball().redDot;
        await("red dot", () -> dot.getVisibility() == View.VISIBLE);
        ball().performClick();
        FloatingViewFragment menu = page(FloatingViewFragment.class);
        WebView web = view(menu, "webview");
        js(web, "getReadingStrategy", 1);
        click(menu, "iv_close_bg");
        await("red dot hidden", 100, () -> dot.getVisibility() == View.INVISIBLE);
        ball().performClick();
        js(view(page(FloatingViewFragment.class), "webview"), "logoutToAgreement");
        await("logout", 100, () -> events.contains("logout"));
        QiyuSdk.instance().login(activity);
        page(com.quatetra.sdk.policy.PolicyFragment.class);
    }

    @Test
    public void loginOnAnotherDeviceEndsThisSession() {
        server.backend.games.get("10001").wait_millis = 200;
        Backend.Account a = loggedIn();
        server.backend.issueToken(a);
        await("kick-out", () -> events.contains("logout"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SingleSignDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(QiyuPrefs.getLoggedInToken(activity));
    }
}
