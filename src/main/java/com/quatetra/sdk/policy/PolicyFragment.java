/*
 * Presents the consent screen: a paragraph whose two bracketed titles are tappable links, plus
 * agree and disagree buttons. Tapping a link calls requestPolicy, which shows the loading
 * indicator and asks a PolicyPresenter for the service or privacy text. The presenter answers
 * through onPolicyLoaded, which opens the text in a PolicyWebDialog and hides the indicator again.
 * Agree hands off to the AgreeListener obtained from getService, and disagree opens a
 * PolicyDisagreeDialog. The indicator's visibility is shared state that also blocks repeated
 * requests.
 */
package com.quatetra.sdk.policy;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetra.common.util.AnimUtils;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.sdk.base.BaseDialogFragment2;

public class PolicyFragment extends BaseDialogFragment2 implements PolicyCallback {
    /**
     * Resolved in onViewCreated through getService; the agree handler calls it without a null
     * check, so it must be set before a tap.
     */
    public AgreeListener agreeListener;
    public PolicyLoader policyLoader;
    public ImageView loadingView;
    public TextView policyText;
    public Button disagreeButton;
    public Button agreeButton;
    /**
     * Set to true by the disagree handler in bindButtons.
     */
    public boolean forcedReading;

    /**
     * Packs the policy type and the forced_reading flag into the arguments Bundle, which
     * onViewCreated reads back, so they survive fragment re-creation.
     */
    public static PolicyFragment newInstance(int type, boolean forcedReading) {
        PolicyFragment policyFragment = new PolicyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("forced_reading", forcedReading);
        policyFragment.setArguments(bundle);
        return policyFragment;
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_policy";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        agreeListener = getService(AgreeListener.class);
        getArguments().getInt("type");
        boolean forced = getArguments().getBoolean("forced_reading");
        loadingView = findView("iv_loading");
        // The animation starts now, but setupPolicyText hides the view right away, so the spinner
        // is seen only while requestPolicy keeps it visible.
        AnimUtils.newRotateProgressAnim(loadingView, 8, 1000).start();

        policyText = findView("tv_policy");
        disagreeButton = findView("btn_disagree");
        agreeButton = findView("btn_agree");
        // The presenter gets this fragment as its PolicyCallback, so loaded text returns through
        // onPolicyLoaded.
        policyLoader = new PolicyPresenter(this);
        // 设置文本
        setupPolicyText();
        // With forced reading, the agree button starts at full opacity; otherwise this call is
        // skipped.
        if (forced) {
            setAgreeEnabled(true);
        }
        bindButtons();
    }

    public final void bindButtons() {
        // Agree only notifies the host through AgreeListener; this fragment does not dismiss
        // itself here.
        agreeButton.setOnClickListener(new OnFilteredClickListener(2000L) {
            @Override
            public void onFilteredClick(View view) {
                agreeListener.onAgree();
            }
        });
        disagreeButton.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View view) {
                // Disagree leaves the consent screen open: it records forcedReading and shows a
                // dialog whose close button only dismisses that dialog.
                forcedReading = true;
                new PolicyDisagreeDialog(view.getContext()).show();
            }
        });
    }

    /**
     * Changes only the alpha, 1.0 when enabled and 0.5 otherwise; click handling is untouched.
     */
    public final void setAgreeEnabled(boolean enabled) {
        agreeButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Maps type 2 to "privacy" and any other value to "service"; for example, the service link
     * passes 1 and gets "service".
     */
    public final void requestPolicy(int type) {
        // 忽略反复点击
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        policyLoader.loadPolicy(getActivity(), type == 2 ? "privacy" : "service");
        // The asset path calls onPolicyLoaded synchronously inside loadPolicy, before this line
        // runs; because the hide there is delayed by 500 ms, it still lands after the indicator is
        // made visible.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPolicyLoaded(final String policy, String type) {
        // Hiding the indicator 500 ms later also reopens requestPolicy to new taps.
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        }, 500);
        // Any type other than "privacy" gets the service agreement title.
        PolicyWebDialog dialog = TextUtils.equals(type, "privacy")
                ? new PolicyWebDialog(getActivity(), "隐私政策指引", policy)
                : new PolicyWebDialog(getActivity(), "服务协议指引", policy);
        dialog.show();
        policyText.post(new Runnable() {
            @Override
            public void run() {
                if (policyText.getHeight() < policyText.getHeight()) {
                    setAgreeEnabled(true);
                }
            }
        });
    }

    /**
     * Called once from onViewCreated; it hides the loading view and turns the two bracketed titles
     * into links.
     */
    public final void setupPolicyText() {
        loadingView.setVisibility(View.GONE);
        // 设置文本
        SpannableString spannable = new SpannableString(
                "        感谢您使用本游戏，请您在使用本游戏前充分阅读《服务协议》与《隐私政策》各条款，如您同意，请点击下方按钮【同意】开始使用我们的产品和服务。");
        // 设置超链接文本
        ClickableSpan serviceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                requestPolicy(1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Super is not called, so the default link colour and underline are not applied;
                // the colour comes from the ForegroundColorSpan set on the same range.
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                requestPolicy(2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        // 设置超链接颜色文本
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4AA3F1")), 30, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(serviceClickableSpan, 30, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4AA3F1")), 37, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacyClickableSpan, 37, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(spannable);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());// 此处设置点击事件时需要设置
        // A transparent highlight stops a coloured box from flashing over a tapped link.
        policyText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Implemented by the host and fetched through getService in onViewCreated.
     */
    public interface AgreeListener {
        void onAgree();
    }
}
