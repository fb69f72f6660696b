/*
 * Runs a password reset screen for phone accounts: the user enters a phone number, an SMS code and
 * a new password twice, and PasswordResetPresenter sends the requests and answers through the
 * PasswordResetCallback methods here. onViewCreated creates the presenter, looks up the views by
 * name and then attaches the listeners, which read those view fields. Text watchers keep the
 * submit button enabled only while all four fields are non-empty. The send and submit clicks
 * validate input locally, show a loading dialog and call the presenter, and every presenter
 * callback here dismisses that dialog. A successful code send starts a 60-second countdown on the
 * send button, and a successful reset or a back press shows AccountLoginFragment through
 * FlowManager.
 */
package com.quatetra.sdk.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetra.common.util.CaptchaCountdownTimer;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.reset.PasswordResetCallback;
import com.quatetra.sdk.reset.PasswordResetPresenter;
import com.quatetra.sdk.api.CaptchaThrottle;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.base.FlowManager;
import com.quatetra.sdk.dialog.LoadingDialog2;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.UserInfo;

import java.util.Locale;

import me.jessyan.autosize.internal.CustomAdapt;

public class PhoneForgetFragment extends BaseDialogFragment2 implements AuthListener, PasswordResetCallback, CustomAdapt {


    /**
     * Static, so one timer is shared by every instance of this fragment and outlives any single
     * view; it is started on each successful code send.
     */
    public static final CaptchaCountdownTimer captchaTimer = new CaptchaCountdownTimer(60L);
    public EditText phoneInput;
    public EditText captchaInput;
    public TextView sendCaptchaButton;
    public EditText passwordFirstInput;
    public EditText passwordSecondInput;

    public ImageView passwordFirstToggle;

    public ImageView passwordSecondToggle;

    public TextView submitButton;
    /**
     * Drives the send button's per-second countdown; it is replaced on each successful send and
     * cancelled in onDestroy.
     */
    public CountDownTimer countDownTimer;

    public PasswordResetPresenter presenter;

    public View clearIcon;

    public PhoneForgetFragment() {
    }

