/*
 * Shows the notice page in a WebView inside a dialog fragment. A bridge named "android" gives the
 * page's JavaScript the logged-in user's token and id and the shared ext info. The user travels as
 * a parcelable argument from newInstance to onViewCreated. The host supplies the close Callback
 * through getService.
 */
package com.quatetra.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.sdk.api.CustomWebViewClient;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.api.WebViewConfigurer;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.base.RedDotController;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.internal.data.User;

public class NoticeFragment extends BaseDialogFragment2 {
    public Callback callback;
    public User user;

    /**
     * Pages call these methods on a WebView background thread, not the UI thread. They read the
     * user field, which onViewCreated sets before registering the bridge.
     */
    public class JsBridge {

        @JavascriptInterface
        public String getUserToken() {
            return user.getToken();
        }

        @JavascriptInterface
        public String getUserId() {
            return user.getUserMiniId().toString();
        }

        @JavascriptInterface
        public String getExtInfo() {
            return ParamsUtils.getExtInfo();
        }

        @JavascriptInterface
        public void onNoticeRead() {
            // When the page reports the notices as read, the red dot on the floating controller is
            // cleared. Nothing happens if no floating controller exists.
            RedDotController redDot = QiyuSdkImpl.getInstance().getSelfChannel().getFloatingController();
            if (null != redDot) {
                redDot.markNoticesRead();
            }
        }
    }

    public static NoticeFragment newInstance(User user) {
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_notice";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both fields are filled before the WebView loads, so bridge calls and the close click can
        // rely on them.
        this.callback = getService(Callback.class);
        this.user = getArguments().getParcelable("user");

        // 初始化WebView
        WebView webView = findView("webview");
        WebViewConfigurer.configure(webView);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl("https://sdk-float.example/#/notice");

        findView("iv_close").setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                callback.onClose();
            }
        });
    }

    public interface Callback {

        public void onClose();
    }

}
