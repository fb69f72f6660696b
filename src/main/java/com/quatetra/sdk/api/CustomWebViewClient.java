/*
 * Decides, for each navigation, whether the WebView loads the URL itself or hands it to another
 * app.
 */
package com.quatetra.sdk.api;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * http(s) 链接留在 WebView 里打开；其他协议（如支付应用的跳转）交给系统.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // false lets the WebView load the page as usual.
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // 没有能处理该链接的应用
        }
        // true tells the WebView not to load the URL, even when no app accepted it.
        return true;
    }
}
