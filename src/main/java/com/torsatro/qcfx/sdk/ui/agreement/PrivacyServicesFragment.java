/*
 * A two-step agreement dialog: agreementType 0 shows the privacy agreement and 1 shows the service
 * agreement. Agreeing at step 0 stores IS_AGREED_PRIVACY and opens a new type-1 instance, whose
 * result is forwarded to this instance's resultCallback. Agreeing at step 1 stores
 * IS_AGREED_SERVICES, calls restoreDialog() and reports true. The page URL comes from the
 * server-provided paramInfo when it has one, and otherwise is built from the H5 base URL.
 * Disagreeing opens a non-cancelable ExitDialog.
 */
package com.torsatro.qcfx.sdk.ui.agreement;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.base2.BaseRepository;
import com.torsatro.qcfx.sdk.base2.BasePresenter;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.config.ApiUrls;
import com.torsatro.qcfx.sdk.web.AgreementWebViewClient;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui2.ExitDialog;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;

/**
 * 用户隐私和服务协议对话框
 */
public class PrivacyServicesFragment extends BaseDialogFragment<BaseRepository, BaseView, BasePresenter<BaseRepository, BaseView>> {
    /**
     * Must be non-null by the time the service step is agreed to. The type-0 instance forwards to
     * it and the type-1 instance calls it directly.
     */
    public AgreementCallback resultCallback;

    public interface AgreementCallback {
        void onResult(boolean isAgree);
    }

    public TextView disagreeButton;
    public TextView agreeButton;
    public TextView titleView;
    public WebView webView;

    /**
     * Built when the instance is created from ApiUrls' h5SdkLoginUrl. It ends with '?' so that the
     * query parameters in onViewCreated can be appended directly.
     */
    public String url = ApiUrls.getInstance().h5SdkLoginUrl + "/pages/standard/qc_public_file/agreement_v2?";
    public int agreementType = 0; //0:隐私协议    1：服务协议

    /**
     * The type is stored with putSerializable as a boxed Integer, and onViewCreated reads it back
     * with getInt.
     */
    public static PrivacyServicesFragment newInstance(int agreementType) {
        Bundle args = new Bundle();
        PrivacyServicesFragment dialog = new PrivacyServicesFragment();
        args.putSerializable("agreementType", agreementType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public BaseView provideView() {
        return null;
    }

    @Override
    public String getLayoutId() {
        return "qcfx_privacy_and_services";
    }

    @Override
    public BasePresenter<BaseRepository, BaseView> createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument overwrites the field's default of 0 every time the view is created.
        agreementType = getArguments().getInt("agreementType");
        disagreeButton = getView().findViewById(ApiClient.getIdResId(getView().getContext(), "tv_disagree"));
        agreeButton = getView().findViewById(ApiClient.getIdResId(getView().getContext(), "tv_agree"));
        titleView = getView().findViewById(ApiClient.getIdResId(getView().getContext(), "tv_title"));
        webView = getView().findViewById(ApiClient.getIdResId(getView().getContext(), "web_view"));
        // 开启js页面
        webView.getSettings().setJavaScriptEnabled(true);
        // 开启在本地打开window.open打开的网页
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new AgreementWebViewClient(getActivity()));
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        Drawable background = webView.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
        // Remote WebView debugging is turned on only when the app is built debuggable.
        if ((getView().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        String gameId = SdkLogic.getInstance().config.gameId;
        String sdkPlatform = SdkLogic.getInstance().platform;
        // For example, type 0 with no paramInfo URL loads the base URL followed by
        // "gameId=<gameId>&sdkPlatform=<platform>&type=privacy". Type 1 ends in "&type=service"
        // instead.
        if (agreementType == 0) {
            titleView.setText("隐私协议引导");
            // A non-empty server-provided URL replaces the whole URL, and the gameId/platform
            // query is not added to it.
            if (SdkLogic.getInstance().paramInfo != null && !TextUtils.isEmpty(SdkLogic.getInstance().paramInfo.getPrivate_agreement_url())) {
                url = SdkLogic.getInstance().paramInfo.getPrivate_agreement_url();
            } else {
                url += "gameId=" + gameId + "&sdkPlatform=" + sdkPlatform + "&type=privacy";
            }
        } else {
            titleView.setText("服务协议引导");
            if (SdkLogic.getInstance().paramInfo != null && !TextUtils.isEmpty(SdkLogic.getInstance().paramInfo.getUser_agreement_url())) {
                url = SdkLogic.getInstance().paramInfo.getUser_agreement_url();
            } else {
                url += "gameId=" + gameId + "&sdkPlatform=" + sdkPlatform + "&type=service";
            }
        }
        Log.d("PrivacyServicesFragment", "onViewCreated: h5协议地址：" + url);
        webView.loadUrl(url);

        //不同意
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit dialog cannot be dismissed with back or an outside tap. This handler
                // neither closes the agreement dialog nor calls resultCallback.
                ExitDialog exitDialog = new ExitDialog(getActivity());
                exitDialog.setCancelable(false);
                exitDialog.callback = new ExitDialog.ExitDialogCallback() {
                };
                exitDialog.show();
            }
        });

        //同意
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementType == 0) {
                    PreferenceHelper.instance.putBoolean("IS_AGREED_PRIVACY", true);
                    // The privacy step chains straight into the service step. The new dialog's
                    // callback relays to this instance's resultCallback, so the first caller
                    // receives a single result after both steps.
                    PrivacyServicesFragment dialog = PrivacyServicesFragment.newInstance(1);
                    dialog.resultCallback = new AgreementCallback() {
                        @Override
                        public void onResult(boolean isAgree) {
                            resultCallback.onResult(isAgree);
                        }
                    };
                    SdkLogic.getInstance().showDialogFragment(dialog, false, false);
                } else {
                    PreferenceHelper.instance.putBoolean("IS_AGREED_SERVICES", true);
                    // restoreDialog() runs before the result is reported, so the callback sees the
                    // restored dialog state.
                    SdkLogic.getInstance().restoreDialog();
                    resultCallback.onResult(true);
                }
            }
        });
    }

}
