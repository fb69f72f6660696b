/*
 * Hosts the checkout web page in a WebView with JavaScript and DOM storage on, and exposes
 * PayJsBridge to the page as the object android; the page URL carries the game id. It has no
 * presenter or view, and the back key goes through the same close call the page itself would use.
 */
package com.torsatro.qcfx.sdk.ui.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.base2.BaseRepository;
import com.torsatro.qcfx.sdk.base2.BasePresenter;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.bridge.PayJsBridge;
import com.torsatro.qcfx.sdk.config.ApiUrls;
import com.torsatro.qcfx.sdk.logic.SdkLogic;

/**
 * H5 收银台：页面通过 JS 对象 android（PayJsBridge）取订单并回传支付结果
 */
public class PaymentFragment extends BaseDialogFragment<BaseRepository, BaseView, BasePresenter<BaseRepository, BaseView>> {
    public WebView webView;
    public String paramsJson;

    @Override
    public String getLayoutId() {
        return "qcfx_payment";
    }

    @Override
    public BasePresenter<BaseRepository, BaseView> createPresenter() {
        return null;
    }

    @Override
    public BaseView provideView() {
        return null;
    }

    @Override
    public void onBackKey() {
        new PayJsBridge(this).closeOfficialPayWindow();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments with a paramsJson entry must be set before the fragment is shown, or
        // getArguments() returns null and this line fails.
        paramsJson = getArguments().getString("paramsJson");
        webView = view.findViewById(ApiClient.getIdResId(view.getContext(), "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PayJsBridge(this), "android");
        webView.loadUrl(ApiUrls.getInstance().h5SdkPayUrl + "/pages/standard/qc_sdk/qc_pay?gameId="
                + SdkLogic.getInstance().config.gameId);
    }
}
