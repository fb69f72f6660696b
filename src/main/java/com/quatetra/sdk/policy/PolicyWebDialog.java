/*
 * Shows a titled dialog that back press and outside touches cannot close and that renders a policy
 * string in a WebView. The constructor sets up the window and then inflates the views, so
 * construction alone loads the content. Show and dismiss are skipped when the owning activity is
 * finishing or the dialog is already in the requested state. The back control steps through the
 * WebView's history before it closes the dialog.
 */
package com.quatetra.sdk.policy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quatetra.common.util.ResourceUtils;

public class PolicyWebDialog extends Dialog {
    public Activity activity;
    public WebView webView;
    public String title;
    public String content;
    /**
     * Read by initViews to choose between loading content as HTML (false) or as a URL (true); that
     * read happens during construction.
     */
    public boolean urlMode = false;

    public PolicyWebDialog(Activity activity, String title, String content) {
        super(activity);
        this.activity = activity;
        this.content = content;
        this.title = title;
        // setupWindow must run first, because requestWindowFeature is only allowed before
        // setContentView, which initViews calls.
        setupWindow();
        initViews();
    }

    @Override
    public void dismiss() {
        // Skipped while the activity is finishing or when the dialog is not showing.
        if (!activity.isFinishing() && isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Resolves the view id from its resource name at runtime through ResourceUtils, then searches
     * under parent.
     */
    public <T extends View> T findViewByResName(View parent, String resName) {
        return parent.findViewById(ResourceUtils.getId(parent.getContext(), resName));
    }

    @Override
    public void setOnKeyListener(final DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public void show() {
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // that case is skipped, as is a second show.
        if (!activity.isFinishing() && !isShowing()) {
            super.show();
        }
    }

    /**
     * Returns true when it used the back step to go back in the WebView history, and false when
     * there was no history to go back to.
     */
    public boolean handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public final void setupWindow() {
        // A transparent window background lets the inflated layout supply the visible frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public final void initViews() {
        View contentView = View.inflate(activity, ResourceUtils.getLayout(activity, "qy_dialog_policy_layout"), null);
        setContentView(contentView);
        TextView tvTitle = findViewByResName(contentView, "qy_dialog_policy_title");
        tvTitle.setText(title);
        webView = findViewByResName(contentView, "qy_dialog_policy_web_view");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Both the background colour and the drawable's alpha are cleared so the dialog background
        // shows through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        Drawable webViewBackground = webView.getBackground();
        if (webViewBackground != null) {
            webViewBackground.setAlpha(0);
        }
        // Remote WebView debugging is turned on only for debuggable builds; the call is static and
        // affects every WebView in the process.
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        if (!urlMode) {
            // A null base URL and null history URL load the string as an HTML document decoded as
            // UTF-8.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(content);
        }
        // The back control goes back in the WebView history first and dismisses the dialog once
        // there is no history left.
        findViewByResName(contentView, "qy_dialog_policy_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!handleBack()) {
                    dismiss();
                }
            }
        });
    }
}
