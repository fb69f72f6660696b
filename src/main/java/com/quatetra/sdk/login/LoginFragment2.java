/*
 * Dialog fragment for logging in with an account and password, with an optional generated account.
 * onViewCreated creates the presenters, binds the views, wires the listeners and builds the policy
 * text, in that order. Clicks go to QuickAccountPresenter or PolicyPresenter, which answer through
 * the QuickLoginView and PolicyCallback methods here. A loading dialog is shown before each
 * request, and each callback dismisses it. On success, the account and password captured at submit
 * time are stored, and the result is passed to the LoginResultListener service.
 */
package com.quatetra.sdk.login;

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
import android.util.Log;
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
import com.quatetra.sdk.internal.data.QucikAccount;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.policy.PolicyCallback;
import com.quatetra.sdk.policy.PolicyPresenter;
import com.quatetra.sdk.policy.PolicyWebDialog;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.self.hume.HumeMonitor;

import me.jessyan.autosize.internal.CustomAdapt;

public class LoginFragment2  extends BaseDialogFragment2 implements PolicyCallback, QuickLoginView, CustomAdapt {

    public TextView policyText;
    public TextView submitButton;

    public TextView generateButton;
    public LoginPageBase.LoginResultListener loginListener;

    public CheckBox policyCheckBox; // 复选框按钮
    public EditText accountInput;
    public EditText passwordInput;
    public ImageView passwordToggle,clearButton;

    /**
     * Written only when submit passes the policy check; onLoginSuccess stores these captured
     * values, not whatever the fields show at that moment.
     */
    public String account, password;

    public PolicyPresenter policyPresenter;

    public QuickAccountPresenter presenter;

    /**
     * Holds at most one policy dialog, because onPolicyLoaded cancels the previous dialog before
     * it shows a new one.
     */
    public PolicyWebDialog agreementDialog;

    /**
     * Gives the fragment an empty argument Bundle, so getArguments() does not return null.
     */
    public static BaseDialogFragment2 newInstance() {
        LoginFragment2 fragment = new LoginFragment2();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public String getLayoutName() {
        return "qy_login_register_layout";
    }

    /**
     * The back icon and dismissOnBack both use this, so leaving this screen always leads to
     * AccountLoginFragment.
     */
    public final void navigateBack() {
        FlowManager.getInstance()
                .showFragment(AccountLoginFragment.newInstance());
    }

    @Override
    public void dismissOnBack() {
        // Lets the base class handle its own back behaviour first, then shows the account login
        // screen.
        super.dismissOnBack();
        this.navigateBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both presenters are created before setupListeners runs, so no click handler can find
        // them null.
        this.policyPresenter = new PolicyPresenter(this);
        this.presenter = new QuickAccountPresenter(this);
        // Looked up once here; it is used only at the end of onLoginSuccess.
        this.loginListener = getService(LoginPageBase.LoginResultListener.class);
        this.bindViews();
        this.setupListeners();
        this.setupPolicyText();
    }

    public final void bindViews() {
        this.policyText = findView("tv_policy");
        this.policyCheckBox = findView("cb_policy");
        this.accountInput = findView("et_account");
        this.passwordInput = findView("et_password");
        this.passwordToggle = findView("password_cb");
        this.submitButton = findView("btn_submit");
        // 生成账号按钮
        this.generateButton = findView("btn_generate");
        this.clearButton = findView("qy_login_icon_clear");

        // Restores the saved consent. This runs before setupListeners attaches the change
        // listener, so restoring the state does not write it back.
        boolean policyChecked = QiyuPrefs.isPolicyChecked(getActivity());
        if(policyChecked) {
            policyCheckBox.setChecked(true);
        }

        // The generate button is shown only when a login way exists and its quick flag is exactly
        // "1". A null login way hides the button.
        boolean isQuickCanUse = QiyuSdkImpl.getInstance().getLoginWay() != null
                && TextUtils.equals(QiyuSdkImpl.getInstance().getLoginWay().getQuick(), "1");

        this.generateButton.setVisibility(isQuickCanUse ? View.VISIBLE : View.GONE);

        // 密码默认密文展示
        this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public final void setupListeners() {
        // Tapping anywhere on the policy row flips the checkbox, which fires the change listener
        // below and saves the new state.
        findView("qy_phone_quick_back").setOnClickListener(v -> goBack(this));
        findView("rl_policy").setOnClickListener(v -> getPolicyCheckBox(this)
                .setChecked(!getPolicyCheckBox(this).isChecked()));

        this.policyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Every change is saved, so the next time this screen opens it restores the same
                // choice.
                QiyuPrefs.setPolicyChecked(getActivity(),isChecked);
            }
        });

