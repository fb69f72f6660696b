/*
 * Checks SDK init: the splash-and-policy path, repeat and invalid calls, a server refusal, the
 * policy page's links and disagree button, and the update offer. Results reach the test as
 * "init:true" or "init:false" in the events list, and an "exit" entry marks the game being ended.
 * After init is called, the tests use idleFor(3100) before looking for the policy or update page.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.policy.PolicyDisagreeDialog;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.policy.PolicyWebDialog;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.update.NoWifiFragment;
import com.quatetra.sdk.update.UpdateFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class InitTest extends QiyuTestBase {

    @Test
    public void initShowsSplashAndPolicyThenReportsSuccess() {
        initAccepted();
        assertTrue(QiyuPrefs.isPolicyAccepted(activity));
        assertTrue(QiyuSdkImpl.getInstance().isSdkInitialized());
        // Exactly one init result is reported, and it is a success.
        assertEquals("[init:true]", events.toString());
    }

    @Test
    public void repeatInitAnswersAtOnceAndMissingArgumentsThrow() {
        initAccepted();
        // A second init after success answers synchronously: its entry is there without any
        // idling.
        QiyuSdk.instance().init(activity, callback);
        assertEquals("[init:true, init:true]", events.toString());
        assertThrows(IllegalArgumentException.class, () -> QiyuSdk.instance().init(null, callback));
        assertThrows(IllegalArgumentException.class, () -> QiyuSdk.instance().init(activity, null));
    }

    @Test
    public void refusedInitReportsFailureWithTheServerMessage() {
        // With no games on the server, init is refused and the failure toast carries the server's
        // message.
        server.backend.games.clear();
        QiyuSdk.instance().init(activity, callback);
        idleFor(3100);
        await("init result", () -> !events.isEmpty());
        assertEquals("[init:false]", events.toString());
        assertEquals("初始化失败：操作失败", ShadowToast.getTextOfLatestToast());
        assertFalse(QiyuSdkImpl.getInstance().isSdkInitialized());
    }

    @Test
    public void policyLinksShowTheTextAndDisagreeingKeepsThePage() {
        QiyuSdk.instance().init(activity, callback);
        idleFor(3100);
        PolicyFragment page = page(PolicyFragment.class);
        TextView text = view(page, "tv_policy");
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The second clickable span in the policy text opens the policy text dialog.
        links[1].onClick(text);
        await("policy text", () -> ShadowDialog.getLatestDialog() instanceof PolicyWebDialog);
        click(page, "btn_disagree");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PolicyDisagreeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Disagreeing only shows a dialog: no init result is reported and the policy stays
        // unaccepted.
        assertTrue(events.isEmpty());
        assertFalse(QiyuPrefs.isPolicyAccepted(activity));
    }

    @Test
    public void newVersionIsOfferedAndDecliningItOffWifiGoesOnUnlessTheUpdateIsForced() throws Exception {
        // A version code of 2 for the game makes the server offer a newer version.
        server.backend.games.get("10001").version_info.version_code = 2;
        QiyuSdk.instance().init(activity, callback);
        idleFor(3100);
        click(page(PolicyFragment.class), "btn_agree");
        UpdateFragment update = page(UpdateFragment.class);
        assertEquals("发现新版本1.1.0", ((TextView) view(update, "tv_title")).getText().toString());
        click(update, "btn_update");
        NoWifiFragment noWifi = page(NoWifiFragment.class);
        assertTrue(((TextView) view(noWifi, "tv_content")).getText().toString().contains("52.3MB"));
        assertEquals("暂不更新", ((TextView) view(noWifi, "btn_exit")).getText().toString());
        // Init stays pending while the update pages are shown.
        assertTrue(events.isEmpty());
        click(noWifi, "btn_exit");
        // Declining a non-forced update lets init finish with success.
        await("init result", () -> events.contains("init:true"));

        // the next start, the policy accepted: a forced update declined ends the game
        resetQiyu();
        server.backend.games.get("10001").version_info.forced_update = true;
        // The policy was accepted in the previous run, so the update page comes without the policy
        // page.
        QiyuSdk.instance().init(activity, callback);
        idleFor(3100);
        click(page(UpdateFragment.class), "btn_update");
        NoWifiFragment forced = page(NoWifiFragment.class);
        assertEquals("退出游戏", ((TextView) view(forced, "btn_exit")).getText().toString());
        click(forced, "btn_exit");
        assertEquals("[init:true, exit]", events.toString());
        // Declining the forced update reports exit and kills the process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
