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
