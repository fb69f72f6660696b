/*
 * Privacy-policy gate in front of the game. It reads two assets: the class name of the next
 * activity and an HTML policy text. If acceptance is already stored in QiyuPrefs, it forwards at
 * once. Otherwise it shows the HTML in a transparent WebView with two buttons. Agree stores
 * acceptance and forwards. Disagree closes the screen and ends the process. Any exception during
 * setup forwards if the class name was read, and otherwise just closes.
 */
package com.quatetra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quatetra.common.util.FileUtils;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.self.data.QiyuPrefs;

public class QiyuSplashPolicyActivity extends Activity {

    /**
     * main holds the next activity's class name from qc_main.txt; policy holds the HTML from
     * qc_custom_policy_privacy.txt.
     */
    public String main, policy;
    public TextView policyTitle;
    public String user;
    public WebView webView;

    /**
     * Acceptance is saved only by the agree button, so after a failed setup this screen shows again.
     */
    private void goGameActivity() {
        Intent intent = new Intent();
        // setClassName with a Context resolves the class inside this app's own package, so main
        // must name an activity of this app.
        intent.setClassName(QiyuSplashPolicyActivity.this, main);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayout(this, "qy_splash_policy_layout"));
        try {
            // Both assets are read before the acceptance check. If the policy asset is missing, an
            // accepted user still goes through the catch, and since main was already read they are
            // forwarded there.
            this.main = FileUtils.readAssetAsString(this, "qc_main.txt");
            this.policy = FileUtils.readAssetAsString(this, "qc_custom_policy_privacy.txt");
            if (QiyuPrefs.isPolicyAccepted(this)) {
                goGameActivity();
                return;
            }

            this.webView = findViewById(ResourceUtils.getId(this, "web_view"));
            this.policyTitle = findViewById(ResourceUtils.getId(this, "policy_title"));

            findViewById(ResourceUtils.getId(this, "tv_disagree")).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    finish();
                    // finish() alone would only close this screen; System.exit(0) then ends the
                    // whole process.
                    System.exit(0);
                }
            });

            findViewById(ResourceUtils.getId(this, "tv_agree")).setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    QiyuPrefs.setPolicyAccepted(QiyuSplashPolicyActivity.this, true);
                    goGameActivity();
                }
            });

            webView.getSettings().setJavaScriptEnabled(true);

            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setDomStorageEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);//禁用水平滚动条
            webView.setVerticalScrollBarEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // The transparent color and the zero-alpha background together let the layout behind
            // the WebView show through.
            webView.setBackgroundColor(Color.TRANSPARENT);
            Drawable background = webView.getBackground();
            if (background != null) background.setAlpha(0);
            WebView.setWebContentsDebuggingEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");


            // With a null base URL the HTML loads under about:blank, so relative links inside the
            // policy have nothing to resolve against.
            webView.loadDataWithBaseURL(null,this.policy, "text/html","UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
            // main is still null only if reading qc_main.txt itself threw, and then there is no
            // target to start.
            if (main != null) goGameActivity();
            else finish();
        }
    }
}
