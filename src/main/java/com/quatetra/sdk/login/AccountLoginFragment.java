/*
 * Drives the account-and-password login screen, from restoring saved credentials into the form
 * through to storing them again after a successful login. onViewCreated builds two presenters,
 * fetches the result listener and then fills the views, attaches listeners and builds the
 * agreement text, in that order. Submitting validates the input, shows a loading dialog and calls
 * LoginPresenter.accountLogin, which reports back through onLoginSuccess or onLoginFailed. Policy
 * links load text through PolicyPresenter, which answers in onPolicyLoaded. The fields account and
 * password carry the submitted values from the click handler to onLoginSuccess.
 */
package com.quatetra.sdk.login;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.base.FlowManager;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.dialog.LoadingDialog2;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.policy.PolicyCallback;
import com.quatetra.sdk.policy.PolicyPresenter;
import com.quatetra.sdk.policy.PolicyWebDialog;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * The CustomAdapt overrides below make the AutoSize library lay out this screen as if its width
 * were 700 dp.
 */
public class AccountLoginFragment extends BaseDialogFragment2 implements PolicyCallback, LoginListener, CustomAdapt {

    /**
     * Arguments are an empty Bundle, so the fragment takes all its state from preferences and user
     * input.
     */
    public static BaseDialogFragment2 newInstance() {
        AccountLoginFragment instance = new AccountLoginFragment();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public String getLayoutName() {
        return "qy_login_phone_account_layout";
    }

    @Override
    public float getSizeInDp() {
        return 700;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    public TextView policyText;
    public EditText accountInput, passwordInput;
    public TextView submitButton;
    public PolicyPresenter agreementPresenter;
    public ImageView passwordToggle, clearAccountIcon;
    public CheckBox policyCheckBox;
    public LoginPageBase.LoginResultListener loginListener;
    public LoginPresenter accountLoginPresenter;
    /**
     * Set only when the submit button passes validation, and read back in onLoginSuccess to store
     * the credentials that actually logged in.
     */
    public String account;
    public String password;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Both presenters and the listener are assigned before any click handler is attached, so
        // the handlers never see them as null.
        agreementPresenter = new PolicyPresenter(this);

        accountLoginPresenter = new LoginPresenter(this);

        loginListener = getService(LoginPageBase.LoginResultListener.class);

        // Saved text is restored before the text watchers exist, so restoring fires no watcher;
        // that is why bindViews sets the button background itself.
        bindViews();
        bindListeners();
        // Needs policyText, which bindViews has just looked up.
        setupAgreementText();
    }

    public final void bindViews() {

        policyText = findView("tv_policy");
        accountInput = findView("et_account");
        passwordInput = findView("et_password");
        submitButton = findView("btn_submit");
        passwordToggle = findView("password_cb");
        policyCheckBox = findView("cb_policy");
        clearAccountIcon = findView("qy_login_icon_clear");

        // The checked-change listener is not attached yet, so restoring the box here does not
        // write the preference back.
        if (QiyuPrefs.isPolicyChecked(getActivity())) {
            policyCheckBox.setChecked(true);
        }

        // Prefill only happens into an empty account field; the regular saved pair is tried first,
        // then the quick-account pair, and when neither has at least two entries the form stays
        // empty.
        if (com.quatetra.common.util.TextUtils.isEmpty(accountInput.getText())) {
            String[] accountPwd = QiyuPrefs.getLoggedInAccountPwd(getActivity());
            // The length check keeps the index reads below in range. For example, a saved array of
            // one entry skips this branch and falls through to the quick-account pair.
            if (accountPwd != null && accountPwd.length >= 2 && com.quatetra.common.util.TextUtils.isEmpty(accountInput.getText()) && com.quatetra.common.util.TextUtils.isEmpty(passwordInput.getText())) {
                accountInput.setText(accountPwd[0]);
                passwordInput.setText(accountPwd[1]);
                clearAccountIcon.setVisibility(View.VISIBLE);
                passwordToggle.setVisibility(View.VISIBLE);

                // A prefilled form has both fields non-empty, so the button gets the same active
                // background the watchers would give it.
                submitButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "qy_base_phone_select"));
            } else {
                String[] quickAccountPwd = QiyuPrefs.getLoggedQuickInAccountPwd(getActivity());
                if (quickAccountPwd != null && quickAccountPwd.length >= 2 && com.quatetra.common.util.TextUtils.isEmpty(accountInput.getText()) && com.quatetra.common.util.TextUtils.isEmpty(passwordInput.getText())) {
                    accountInput.setText(quickAccountPwd[0]);
                    passwordInput.setText(quickAccountPwd[1]);
                    clearAccountIcon.setVisibility(View.VISIBLE);
                    passwordToggle.setVisibility(View.VISIBLE);

                    submitButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "qy_base_phone_select"));
                } else {
                    // This early-return path must set the password input type too, because it
                    // skips the shared call at the end of the method.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    return;
                }
            }
        }

        // This exact input type is what the passwordToggle handler compares against, so the first
        // tap on the toggle reveals the text.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public final void bindListeners() {
        findView("qy_phone_quick_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Registration is handed to LoginFragment2 through FlowManager rather than handled here.
        findView("tv_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowManager.getInstance().showFragment(LoginFragment2.newInstance());
            }
        });
        findView("tv_retrieve_password").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowManager.getInstance().showFragment(PhoneForgetFragment.newInstance());
            }
        });

        // Tapping anywhere on the policy row flips the box, which in turn fires the listener below
        // and saves the new state.
        findView("rl_policy").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyCheckBox.setChecked(!policyCheckBox.isChecked());
            }
        });
        policyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                QiyuPrefs.setPolicyChecked(getActivity(), isChecked);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order, account, then password, then the policy box, and
                // only the first failure is shown.
                if (TextUtils.isEmpty(accountInput.getText().toString())) {
                    Toast.makeText(getActivity(), "请先输入账号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    Toast.makeText(getActivity(), "请先输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!policyCheckBox.isChecked()) {
                    Toast.makeText(v.getContext(), "请勾选同意按钮", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Each field is checked for being empty and for being shorter than 6 characters;
                // getFirstError returns null only when every rule passed, and otherwise the
                // message of the first rule that failed.
                String error = com.quatetra.common.util.TextUtils.check(accountInput).isEmpty(getStringByName("qy2_et_hint_input_phone_or_account")).isShort(6, getStringByName("qy2_et_hint_input_account_limits"))
                        .check(passwordInput).isEmpty(getStringByName("qy2_et_hint_input_password")).isShort(6, getStringByName("qy2_et_hint_input_password_limits")).getFirstError();
                if (error == null) {
                    account = accountInput.getText().toString();
                    password = passwordInput.getText().toString();
                    //登录
                    LoadingDialog2.show(getActivity());
                    accountLoginPresenter.accountLogin(account, password);
                } else {
                    //提示
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The button looks active only while both fields hold text; this watcher sees the
                // new password in s and reads the account from its field.
                if (accountInput.getText().toString().length() > 0 && s.length() > 0) {
                    submitButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "qy_base_phone_select"));
                } else {
                    submitButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "qy_base_phone_unselect"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Mirrors the password watcher, and also shows the clear icon only while the
                // account field has text.
                if (passwordInput.getText().toString().length() > 0 && s.length() > 0) {
                    submitButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "qy_base_phone_select"));
                } else {
                    submitButton.setBackgroundResource(ResourceUtils.getDrawable(getActivity(), "qy_base_phone_unselect"));
                }
                if (s.length() > 0) {
                    clearAccountIcon.setVisibility(View.VISIBLE);
                } else {
                    clearAccountIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearAccountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the account watcher, which hides this icon and switches
                // the button back to its inactive look.
                accountInput.setText("");
            }
        });

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any input type other than the exact password combination counts as visible, so
                // the else branch always switches back to hidden.
                if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    passwordToggle.setImageResource(ResourceUtils.getMipmap(getActivity(), "qy_login_icon_show"));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(ResourceUtils.getMipmap(getActivity(), "qy_login_icon_hide"));
                }
                // 移动光标到文本末尾
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
    }

    /**
     * Back always leads to PhoneLoginFragment, whichever screen opened this one.
     */
    public final void goBack() {
        FlowManager.getInstance().showFragment(PhoneLoginFragment.newInstance());
    }

    /**
     * The superclass handling runs first, then navigation moves to the phone login screen.
     */
    @Override
    public void dismissOnBack() {
        super.dismissOnBack();
        goBack();
    }

    public final void setupAgreementText() {
        // Span ranges count characters of this literal, brackets included: indices 7 to 13 cover
        // the first bracketed title and 14 to 20 the second. Editing the text means recounting
        // these ranges.
        String fullText = "我已阅读并同意《用户协议》与《隐私政策》";
        SpannableString spannableString = new SpannableString(fullText);

        // 设置点击事件
        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The loading dialog shown here is dismissed in onPolicyLoaded; the type key
                // "privacy" is matched there, and any other key gets the service title.
                LoadingDialog2.show(getActivity());
                agreementPresenter.loadPolicy(getActivity(), "service");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.bgColor = Color.TRANSPARENT; // 设置背景颜色为透明
            }
        };
        // 设置点击事件
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LoadingDialog2.show(getActivity());
                agreementPresenter.loadPolicy(getActivity(), "privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.bgColor = Color.TRANSPARENT; // 设置背景颜色为透明
            }
        };

        // 设置文本颜色为红色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E7474B")),
                7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable span covers the same range as the colour span, so the coloured text is
        // exactly the tappable text.
        spannableString.setSpan(userClickableSpan,
                7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文本颜色为红色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E7474B")),
                14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyClickableSpan,
                14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置到TextView
        policyText.setText(spannableString);
        // 设置MovementMethod，以便点击事件生效
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped link from flashing a selection colour.
        policyText.setHighlightColor(Color.TRANSPARENT); // 设置高亮颜色为透明
    }

    /**
     * Holds the policy dialog that is currently open, so that a later load can close it first.
     */
    public Dialog policyDialog;

    @Override
    public void onPolicyLoaded(String policyContent, String type) {
        // Cancelling the previous dialog keeps at most one policy dialog open when links are
        // tapped again.
        if (policyDialog != null) {
            policyDialog.cancel();
            policyDialog = null;
        }
        if (TextUtils.equals(type, "privacy")) {
            policyDialog = new PolicyWebDialog(getActivity(), "隐私政策指引", policyContent);
        } else {
            policyDialog = new PolicyWebDialog(getActivity(), "服务协议指引", policyContent);
        }

        policyDialog.show();
        // The loading dialog closes only after the policy dialog is shown.
        LoadingDialog2.dismissCurrent();
    }

    @Override
    public void onLoginSuccess(User user, UserInfo userInfo) {
        LoadingDialog2.dismissCurrent();
        Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
        // Both stored credential pairs are cleared, then only the regular pair is written again
        // with the submitted values, so a saved quick-account pair no longer prefills the form.
        QiyuPrefs.setLoggedInAccountPwd(getActivity(), "", "");
        QiyuPrefs.setQucikLoggedInAccountPwd(getActivity(), "", "");
        QiyuSdkImpl.getInstance().getSelfChannel().reportLoginGdt("示例账号密码登录-QyLoginAccountDialogFragment", true);
        QiyuPrefs.setLoggedInAccountPwd(getActivity(), account, password);
        QiyuPrefs.setLoggedInToken(getActivity(), user.getToken());
        QiyuPrefs.setLoginAuto(getActivity(), true);
        // The first argument is false because this screen never registers a new account.
        loginListener.onLoginResult(false, account, user, userInfo);
    }

    @Override
    public void onLoginFailed(String msg) {
        LoadingDialog2.dismissCurrent();
        // A null, empty or whitespace-only message is replaced with a generic failure text, so the
        // toast is never blank.
        if (com.quatetra.common.util.TextUtils.isEmpty(msg) || msg.matches("\\s*")) {
            msg = "登录失败";
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