    /**
     * Arguments are an empty Bundle, so the fragment reads no input from its arguments.
     */
    public static BaseDialogFragment2 newInstance() {
        PhoneForgetFragment fragment = new PhoneForgetFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getLayoutName() {
        return "qy_login_phone_forget_layout";
    }

    /**
     * With CustomAdapt from AndroidAutoSize, true plus getSizeInDp makes the screen lay out as if
     * it were 700 dp wide.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 700;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before the listeners are attached, because the send and submit
        // clicks call it.
        presenter = new PasswordResetPresenter(this);
        // bindViews must run before bindListeners, which dereferences every view field and would
        // throw on a null field.
        bindViews();
        bindListeners();
    }

    public final void bindListeners() {
        findView("qy_phone_account_back").setOnClickListener(v -> backToLogin());
        findView("kefu").setOnClickListener(v -> FlowManager.getInstance().showDefaultDialog());
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each of the four watchers repeats this test, using s for its own field because
                // getText may not reflect the change yet. For example, with a phone number typed
                // and the captcha still empty, the button stays disabled.
                if (captchaInput.getText().toString().length() > 0
                        && s.length() > 0
                        && passwordFirstInput.getText().toString().length() > 0
                        && passwordSecondInput.getText().toString().length() > 0
                ) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
                // Only the phone field drives the clear icon, so the icon shows whenever the phone
                // field holds at least one character.
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneInput.getText().toString().length() > 0
                        && s.length() > 0
                        && passwordFirstInput.getText().toString().length() > 0
                        && passwordSecondInput.getText().toString().length() > 0
                ) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordFirstInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneInput.getText().toString().length() > 0
                        && s.length() > 0
                        && captchaInput.getText().toString().length() > 0
                        && passwordSecondInput.getText().toString().length() > 0
                ) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordSecondInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneInput.getText().toString().length() > 0
                        && s.length() > 0
                        && captchaInput.getText().toString().length() > 0
                        && passwordFirstInput.getText().toString().length() > 0
                ) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearIcon.setOnClickListener(v -> phoneInput.setText(""));
        passwordFirstToggle.setOnClickListener(v -> {
                    // Exact comparison with TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 +
                    // 128 = 129). Any other input type, including one with extra flags, falls to
                    // the else branch and masks the text.
                    if (passwordFirstInput.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT)) {
                        passwordFirstInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        passwordFirstToggle.setImageResource(ResourceUtils.getMipmap(getActivity(), "qy_login_icon_show"));
                    } else {
                        passwordFirstInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                        passwordFirstToggle.setImageResource(ResourceUtils.getMipmap(getActivity(), "qy_login_icon_hide"));
                    }
                    // Puts the cursor back at the end of the text after the input type changes.
                    passwordFirstInput.setSelection(passwordFirstInput.getText().length());
                }
        );
        passwordSecondToggle.setOnClickListener(v -> {
                    if (passwordSecondInput.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT)) {
                        passwordSecondInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        passwordSecondToggle.setImageResource(ResourceUtils.getMipmap(getActivity(), "qy_login_icon_show"));
                    } else {
                        passwordSecondInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                        passwordSecondToggle.setImageResource(ResourceUtils.getMipmap(getActivity(), "qy_login_icon_hide"));
                    }
                    // Puts the cursor back at the end of the second field after its input type
                    // changes, as for the first field.
                    passwordSecondInput.setSelection(passwordSecondInput.getText().length());
                }
        );
        sendCaptchaButton.setOnClickListener(v -> {

            // The throttle check runs before validation, so a throttled user is told to wait even
            // when the number is invalid.
            int remainMinutes = CaptchaThrottle.getCaptchaWaitMinutes(getActivity());
            if (remainMinutes > 0) {
                Toast.makeText(getActivity(), String.format(
                        Locale.CHINA,
                        "操作频繁%d分钟后再试试",
                        remainMinutes
                ), Toast.LENGTH_SHORT).show();
                return;
            }
            // 1. 本地校验手机号格式
            String errorMsg = TextUtils.check(phoneInput)
                    .isEmpty(getStringByName("qy2_et_hint_input_phone"))
                    .isNotLength(11, getStringByName("qy2_edit_text_phone_illegal_length"))
                    .getFirstError();
            // getFirstError yields only the first failed rule, so an empty field reports the
            // empty-field hint, not the length hint.
            if (errorMsg != null) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                return;
            }

            // 2. 调用 API
            LoadingDialog2.show(getActivity());
            // The loading dialog shown above stays up until onCodeSent or onCodeFailed dismisses
            // it.
            presenter.sendResetCode(phoneInput.getText().toString());


        });
        // Rules run in field order and stop at the first failure. For example, a 10-digit phone
        // reports the length message even if the password is also wrong. The new password must
        // pass both isShort(6) and isLong(16), and the second field is only compared with the
        // first.
        submitButton.setOnClickListener(v -> {
            // 1. 校验
            String errorMsg = TextUtils.check(phoneInput)
                    .isEmpty(getStringByName("qy2_et_hint_input_phone"))
                    .isNotLength(11, getStringByName("qy2_edit_text_phone_illegal_length"))

                    .check(captchaInput)
                    .isEmpty(getStringByName("qy2_et_hint_input_captcha"))
                    .isNotLength(6, getStringByName("qy2_edit_text_captcha_illegal_length"))

                    .check(passwordFirstInput)
                    .isEmpty(getStringByName("qy2_et_hint_input_password"))
                    .isShort(6, getStringByName("qy2_et_hint_input_password_limits"))
                    .isLong(16, getStringByName("qy2_et_hint_input_password_limits"))
                    .isNotEquals(passwordSecondInput.getText(), getStringByName("qy2_edit_text_password_confirm_not_equals"))


                    .getFirstError();

            if (errorMsg != null) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                return;
            }

            // 2. 调用 API
            LoadingDialog2.show(getActivity());
            // Both password fields are sent to the presenter even though local validation already
            // checked that they match.
            presenter.resetPassword(
                    phoneInput.getText().toString(),
                    captchaInput.getText().toString(),
                    passwordFirstInput.getText().toString(),
                    passwordSecondInput.getText().toString()
            );
        });
    }

    public final void bindViews(){
        phoneInput = findView("et_phone");
        captchaInput = findView("et_captcha");
        sendCaptchaButton = findView("btn_send_captcha");
        passwordFirstInput = findView("et_password_first");
        passwordSecondInput = findView("et_password_second");
        passwordFirstToggle = findView("password_cb_first");
        passwordSecondToggle = findView("password_cb_second");
        submitButton = findView("btn_submit");
        clearIcon = findView("qy_login_icon_clear");
    }

    @Override
    public void onCodeSent() {
        // Closes the loading dialog opened by the send click before the countdown starts.
        LoadingDialog2.dismissCurrent();
        captchaTimer.start();
        // Records the send with CaptchaThrottle, which the send click checks before allowing
        // another request.
        CaptchaThrottle.recordCaptchaSend(getActivity());
        Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
        try {
            // Cancels any earlier countdown first, so two timers never update the same button at
            // once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Runs for 60 seconds with 1-second ticks. The button stays disabled until onFinish
            // restores its label, colour and enabled state.
            countDownTimer = new CountDownTimer(60 * 1000L, 1 * 1000L) {

                @Override
                public void onFinish() {
                    sendCaptchaButton.setEnabled(true);
                    sendCaptchaButton.setTextColor(Color.parseColor("#E7474B"));
                    sendCaptchaButton.setText("获取验证码");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining time, so 59,800 ms shows as 59s.
                    long time = millisUntilFinished / 1000;
                    sendCaptchaButton.setEnabled(false);
                    sendCaptchaButton.setTextColor(Color.parseColor("#999999"));
                    sendCaptchaButton.setText("重新获取" + time + "s");
                }
            }.start();
        } catch (Exception ex) {
            // Any failure while building the countdown is only logged; the success toast has
            // already been shown.
            ex.printStackTrace();
        }

    }

    @Override
    public void onCodeFailed(String message) {
        LoadingDialog2.dismissCurrent();
        final String defaultText = "发送失败";
        // Falls back to the default text when the message is empty per TextUtils.isEmpty or
        // consists only of whitespace; matches tests the whole string, so a single space
        // qualifies.
        if (TextUtils.isEmpty(message) || message.matches("\\s*")) {
            message = defaultText;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPasswordReset() {
        LoadingDialog2.dismissCurrent();
        // A successful reset leaves this screen for the account login screen, the same destination
        // as backToLogin.
        FlowManager.getInstance().showFragment(AccountLoginFragment.newInstance());
    }

    @Override
    public void onPasswordResetFailed(String message) {
        LoadingDialog2.dismissCurrent();
        final String defaultText = "修改失败";
        // Same fallback as onCodeFailed, but with the reset failure default text.
        if (TextUtils.isEmpty(message) || message.matches("\\s*")) {
            message = defaultText;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginSuccess(User user, UserInfo userInfo) {

    }

    @Override
    public void onLoginFailed(String message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick and onFinish from touching the send button after the
        // fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void dismissOnBack() {
        super.dismissOnBack();
        // Runs after the base class's back handling, so a back press ends on the account login
        // screen.
        backToLogin();
    }

    public final void backToLogin() {
        FlowManager.getInstance().showFragment(AccountLoginFragment.newInstance());
    }
}
