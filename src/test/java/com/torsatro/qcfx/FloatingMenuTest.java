/*
 * Logs in, drags the floating icon by feeding MotionEvents to its touch listener, then opens its
 * menu by click twice: closing it the first time and logging out the second. The logout must hide
 * the icon, clear the login state and the stored token, and bring back the login page.
 */
package com.torsatro.qcfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.FloatingContentFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.ui2.FloatingView;

import org.junit.Test;

import java.time.Duration;

/** Job 7: the floating icon, its menu and the menu's logout. */
public class FloatingMenuTest extends QcfxTestBase {

    /**
     * Calls the view's touch listener directly with a new event at (x, y) and returns whether the
     * listener consumed it.
     */
    static boolean touch(View v, int action, float x, float y) {
        return shadowOf(v).getOnTouchListener().onTouch(v, MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void theIconDragsToAnEdgeAndItsMenuLogsOut() {
        loginAs("float01");
        FloatingView floating = FloatingView.getInstance();
        assertTrue(floating.showing);
        assertTrue(floating.rootView.isAttachedToWindow());
        View icon = floating.rootView;
        // DOWN is expected not to be consumed, while MOVE and UP are, as a drag.
        assertFalse(touch(icon, MotionEvent.ACTION_DOWN, 50, 600));
        assertTrue(touch(icon, MotionEvent.ACTION_MOVE, 300, 400));
        assertTrue(touch(icon, MotionEvent.ACTION_UP, 300, 400));
        // Dropped at x 300, the icon snaps to the right edge, so x becomes screenWidth minus the
        // icon's width; y is expected at half the screen height less 200.
        assertEquals(floating.screenWidth - icon.getWidth(), floating.layoutParams.x);
        assertEquals(floating.screenHeight / 2 - 200, floating.layoutParams.y);

        icon.performClick();
        FloatingContentFragment menu = page(FloatingContentFragment.class);
        click(menu, "tv_close");
        waitFor("menu closed", () -> SdkLogic.getInstance().currentDialog == null);

        icon.performClick();
        click(page(FloatingContentFragment.class), "tv_logout");
        // Idling the main looper for half a second lets delayed work after the logout click run
        // before the wait for onLogout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("onLogout", () -> shown().contains("onLogout"));
        assertFalse(floating.showing);
        assertFalse(SdkLogic.getInstance().loggedIn);
        page(LoginFragment.class);
        assertNull(com.torsatro.qcfx.sdk.util.PreferenceHelper.instance.getString("TOKEN"));
    }
}
