/*
 * Exposes payment calls to the page in the payment fragment's WebView and turns the page's reports
 * into PayResult callbacks on SdkLogic. Script calls arrive off the main thread, so every step
 * that touches views or the game callback is posted first, either to the WebView or to SdkLogic's
 * handler.
 */
package com.torsatro.qcfx.sdk.bridge;

import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.data.entity.PayResultEntity;
import com.torsatro.qcfx.sdk.device.DeviceInfo;
import com.torsatro.qcfx.sdk.h5.PayJsInterface;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

public class PayJsBridge implements PayJsInterface {
    public final PaymentFragment paymentFragment;

    public PayJsBridge(PaymentFragment fragment) {
        this.paymentFragment = fragment;
    }

    @Override
    @JavascriptInterface
    public void closeOfficialPayWindow() {
        Log.d("QCFX_LOG", "closeOfficialPayWindow: ");
        // Posting to the WebView runs the dialog restore and the CANCEL report on the UI thread.
        paymentFragment.webView.post(new Runnable() {
            @Override
            public void run() {
                SdkLogic.getInstance().restoreDialog();
                SdkLogic.getInstance().callback.onPayResult(new PayResult(PayResult.Type.CANCEL, "支付取消"));

            }
        });
    }

    @Override
    @JavascriptInterface
    public void evokePayment(int type, String url) {
        Log.d("QCFX_LOG", "closeOfficialPayWindow: ");
        // A URL whose scheme is javascript is dropped, so only other schemes reach loadUrl; a null
        // url passes this check.
        if (isScriptUrl(url)) {
            return;
        }
        paymentFragment.webView.post(new Runnable() {
            @Override
            public void run() {
                paymentFragment.webView.loadUrl(url);
            }
        });
    }

    private static boolean isScriptUrl(String url) {
        if (url == null) {
            return false;
        }
        // The url is trimmed before parsing and the scheme trimmed and compared ignoring case, so
        // " JavaScript:" with a leading space is still caught.
        String scheme = Uri.parse(url.trim()).getScheme();
        return scheme != null && scheme.trim().equalsIgnoreCase("javascript");
    }

    @JavascriptInterface
    @Override
    public String getExtInfo() {
        return DeviceInfo.getInstance().toJson();
    }

    @JavascriptInterface
    @Override
    public String getOfficialOrderInfo() {
        return paymentFragment.paramsJson;
    }

    @JavascriptInterface
    @Override
    public String getOrderParams() {
        return null;
    }

    @JavascriptInterface
    @Override
    public String getToken() {
        return SdkLogic.getInstance().loginEntity.getToken();
    }

    @JavascriptInterface
    @Override
    public void onPaymentResult(String res) {
        Log.d("QCFX_LOG", "onPaymentResult: " + res);
        // Parsing runs on the calling thread, so malformed JSON throws there and nothing is
        // posted.
        PayResultEntity payResultEntity = new Gson().fromJson(res, PayResultEntity.class);
        // The script calls this on a thread of its own; the result is handled on the main thread.
        SdkLogic.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                // Status "2" reports SUCCESS, "3" FAILED and any other value CANCEL; restoreDialog
                // runs after the callback in every case.
                if(payResultEntity.getStatus().equals("2")) {
                    SdkLogic.getInstance().callback.onPayResult(new PayResult(PayResult.Type.SUCCESS));
                } else if (payResultEntity.getStatus().equals(("3"))) {
                    SdkLogic.getInstance().callback.onPayResult(new PayResult(PayResult.Type.FAILED,"支付失败！"));
                } else {
                    SdkLogic.getInstance().callback.onPayResult(new PayResult(PayResult.Type.CANCEL,"支付取消！"));
                }

                SdkLogic.getInstance().restoreDialog();
            }
        });
    }
}
