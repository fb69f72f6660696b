/*
 * Applies one set of settings to each WebView passed in, so that scripts, storage and cookies are
 * on before a page loads.
 */
package com.quatetra.sdk.api;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * SDK 内 H5 页面共用的 WebView 设置.
 */
public class WebViewConfigurer {

    @SuppressLint("SetJavaScriptEnabled")
    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Transparent, so whatever lies behind the WebView shows through wherever the page draws
        // nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
}
