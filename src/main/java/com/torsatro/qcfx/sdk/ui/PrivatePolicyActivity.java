/*
 * A launch screen that shows the configured privacy policy HTML in a WebView. If IS_AGREED_PRIVACY
 * is already stored, it skips the page and goes straight on. Agreeing sets the privacy and
 * services flags, starts the activity whose class name comes from the qc_main.txt asset, and
 * finishes. Disagreeing finishes and ends the process. On an IOException it takes the same path as
 * agreeing.
 */
package com.torsatro.qcfx.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quatetra.common.util.FileUtils;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;

import io.reactivex.annotations.Nullable;

import java.io.IOException;

public class PrivatePolicyActivity extends Activity {
    private WebView webView;
    private TextView policy_title;
    /**
     * policy holds the HTML string that is displayed. main is the class name passed to
     * setClassName, and it stays null when reading the asset throws.
     */
    private String policy,user,main;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name in the app's own package, so qc_policy_layout must exist
        // in the host app's resources.
        setContentView(getResources().getIdentifier("qc_policy_layout", "layout", getPackageName()));

        try {
            // The asset is read first, so main is already set on every later path into
            // goGameActivity. If an IOException reaches the catch instead, main is still null and
            // goGameActivity only stores the flags and finishes.
            main = FileUtils.readAssetAsString(this, "qc_main.txt");
            policy = SdkLogic.getInstance().config.privacyPolicy;
            user = SdkLogic.getInstance().config.userAgreement;
            // A returning user skips the page. The return is needed because finish() does not stop
            // onCreate, and without it the views below would still be set up.
            if (PreferenceHelper.instance.getBoolean("IS_AGREED_PRIVACY")) {
                goGameActivity();
                return;
            }
            webView = findViewById(getResources().getIdentifier("web_view", "id", getPackageName()));

            policy_title = findViewById(getResources().getIdentifier("policy_title", "id", getPackageName()));


            findViewById(getResources().getIdentifier("tv_disagree", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // finish() closes only this activity, while System.exit(0) then ends the whole
                    // process.
                    System.exit(0);
                }
            });

            findViewById(getResources().getIdentifier("tv_agree", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goGameActivity();
                }
            });
            // 开启js页面
            webView.getSettings().setJavaScriptEnabled(true);

            // 开启在本地打开window.open打开的网页
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setDomStorageEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // The transparent colour plus a zero-alpha background drawable let the layout behind
            // the policy text show through.
            webView.setBackgroundColor(Color.TRANSPARENT);
            Drawable background = webView.getBackground();
            if (background != null)
            {
                background.setAlpha(0);
            }
            // Remote WebView debugging is turned on only when the app is built debuggable.
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            // The policy is loaded as an inline HTML string with a null base URL and UTF-8
            // encoding.
            webView.loadDataWithBaseURL(null,policy,"text/html","UTF-8",null);
        } catch (IOException e) {
            e.printStackTrace();
            goGameActivity();
        }
    }

    /**
     * Sets both the privacy and services flags at once, which PrivacyServicesFragment sets one per
     * step. finish() keeps back navigation from returning here. Without a readable qc_main.txt
     * there is no game activity to start, so the screen only finishes.
     */
    private void goGameActivity() {
        PreferenceHelper.instance.putBoolean("IS_AGREED_PRIVACY", true);
        PreferenceHelper.instance.putBoolean("IS_AGREED_SERVICES", true);
        if (main != null) {
            Intent it = new Intent();
            it.setClassName(this, main);
            startActivity(it);
        }
        finish();
    }
}
