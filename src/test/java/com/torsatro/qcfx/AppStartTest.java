/*
 * Drives the app from its Application class through the privacy-policy launcher page. The first
 * test checks the config, channel and platform loaded at start, then the agree path into
 * GameActivity, and shows that a second launch skips the page. The second test follows the
 * disagree path that ends the app. The third uses the WebDebugging shadow to see whether the
 * policy and agreement pages turn WebView debugging on.
 */
package com.torsatro.qcfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.torsatro.gamesdk.channel.QiyuChannel;
import com.torsatro.qcfx.game.GameActivity;
import com.torsatro.qcfx.sdk.app.QCFXApplication;
import com.torsatro.qcfx.sdk.config.ApiUrls;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.PrivatePolicyActivity;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Job 1: the app starts at QCFXApplication and the launcher PrivatePolicyActivity. */
public class AppStartTest extends QcfxTestBase {

    @Test
    public void applicationLoadsConfigsChannelAndDomainsAndThePolicyPageOpensTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof QCFXApplication);
        SdkLogic logic = SdkLogic.getInstance();
        assertEquals("1001", logic.config.gameId);
        assertEquals("20001", logic.config.appId);
        assertTrue(logic.config.handleExitEvent);
        assertFalse(logic.config.showSdkExitDialog);
        assertTrue(logic.channel instanceof QiyuChannel);
        assertEquals("Tap1default", logic.platform);
        // Domains are ready later than the config, so the test polls domainReady before it reads
        // the issue-game URL from ApiUrls.
        waitFor("domains", () -> logic.domainReady);
        assertEquals("https://issue-game.example", ApiUrls.getInstance().issueGameUrl);

        PrivatePolicyActivity policy = Robolectric.buildActivity(PrivatePolicyActivity.class).setup().get();
        WebView web = policy.findViewById(id(policy, "web_view"));
        // The policy text is loaded with loadDataWithBaseURL, not from a URL, so the shadow's last
        // data is searched rather than its last loaded URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("隐私政策"));
        policy.findViewById(id(policy, "tv_agree")).performClick();
        Intent next = shadowOf(policy).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(policy.isFinishing());
        // Both the privacy and the services flags are stored, and the second launch below is
        // expected to open the game without the page.
        assertTrue(PreferenceHelper.instance.getBoolean("IS_AGREED_PRIVACY"));
        assertTrue(PreferenceHelper.instance.getBoolean("IS_AGREED_SERVICES"));

        // Agreed once: the next start goes straight to the game.
        PrivatePolicyActivity again = Robolectric.buildActivity(PrivatePolicyActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingEndsTheAppWithoutStartingTheGame() {
        PrivatePolicyActivity policy = Robolectric.buildActivity(PrivatePolicyActivity.class).setup().get();
        // assertExits wraps the click because disagreeing ends the app; afterwards no agreement
        // flag may be stored.
        assertExits(() -> policy.findViewById(id(policy, "tv_disagree")).performClick());
        assertTrue(policy.isFinishing());
        assertNull(shadowOf(policy).getNextStartedActivity());
        assertFalse(PreferenceHelper.instance.getBoolean("IS_AGREED_PRIVACY"));
    }

    /** Keeps what WebView.setWebContentsDebuggingEnabled was last given, which Robolectric drops. */
    @Implements(WebView.class)
    public static class WebDebugging extends ShadowWebView {
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            enabled = on;
        }
    }

    @Test
    @Config(shadows = WebDebugging.class)
    public void aReleaseBuildKeepsWebDebuggingOffOnThePolicyAndAgreementPages() {
        // enabled is static and outlives a single test, so it is reset first; any page calling
        // setWebContentsDebuggingEnabled(true) would leave it true.
        WebDebugging.enabled = false;
        Robolectric.buildActivity(PrivatePolicyActivity.class).setup();
        // The game is started in release mode and the agreement page is reached from it, so both
        // WebView pages are built before enabled is checked.
        startGame(false);
        page(PrivacyServicesFragment.class);
        assertFalse(WebDebugging.enabled);
    }
}
