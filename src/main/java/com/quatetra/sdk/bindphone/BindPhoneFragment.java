/*
 * Dialog fragment that binds a phone number to the User passed in its arguments. onViewCreated
 * finds the views, gets a Listener from the host through getService and creates a
 * BindPhonePresenter that calls back through the BindPhoneView methods. Input is checked locally
 * before any request. A static countdown timer plus CaptchaThrottle limit how often captchas can
 * be sent. Cancel, back and a successful bind are reported to the Listener; the fragment does not
 * dismiss itself. Sizing is adapted on width against a 700 dp design.
 */
package com.quatetra.sdk.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetra.common.util.CaptchaCountdownTimer;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.api.CaptchaThrottle;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.dialog.LoadingDialog2;
import com.quatetra.sdk.internal.data.User;

import java.util.Locale;

import me.jessyan.autosize.internal.CustomAdapt;

public class BindPhoneFragment extends BaseDialogFragment2 implements BindPhoneView , CustomAdapt{

    /**
     * All view fields and presenter are assigned in onViewCreated; the BindPhoneView callbacks
     * read phoneInput's context, so they assume the view exists.
     */
    public EditText phoneInput;
    public EditText captchaInput;
    public TextView sendCaptchaButton;
    public TextView bindButton;
    public TextView cancelButton;
    public BindPhonePresenter presenter;
    public Listener listener;
    /**
     * 验证码计时器。
     * 注意：该计时器为静态变量，不依赖于此 Fragment 实例。
     */
    public static final CaptchaCountdownTimer countdownTimer = new CaptchaCountdownTimer(60);

    /**
     * Use this instead of the constructor: onViewCreated reads "user" from the arguments and would
     * fail on a fragment without them.
     */
    public static BindPhoneFragment newInstance(User user) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCaptchaSent() {
        final Context context = phoneInput.getContext();
        // The timer is started and the send recorded only on success, so a failed send neither
        // locks the button nor counts toward the throttle.
        countdownTimer.start();
        CaptchaThrottle.recordCaptchaSend(context);
        Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
    }

    public void onCaptchaFailed(String message) {
        final Context context = phoneInput.getContext();
        // The regex matches the whole string, so whitespace-only text such as "  " also falls back
        // to the default send-failure message.
        if( TextUtils.isEmpty(message) || message.matches("\\s*")){
            message= "发送失败";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void onBindFailed(String message) {
        // Closes the loading dialog opened by the bind click before showing the error.
        LoadingDialog2.dismissCurrent();
        final Context context = phoneInput.getContext();

        if( TextUtils.isEmpty(message) || message.matches("\\s*")){
            message= "绑定失败";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void onBindSuccess() {
        LoadingDialog2.dismissCurrent();
        // Reports success to the host, which decides what to do with the dialog.
        listener.onSuccess();
    }

    public interface Listener {

        void onCancel();

        void onSuccess();
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_bind_phone";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener = getService(Listener.class);
        User user = getArguments().getParcelable("user");
        presenter = new BindPhonePresenter(BindPhoneFragment.this);
        final Context context = getView().getContext();
        FrameLayout title = findView("fl_title");
        View backButton = findView("iv_back");
        phoneInput = findView("et_phone");
        captchaInput = findView("et_captcha");
        sendCaptchaButton = findView("btn_send_captcha");
        bindButton = findView("btn_bind");
        cancelButton = findView("btn_cancel");



        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        countdownTimer.setTextView(sendCaptchaButton);
        // getDimension returns pixels, so the sp resource is already scaled for this device when
        // passed to the timer.
        float sp16 = context.getResources().getDimension(ResourceUtils.getDimen(context, "qy2_sp_16"));
        countdownTimer.setCountdownTextSize(sp16);

        sendCaptchaButton.setOnClickListener(new OnFilteredClickListener(3000) {
            public void onFilteredClick(View v) {

                // The throttle is checked before validation. For example, a wait of 5 gives a
                // toast with 5 in it and no request.
                int freezeMinutes = CaptchaThrottle.getCaptchaWaitMinutes(context);
                if (freezeMinutes > 0) {
                    String msg = String.format(Locale.CHINA, "操作频繁%d分钟后再试试", freezeMinutes);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // getFirstError returns the first failing rule's message, or null when all pass.
                // An empty field reports the hint text; a 10-digit number fails the 11-length
                // rule.
                String error = TextUtils.check(phoneInput)
                        .isEmpty(getStringByName("qy2_et_hint_input_phone"))
                        .isNotLength(11, getStringByName("qy2_edit_text_phone_illegal_length"))
                        .getFirstError();
                if (error != null) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    return;
                }
                presenter.sendCaptcha(phoneInput.getText().toString());
            }
        });

        bindButton.setOnClickListener(new OnFilteredClickListener(2000) {
            public void onFilteredClick(View v) {
                // The same phone rules run first, then the captcha must be non-empty and exactly 6
                // characters; only the first failure is shown.
                String error =
                        TextUtils.check(phoneInput)
                        .isEmpty(getStringByName("qy2_et_hint_input_phone"))
                        .isNotLength(11, getStringByName("qy2_edit_text_phone_illegal_length"))
                        .check(captchaInput)
                        .isEmpty(getStringByName("qy2_et_hint_input_captcha"))
                        .isNotLength(6, getStringByName("qy2_edit_text_captcha_illegal_length"))
                        .getFirstError();
                if (error != null) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog appears only after validation passes, and onBindFailed or
                // onBindSuccess dismisses it.
                LoadingDialog2.show(context);
                presenter.bindPhone(phoneInput.getText().toString(), captchaInput.getText().toString(), user);
            }
        });
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 700;
    }
}
