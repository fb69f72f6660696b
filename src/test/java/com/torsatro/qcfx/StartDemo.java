/*
 * Follows the app's own start path instead of startGame. It finds the launcher activity in the
 * manifest, agrees on its page, and builds GameActivity from the intent that activity started. It
 * then signs in through LoginFragment and CertificationFragment. A recursive view walk turns each
 * screen into text for printing.
 */
package com.torsatro.qcfx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.torsatro.qcfx.game.GameActivity;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start (not part of the test suite): launches the manifest's launcher with the backend
 * stand-in up, agrees to the privacy page, reaches the game and its SDK init, logs in as a new player
 * and prints each screen and what the game's callbacks receive.
 */
public class StartDemo extends QcfxTestBase {

    static void print(String screen, String text) {
        // (?m)^ matches at each line start, so "a\nb" prints as "   a\n   b" under the "== screen"
        // heading.
        System.out.println("== " + screen + "\n" + text.trim().replaceAll("(?m)^", "   ") + "\n");
    }

    static String texts(View v) {
        if (v instanceof WebView) {
            // HTML given through loadDataWithBaseURL is printed as text; a page loaded by URL
            // appears as "[page url]".
            String html = shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null
                    ? shadowOf((WebView) v).getLastLoadDataWithBaseURL().data : "[page " + shadowOf((WebView) v).getLastLoadedUrl() + "]";
            // Strips tags, collapses runs of spaces and tabs, and drops whitespace after each
            // newline, so "<p>a</p>\n  <p>b</p>" becomes roughly " a \n b ".
            return html.replaceAll("<[^>]+>", " ").replaceAll("[ \\t]+", " ").replaceAll("\\n\\s*", "\n") + "\n";
        }
        // Checked before TextView, because EditText extends TextView; in the other order, the hint
        // would never be printed.
        if (v instanceof EditText) {
            return "[" + ((EditText) v).getHint() + "] " + ((EditText) v).getText() + "\n";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        // A plain view that is neither text nor a group adds nothing; groups add their children's
        // text in child order.
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws when the manifest declares no launcher activity for this package.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        print("app", RuntimeEnvironment.getApplication().getClass().getName() + " started; launcher "
                + launcher.activityInfo.name);
        Activity policy = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                launch).setup().get();
        print(launcher.activityInfo.name, texts(policy.getWindow().getDecorView()));
        System.out.println("-> 同意");
        policy.findViewById(id(policy, "tv_agree")).performClick();
        // The agree click starts the next activity; Robolectric records the intent instead of
        // launching it, and it is null if nothing was started.
        Intent next = shadowOf(policy).getNextStartedActivity();
        // Built from the recorded intent, not through startGame, so the agreement preferences come
        // from the policy page, not from the test.
        controller = Robolectric.buildActivity(GameActivity.class, next).setup();
        game = controller.get();
        // Waits for any init result, success or failure, so the demo prints either.
        waitFor("init", () -> shown().contains("onInitResult"));
        print(next.getComponent().getClassName() + " (its callbacks)", shown());

        LoginFragment login = page(LoginFragment.class);
        print("LoginFragment", texts(login.getView()));
        System.out.println("-> 账号 demo01 / 密码 secret123, 登录");
        type(login, "et_account", "demo01");
        type(login, "et_password", "secret123");
        // demo01 has not been registered before, and the certification page follows this login.
        click(login, "tv_login");
        CertificationFragment cert = page(CertificationFragment.class);
        print("CertificationFragment", texts(cert.getView()));
        System.out.println("-> 张三 / " + ADULT_ID + ", 提交认证");
        type(cert, "et_name", "张三");
        type(cert, "et_id_card_number", ADULT_ID);
        click(cert, "tv_bind");
        waitFor("role report", () -> shown().contains("onReportRoleInfoResult"));
        print(next.getComponent().getClassName() + " (its callbacks)", texts(game.getWindow().getDecorView()));
    }
}
