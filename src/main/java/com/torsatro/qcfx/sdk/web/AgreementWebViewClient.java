/*
 * Adds no overrides, so WebViewClient's default keeps link navigation inside the WebView; activity
 * is only stored.
 */
package com.torsatro.qcfx.sdk.web;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * 协议页的 WebViewClient：链接在页面内打开
 */
public class AgreementWebViewClient extends WebViewClient {
    public final Activity activity;

    public AgreementWebViewClient(Activity activity) {
        this.activity = activity;
    }
}
