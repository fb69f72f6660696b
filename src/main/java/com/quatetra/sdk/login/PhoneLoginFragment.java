/*
 * Runs the phone login screen, with SMS-code login, one-tap login through AliYunPhoneUtil and a
 * switch to account login. onViewCreated builds the two presenters, then runs initViews before
 * setupClickListeners, so pre-filling the saved phone and policy state does not fire the
 * listeners. Verification-code and login requests go to PhoneLoginPresenter, which reports back
 * through onCodeSent, onCodeFailed, onLoginSuccess and onLoginFailed. Agreement links go to
 * PolicyPresenter, which answers through onPolicyLoaded. The static captchaTimer is shared by
 * every instance, while captchaCountdown only drives this page's button label.
 */
package com.quatetra.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.quatetra.common.util.CaptchaCountdownTimer;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.aliyun.AliYunPhoneUtil;
import com.quatetra.sdk.api.CaptchaThrottle;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.dialog.LoadingDialog2;
import com.quatetra.sdk.policy.PolicyCallback;
import com.quatetra.sdk.policy.PolicyPresenter;
import com.quatetra.sdk.policy.PolicyWebDialog;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.base.FlowManager;

import java.util.Locale;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 手机号登录Fragment
 */
public class PhoneLoginFragment extends BaseDialogFragment2 implements PolicyCallback, AuthListener, CustomAdapt {

    /**
     * Shared across instances because it is static. It is started each time a code is sent, next
     * to the throttle record.
     */
    public static final CaptchaCountdownTimer captchaTimer = new CaptchaCountdownTimer(60);
    public EditText phoneInput;
    public EditText captchaInput;
    public TextView sendCaptchaButton;
    public CheckBox policyCheckBox;
    public TextView policyText;
    public TextView submitButton;
    public CountDownTimer captchaCountdown;
    /**
     * Set only when the SMS form is submitted. onLoginSuccess falls back to the user's mobile
     * number when it is empty, as after a one-tap login.
     */
    public String phone;
    public PolicyPresenter agreementPresenter;
    public PhoneLoginPresenter loginPresenter;
    public LoginPageBase.LoginResultListener loginCallback;
    public ImageView clearPhoneIcon;
    public TextView phoneLoginButton, passwordLoginButton;
    public Dialog agreementDialog;
    /**
     * Kept so onDestroy can tell whether the singleton still holds this page's callback or a newer
     * page's.
     */
    public AliYunPhoneUtil.TokenCallback tokenCallback;

    /**
     * Attaches an empty argument bundle. No arguments are read by the code shown.
     */
    public static BaseDialogFragment2 newInstance() {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getLayoutName() {
        return "qy_base_login_layout";
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth returning true, the AndroidAutoSize CustomAdapt contract scales this
        // layout so the screen width counts as 700 dp.
        return 700;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        agreementPresenter = new PolicyPresenter(this);
        loginPresenter = new PhoneLoginPresenter(this);
        // Looked up once here and used in onLoginSuccess to hand the result to the host.
        loginCallback = getService(LoginPageBase.LoginResultListener.class);
        initViews();

        setupClickListeners();
        setAgreementText();

    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        phoneInput = findView("et_phone");
        captchaInput = findView("et_captcha");
        sendCaptchaButton = findView("btn_send_captcha");
        policyCheckBox = findView("cb_policy");
        policyText = findView("tv_policy");
        submitButton = findView("btn_submit");

        phoneLoginButton = findView("go2_phone_btn");
        passwordLoginButton = findView("go2_pass_btn");
        clearPhoneIcon = findView("qy_login_icon_clear");
        // The singleton must be initialised with the activity before the listener is set and the
        // environment is checked below.
        AliYunPhoneUtil.getInstance().init(getActivity());
        AliYunPhoneUtil.getInstance().setListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                Log.d(com.quatetra.sdk.aliyun.AliYunPhoneUtil.TAG, "AliYunPhoneUtil.getInstance().setListener：" + code);
                // 这些授权页事件码下退出一键登录
                switch (code) {
                    case "700000":
                    case "700010":
                    case "700011":
                        AliYunPhoneUtil.getInstance().logout(getActivity());
                        break;
                    default:
                        break;
                }
            }
        },