        this.accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Submit is enabled only when both the account and the password are non-empty; the
                // password watcher applies the same rule from its side.
                if(getPasswordInput(LoginFragment2.this).getText().toString().length() > 0 && s.length() > 0) {
                    getSubmitButton(LoginFragment2.this).setEnabled(true);
                } else {
                    getSubmitButton(LoginFragment2.this).setEnabled(false);
                }

                // The clear icon is visible only while the account field has text.
                if(s.length() > 0) {
                    getClearButton(LoginFragment2.this).setVisibility(View.VISIBLE);
                } else {
                    getClearButton(LoginFragment2.this).setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the account watcher, which hides this icon and disables
                // submit.
                getAccountInput(LoginFragment2.this).setText("");
            }
        });

        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(getAccountInput(LoginFragment2.this).getText().toString().length() > 0 && s.length() > 0) {
                    getSubmitButton(LoginFragment2.this).setEnabled(true);
                } else {
                    getSubmitButton(LoginFragment2.this).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 密码显示隐藏切换，0x81 为密文，切换后为普通文本
        this.passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact match with the password type counts as hidden. Any other type is
                // switched back to hidden and gets the hide icon.
                if (getPasswordInput(LoginFragment2.this).getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    getPasswordInput(LoginFragment2.this).setInputType(InputType.TYPE_CLASS_TEXT);
                    getPasswordToggle(LoginFragment2.this).setImageResource(ResourceUtils.getMipmap(getActivity(),"qy_login_icon_show"));
                } else {
                    getPasswordInput(LoginFragment2.this).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    getPasswordToggle(LoginFragment2.this).setImageResource(ResourceUtils.getMipmap(getActivity(),"qy_login_icon_hide"));
                }
                // Moves the cursor to the end of the text after the input type changes.
                getPasswordInput(LoginFragment2.this).setSelection(getPasswordInput(LoginFragment2.this)
                        .getText().length());
            }
        });


        // 快速生成一个账号
        this.generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until one of this class's callbacks dismisses it.
                LoadingDialog2.show(getActivity());
                getPresenter(LoginFragment2.this).generateAccount();

            }
        });

        // 账号密码登录
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without consent, only a toast is shown and no request is sent.
                if(getPolicyCheckBox(LoginFragment2.this).isChecked()) {
                    LoadingDialog2.show(getActivity());
                    // The values are stored in fields before the request, because onLoginSuccess
                    // persists them later.
                    setAccount(LoginFragment2.this,getAccountInput(LoginFragment2.this).getText().toString());
                    setPassword(LoginFragment2.this,getPasswordInput(LoginFragment2.this).getText().toString());
                    getPresenter(LoginFragment2.this).quickAccountLogin(getAccount(LoginFragment2.this),getPassword(LoginFragment2.this));
                } else {
                    Toast.makeText(v.getContext(),"请勾选同意按钮",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public float getSizeInDp() {
        // Together with isBaseOnWidth returning true, AutoSize scales this layout as if the screen
        // were 700 dp wide.
        return 700f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    public final void setupPolicyText() {
        // The string has 20 characters. Offsets 7 to 13 cover 《用户协议》 (indices 7 to 12), and 14 to
        // the end cover 《隐私政策》. Any edit to the text must also shift the span offsets below.
        String fullText = "我已阅读并同意《用户协议》与《隐私政策》" ;
        SpannableString spannableString = new SpannableString(fullText);
        int color = Color.parseColor("#E7474B");
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The loading dialog shown here is dismissed in onPolicyLoaded.
                LoadingDialog2.show(getActivity());
                getPolicyPresenter(LoginFragment2.this)
                        .loadPolicy(getActivity(),"service");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Because super is not called, the default link colour and underline are never
                // applied, and the red comes only from the ForegroundColorSpan.
                ds.bgColor = Color.TRANSPARENT;
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LoadingDialog2.show(getActivity());
                getPolicyPresenter(LoginFragment2.this).loadPolicy(getActivity(),"privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.bgColor = Color.TRANSPARENT;
            }
        };
        spannableString.setSpan(new ForegroundColorSpan(color),7,13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(serviceSpan,7,13,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color),14,fullText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan,14,fullText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(spannableString);
        // LinkMovementMethod is required for the ClickableSpans to receive taps. The transparent
        // highlight stops a coloured flash when a span is pressed.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onPolicyLoaded(String content, String type) {

        if(this.agreementDialog != null) {
            this.agreementDialog.cancel();
            this.agreementDialog = null;
        }

        PolicyWebDialog dialog = null;
        // Only "privacy" gets the privacy title; any other type, including an unknown one, gets
        // the service title.
        if(TextUtils.equals(type,"privacy")) {
            dialog = new PolicyWebDialog(this.getActivity(),"隐私政策指引",content);
        } else {
            dialog = new PolicyWebDialog(this.getActivity(),"服务协议指引",content);
        }

        this.agreementDialog = dialog;
        this.agreementDialog.show();
        // The loading dialog is dismissed only after the new policy dialog has been shown.
        LoadingDialog2.dismissCurrent();
    }

    @Override
    public void onQuickAccount(QucikAccount account) {
        LoadingDialog2.dismissCurrent();
        // Filling both fields fires the text watchers, which enable submit and show the clear
        // icon; the button label then changes to "重新生成".
        accountInput.setText(account.getAccount());
        passwordInput.setText(account.getPassword());
        generateButton.setText("重新生成");
    }

    @Override
    public void onLoginSuccess(User user, UserInfo userInfo) {

        LoadingDialog2.dismissCurrent();
        Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();

        if(user!=null)
        Log.d("LoginFtagment","login :"+user.getIs_new_user());


        // Register reporting runs only when is_new_user equals "1". The Hume call is skipped when
        // no monitor is configured, but the Ks monitor and the register report always run for a
        // new user.
        if(user != null && TextUtils.equals("1",user.getIs_new_user())) {

            HumeMonitor humeMonitor =  QiyuSdkImpl.getInstance().getSelfChannel().getHumeMonitor();
            if(humeMonitor != null) {
                humeMonitor.notifyAccountRegister("phone",String.valueOf(userInfo.getId()));
            }
            QiyuSdkImpl.getInstance().getSelfChannel().startKsMonitor();
            QiyuSdkImpl.getInstance().getSelfChannel().reportRegisterGdt("示例账号密码注册-QyLoginRegisterDialogFragment",true);
        }
        // The login report is sent on every success, whether the user is new or not.
        QiyuSdkImpl.getInstance().getSelfChannel().reportLoginGdt("示例账号密码登录-QyLoginRegisterDialogFragment",true);

        // Both saved credential pairs are cleared first. Then the quick pair is set to the account
        // and password captured at submit, and the token and auto-login flag are stored.
        QiyuPrefs.setLoggedInAccountPwd(getActivity(),"","");
        QiyuPrefs.setQucikLoggedInAccountPwd(getActivity(),"","");
        QiyuPrefs.setQucikLoggedInAccountPwd(getActivity(),account,password);
        QiyuPrefs.setLoggedInToken(getActivity(),user.getToken());
        QiyuPrefs.setLoginAuto(getActivity(),true);

        // The result is handed on last, after every preference write, with false as the first
        // argument and the captured account.
        loginListener.onLoginResult(false, account, user, userInfo);

    }


    @Override
    public void onLoginFailed(String message) {

        String msg = message;

        LoadingDialog2.dismissCurrent();
        // A null, empty or whitespace-only message, such as "  ", is replaced with "登录失败".
        if(com.quatetra.common.util.TextUtils.isEmpty(message) || message.matches("\\s*")) {
            msg = "登录失败";
        }

        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMessage(String message) {
        // Dismisses the loading dialog before showing the message, so no loading indicator stays
        // on screen behind the toast.
        LoadingDialog2.dismissCurrent();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * These static helpers let the anonymous listeners read and write this fragment's fields; each
     * returns or sets the field directly, and the setters return the value just stored.
     */
    public static void goBack(LoginFragment2 loginFragment2) {
        loginFragment2.navigateBack();
    }

    public static EditText getAccountInput(LoginFragment2 loginFragment2){
        return loginFragment2.accountInput;
    }

    public static ImageView getClearButton(LoginFragment2 loginFragment2) {
        return loginFragment2.clearButton;
    }

    public static TextView getSubmitButton(LoginFragment2 loginFragment2) {
        return loginFragment2.submitButton;
    }

    public static EditText getPasswordInput(LoginFragment2 loginFragment2) {
        return loginFragment2.passwordInput;
    }

    public static QuickAccountPresenter getPresenter(LoginFragment2 loginFragment2) {
        return loginFragment2.presenter;
    }

    public static String getAccount(LoginFragment2 loginFragment2) {
        return loginFragment2.account;
    }

    public static String getPassword(LoginFragment2 loginFragment2) {
        return loginFragment2.password;
    }

    public static String setAccount(LoginFragment2 loginFragment2,String account) {
        loginFragment2.account = account;
        return loginFragment2.account;
    }

    public static String setPassword(LoginFragment2 loginFragment2,String password) {
        loginFragment2.password = password;
        return loginFragment2.password;
    }

    public static ImageView getPasswordToggle(LoginFragment2 loginFragment2) {
        return loginFragment2.passwordToggle;
    }

    public static CheckBox getPolicyCheckBox(LoginFragment2 loginFragment2) {
        return loginFragment2.policyCheckBox;
    }

    public static PolicyPresenter getPolicyPresenter(LoginFragment2 loginFragment2) {
        return loginFragment2.policyPresenter;
    }

}
