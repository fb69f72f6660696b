/*
 * Shows a customer service web page in a dialog fragment, with a JavaScript object named "android"
 * for page scripts. A back press and a close request from the page both call the host's
 * CloseListener.onClose. File picking goes through a FileChooser whose results arrive via
 * onActivityResult.
 */
package com.quatetra.sdk.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quatetra.common.util.AndroidBug5497Workaround;
import com.quatetra.sdk.api.CustomWebViewClient;
import com.quatetra.sdk.api.FileChooser;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.api.WebViewConfigurer;
import com.quatetra.sdk.base.BaseDialogFragment2;

/**
 * 客服Fragment
 */
public class CustomerServiceFragment2 extends BaseDialogFragment2 {

    /**
     * Obtained from getService in onViewCreated; back-press and page-close handling both call it.
     */
    private CloseListener closeListener;
    private WebView webView;
    /**
     * Holds the FileChooser that receives activity results, not the JavaScript bridge object.
     */
    private FileChooser jsBridge;

    public interface CloseListener {

        void onClose();

    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_customer_service";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results started through the IntentStarter built in onViewCreated.
        if (jsBridge != null) {
            jsBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        AndroidBug5497Workaround.assistView(findViewIn(view, "webview"));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeListener = getService(CloseListener.class);

        webView = findView("webview");
        WebViewConfigurer.configure(webView);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.addJavascriptInterface(new CustomerServiceBridge(), "android");

        // Picker intents are launched from this fragment, so their results return through
        // onActivityResult.
        jsBridge = FileChooser.create(webView, new FileChooser.IntentStarter() {
            @Override
            public void startForResult(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }
        });

        webView.loadUrl("https://h5.example/#/contactindex");
    }

    /**
     * A back press both dismisses and tells the host through onClose.
     */
    @Override
    public void dismissOnBack() {
        super.dismissOnBack();
        closeListener.onClose();
    }

    @SuppressWarnings("unused")
    private class CustomerServiceBridge {

        @JavascriptInterface
        public void onClose() {
            // Only notifies the host; this method does not dismiss the fragment itself.
            closeListener.onClose();
        }

        /**
         * Unlike the floating panel's bridge, this bridge returns an empty string for token, user
         * id and role info.
         */
        @JavascriptInterface
        public String getUserToken() {
            return "";
        }

        @JavascriptInterface
        public String getUserId() {
            return "";
        }

        @JavascriptInterface
        public String getRoleInfo() {
            return "";
        }

        @JavascriptInterface
        public String getExtInfo() {
            // Only this value comes from the SDK; the three other getters return empty strings.
            return ParamsUtils.getExtInfo();
        }

    }

}