                tokenCallback = new AliYunPhoneUtil.TokenCallback() {
                    @Override
                    public void onSuccess(String token) {
                        // A one-tap token is exchanged for a login by the presenter, which ends in
                        // onLoginSuccess or onLoginFailed.
                        loginPresenter.loginByMobileToken(token);
                    }

                    @Override
                    public void onResult(boolean isOpen) {
                        // When one-tap is unavailable, its button, separator and icon are hidden.
                        // phoneLoginButton has just been set to GONE, so the check below always
                        // passes and the password button's icon is hidden as well.
                        if (!isOpen) {
                            phoneLoginButton.setVisibility(View.GONE);
                            findView("line").setVisibility(View.GONE);
                            findView("go2_phone_iv").setVisibility(View.GONE);
                            if (phoneLoginButton.getVisibility() != View.VISIBLE)
                                findView("go2_pass_iv").setVisibility(View.GONE);
                        }
                    }
                });
        AliYunPhoneUtil.getInstance().checkEnvAvailable();


        // Restores the stored agreement state before the change listener exists, so this does not
        // write the preference again.
        if (QiyuPrefs.isPolicyChecked(getActivity())) {
            policyCheckBox.setChecked(true);
        }
        // The one-tap entry shows only when the login-way config exists and its phone flag is
        // exactly "1". A null config hides it.
        if (com.quatetra.sdk.core.QiyuSdkImpl.getInstance().getLoginWay() != null && android.text.TextUtils.equals(com.quatetra.sdk.core.QiyuSdkImpl.getInstance().getLoginWay().getPhone(), "1")) {
            phoneLoginButton.setVisibility(View.VISIBLE);
            findView("go2_phone_iv").setVisibility(View.VISIBLE);
        } else {
            phoneLoginButton.setVisibility(View.GONE);
            findView("line").setVisibility(View.GONE);
            findView("go2_phone_iv").setVisibility(View.GONE);
        }
        // Same rule for the account/password entry. Hiding either entry also hides the shared
        // "line" separator.
        if (com.quatetra.sdk.core.QiyuSdkImpl.getInstance().getLoginWay() != null && android.text.TextUtils.equals(com.quatetra.sdk.core.QiyuSdkImpl.getInstance().getLoginWay().getAccount(), "1")) {
            passwordLoginButton.setVisibility(View.VISIBLE);
            findView("go2_pass_iv").setVisibility(View.VISIBLE);

        } else {
            passwordLoginButton.setVisibility(View.GONE);
            findView("line").setVisibility(View.GONE);
            findView("go2_pass_iv").setVisibility(View.GONE);

        }
        // The password icon is only kept when the one-tap button is visible too.
        if (phoneLoginButton.getVisibility() != View.VISIBLE)
            findView("go2_pass_iv").setVisibility(View.GONE);

        // Pre-fills the last logged-in phone. The clear icon is shown by hand because the phone
        // TextWatcher is not attached until setupClickListeners runs.
        if (TextUtils.isEmpty(phoneInput.getText())) {
            String savedPhone = QiyuPrefs.getLoggedInPhone(getActivity());

            if (!android.text.TextUtils.isEmpty(savedPhone)) {
                phoneInput.setText(savedPhone);
                clearPhoneIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置协议文本样式
     */
    public final void setAgreementText() {
        // The string is 20 characters long: 《用户协议》 fills indices 7 to 12 and 《隐私政策》 fills 14 to
        // 19. That is why the spans below use the end-exclusive ranges 7–13 and 14–20, and editing
        // the text means moving these numbers.
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》与《隐私政策》");
        // 用户协议点击事件
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 加载用户协议
                LoadingDialog2.show(getActivity());
                // The loading dialog is dismissed in onPolicyLoaded once content arrives. The
                // "service" key comes back as the type argument there.
                agreementPresenter.loadPolicy(getActivity(), "service");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the span keeps no default link colour or underline. Its
                // colour comes only from the ForegroundColorSpan.
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        // 隐私政策点击事件
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 加载隐私政策
                LoadingDialog2.show(getActivity());
                agreementPresenter.loadPolicy(getActivity(), "privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        // 设置用户协议的样式和点击事件
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E7474B")), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userAgreementSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置隐私政策的样式和点击事件  "我已阅读并同意《用户协议》与《隐私政策》"
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E7474B")), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置TextView
        policyText.setText(spannableString);
        // Without LinkMovementMethod, taps on the TextView would never reach the ClickableSpans.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setHighlightColor(Color.TRANSPARENT); // 去除点击时背景色
    }

    /**
     * 设置点击监听器
     */
    public final void setupClickListeners() {
        findView("rl_policy").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the whole row toggles the box, which fires the change listener below and
                // persists the new state.
                policyCheckBox.setChecked(!policyCheckBox.isChecked());
            }
        });

        // 一键登录
        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog2.show(getActivity());
                // The loading dialog stays up until onLoginSuccess or onLoginFailed dismisses it.
                AliYunPhoneUtil.getInstance().login(getActivity());
            }
        });

        // 账号密码登录
        passwordLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlowManager.getInstance().showFragment(AccountLoginFragment.newInstance());
            }
        });

        // 协议勾选变化
        policyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle, from the box or the row, is saved so initViews can restore it next
                // time.
                QiyuPrefs.setPolicyChecked(getActivity(), isChecked);
            }
        });

        // 获取验证码
        sendCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A positive wait blocks sending. For example, 3 becomes "操作频繁3分钟后再试试".
                // Locale.CHINA only fixes how %d is formatted.
                int waitMinutes = CaptchaThrottle.getCaptchaWaitMinutes(getActivity());
                if (waitMinutes > 0) {
                    String message = String.format(Locale.CHINA, "操作频繁%d分钟后再试试", waitMinutes);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the phone is validated here, as empty or not 11 characters long. A non-null
                // result is the first failing message and stops the request.
                String error = TextUtils.check(phoneInput)
                        .isEmpty(getStringByName("qy2_et_hint_input_phone"))
                        .isNotLength(11, getStringByName("qy2_edit_text_phone_illegal_length"))
                        .getFirstError();
                if (error != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 调用发送验证码接口
                loginPresenter.sendVerificationCode(phoneInput.getText().toString());
            }
        });

        // 验证码输入变化
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is highlighted only when both the phone and the captcha fields
                // are non-empty. Its counterpart watcher on the phone field applies the same rule.
                String phone = phoneInput.getText().toString();

                if (phone.length() > 0 && s.length() > 0) {
                    submitButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "qy_base_phone_select"));
                } else {
                    submitButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "qy_base_phone_unselect"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String captcha = captchaInput.getText().toString();

                // s is the phone text and captcha holds the captcha text. Submit is highlighted only
                // when both are non-empty.
                if (captcha.length() > 0 && s.length() > 0) {
                    submitButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "qy_base_phone_select"));
                } else {
                    submitButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "qy_base_phone_unselect"));
                }

                // The clear icon follows the phone text. Clearing it through the icon sets empty
                // text, which hides the icon again here.
                if (s.length() > 0) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 清除手机号图标点击事件
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneInput.setText("");
            }
        });

        // 提交登录
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These explicit checks run before the combined validator, so an empty field or an
                // unchecked agreement gets its own message first.
                if (android.text.TextUtils.isEmpty(phoneInput.getText().toString())) {
                    Toast.makeText(getActivity(), "请先输入11位电话号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (android.text.TextUtils.isEmpty(captchaInput.getText().toString())) {
                    Toast.makeText(getActivity(), "请先输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!policyCheckBox.isChecked()) {
                    Toast.makeText(view.getContext(), "请勾选同意按钮", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Runs the phone checks (empty, 11 characters), then the captcha checks (empty, 6
                // characters), and shows only the first failing message. For example, a 10-digit
                // phone stops at the phone length message before the captcha is looked at.
                String error = TextUtils.check(phoneInput)
                        .isEmpty(getStringByName("qy2_et_hint_input_phone"))
                        .isNotLength(11, getStringByName("qy2_edit_text_phone_illegal_length"))
                        .check(captchaInput)
                        .isEmpty(getStringByName("qy2_et_hint_input_captcha"))
                        .isNotLength(6, getStringByName("qy2_edit_text_captcha_illegal_length"))
                        .getFirstError();

                if (error != null) {
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored in the field so onLoginSuccess can save the number that was actually
                // submitted.
                phone = phoneInput.getText().toString();

                // 显示加载状态
                LoadingDialog2.show(getActivity());
                loginPresenter.loginByPhoneCode(phone, captchaInput.getText().toString());
            }
        });
    }

    /**
     * 获取验证码发送成功
     */
    @Override
    public void onCodeSent() {
        // The send is recorded with CaptchaThrottle so the next tap on the send button can be
        // throttled.
        Context context = phoneInput.getContext();
        captchaTimer.start();
        CaptchaThrottle.recordCaptchaSend(context);

        Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
        try {

            // Cancels any countdown still running from an earlier send, so two timers never write
            // to the button.
            if (captchaCountdown != null) {
                captchaCountdown.cancel();
                captchaCountdown = null;
            }

            captchaCountdown = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates. For example, 59600 ms left shows as "重新获取59s",
                    // and the last tick before onFinish shows the low single digits.
                    long time = millisUntilFinished / 1000;
                    sendCaptchaButton.setEnabled(false);
                    sendCaptchaButton.setTextColor(Color.parseColor("#999999"));
                    sendCaptchaButton.setText("重新获取" + time + "s");
                }

                @Override
                public void onFinish() {
                    sendCaptchaButton.setEnabled(true);
                    sendCaptchaButton.setTextColor(Color.parseColor("#E7474B"));
                    sendCaptchaButton.setText("获取验证码");
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码失败
     */
    @Override
    public void onCodeFailed(String error) {
        Context context = phoneInput.getContext();

        String msg = "发送失败";
        // matches checks the whole string, so an error made only of whitespace, such as "  ",
        // still falls back to "发送失败".
        if (!TextUtils.isEmpty(error) && !error.matches("\\s*")) {
            msg = error;
        }

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess(User user, UserInfo userInfo) {
        LoadingDialog2.dismissCurrent();

        // One-tap login is closed even after an SMS-code login, so its auth page does not stay
        // open.
        AliYunPhoneUtil.getInstance().logout(getActivity());
        QiyuSdkImpl.getInstance().getSelfChannel().reportLoginGdt("奇遇账号密码登录-QyLoginPhoneDialogFragment", true);

        if (android.text.TextUtils.isEmpty(phone)){
            phone = user.getMobile();
        }
        // The phone, token and auto-login flag are saved before the host is told, so the saved
        // phone is in place when the host reacts.
        QiyuPrefs.setLoggedInPhone(getActivity(), phone);
        QiyuPrefs.setLoggedInToken(getActivity(), user.getToken());
        QiyuPrefs.setLoginAuto(getActivity(), true);

        loginCallback.onLoginResult(true, phone, user, userInfo);
    }

    /**
     * 登录失败
     */
    @Override
    public void onLoginFailed(String error) {
        // One-tap is closed and the loading dialog dismissed on every failure, whichever path
        // started the login.
        AliYunPhoneUtil.getInstance().logout(getActivity());
        Context context = phoneInput.getContext();
        LoadingDialog2.dismissCurrent();

        String msg = "登录失败";
        // Same rule as onCodeFailed: a null, empty or whitespace-only error shows the default
        // "登录失败".
        if (!TextUtils.isEmpty(error) && !error.matches("\\s*")) {
            msg = error;
        }

        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消倒计时
        if (captchaCountdown != null) {
            captchaCountdown.cancel();
            captchaCountdown = null;
        }
        // The one-tap callbacks hold this page; they are released unless a newer page has set its own.
        if (tokenCallback != null && AliYunPhoneUtil.getInstance().callBack == tokenCallback) {
            AliYunPhoneUtil.getInstance().setListener(null, null);
        }
    }

    @Override
    public void onPolicyLoaded(String content, String type) {
        // Any agreement dialog still open is cancelled first, so only one is held and shown at a
        // time.
        if (agreementDialog != null) {
            agreementDialog.cancel();
            agreementDialog = null;
        }

        // type carries the key passed to loadPolicy. Any value other than "privacy" gets the
        // service agreement title.
        if (android.text.TextUtils.equals(type, "privacy")) {
            agreementDialog = new PolicyWebDialog(getActivity(), "隐私政策指引", content);
        } else {
            agreementDialog = new PolicyWebDialog(getActivity(), "服务协议指引", content);
        }

        // The loading dialog opened by the span click is dismissed only after the agreement dialog
        // is shown.
        agreementDialog.show();
        LoadingDialog2.dismissCurrent();
    }
}
