/*
 * Shows a payment page in a WebView inside a dialog fragment and passes the page's outcome to a
 * PayCallback supplied by the host. newInstance stores the order id and a flag in the arguments,
 * and onViewCreated reads them back, looks up the callback, configures the WebView, exposes
 * JsBridge to page scripts under the name "android" and loads one of two pages chosen by the flag.
 * The page pulls the order id, user id, token and extra info through the bridge and reports its
 * result back through it. The back key and the page's close call both end in onClose.
 */
package com.quatetra.sdk.pay;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.quatetra.sdk.api.CustomWebViewClient;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.api.WebViewConfigurer;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.core.QiyuSdkImpl;

public class PayFragment extends BaseDialogFragment2 {
  private static final String KEY_ORDER_ID = "order_id";
  private static final String KEY_IS_GC = "is_gs";
  public WebView webView;
  public PayCallback callback;
  public String orderId;

  public static PayFragment newInstance(String orderId, boolean isGs) {
    PayFragment fragment = new PayFragment();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_ORDER_ID, orderId);
    bundle.putBoolean(KEY_IS_GC, isGs);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public String getLayoutName() {
    return "qy2_fragment_pay";
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fetched before the page loads, so bridge calls and dismissOnBack have a callback to invoke.
    callback = getService(PayCallback.class);
    orderId = getArguments().getString(KEY_ORDER_ID);
    boolean isGc = getArguments().getBoolean(KEY_IS_GC);
    webView = findView("webview");
    WebViewConfigurer.configure(webView);
    webView.setWebViewClient(new CustomWebViewClient());
    webView.addJavascriptInterface(new JsBridge(), "android");
    String url = isGc ? "https://pay-cdn.example/#/paycoinv2" : "https://pay-cdn.example/#/payindex";
    webView.loadUrl(url);
  }

  @Override
  public void dismissOnBack() {
    callback.onClose();
  }

  public class JsBridge {
    @JavascriptInterface
    public void closeActivity() {
      callback.onClose();
    }

    @JavascriptInterface
    public void payCallBack(int status, String message) {
      // Status 500 maps to success and 501 to cancel; any other value, for example 0, is reported
      // as a failure.
      switch (status) {
        case 500:
          callback.onSuccess(message);
          break;
        case 501:
          callback.onCancel(message);
          break;
        default:
          callback.onFailure(message);
      }
    }

    @JavascriptInterface
    public String getPayData() {
      JsonObject data = new JsonObject();
      data.addProperty("order_id", orderId);
      return data.toString();
    }

    @JavascriptInterface
    public String getUserId() {
      return QiyuSdkImpl.getInstance().getUserOrDefault().getUserMiniId().toString();
    }

    @JavascriptInterface
    public String getUserToken() {
      return QiyuSdkImpl.getInstance().getUserOrDefault().getToken();
    }

    @JavascriptInterface
    public String getExtInfo() {
      return ParamsUtils.getExtInfo();
    }
  }

  public interface PayCallback {
    void onFailure(String message);

    void onSuccess(String message);

    void onCancel(String message);

    void onClose();
  }
}
