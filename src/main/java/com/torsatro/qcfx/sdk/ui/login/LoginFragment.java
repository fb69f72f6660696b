/*
 * Login dialog offering account-and-password login, SMS-code login, and binding a phone to the
 * previously logged-in account. Each button builds an Observable from presenter.model, runs it on
 * an io thread and delivers it on the main thread to a subscriber that reports back through this
 * LoginView. onSmsSent starts the resend countdown. onLoginSuccess stores the session and then
 * chooses between real-name verification, a forced exit for minors, or reporting success to the
 * game. loginName is captured at click time and later saved as the user name.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.certification.ExitConfirmListener;
import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.login.LoginApi;
import com.torsatro.qcfx.sdk.login.LoginPresenter;
import com.torsatro.qcfx.sdk.login.LoginResultSubscriber;
import com.torsatro.qcfx.sdk.login.LoginView;
import com.torsatro.qcfx.sdk.login.PlainLoginSubscriber;
import com.torsatro.qcfx.sdk.login.SmsCodeSubscriber;
import com.torsatro.qcfx.sdk.login.SmsCountdownTask;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.sdk.ui2.FloatingView;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;
import com.torsatro.qcfx.sdk.util.ToastUtils;

import java.util.Timer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录页：账号密码登录，手机验证码登录，以及把手机绑定到上次登录的账号
 */
public class LoginFragment extends BaseDialogFragment<LoginApi, LoginView, LoginPresenter> implements LoginView {
    /**
     * Stays at 60 until a countdown starts; onFailure uses this value to decide whether the code
     * button may be enabled again.
     */
    public int countdownSeconds = 60;
    public TextView getVerificationCodeView;
    public EditText accountInput, passwordInput, phoneInput, codeInput;
    public String loginName;
    public Timer timer;

    @Override
    public String getLayoutId() {
        return "qcfx_login";
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public LoginView provideView() {
        return this;
    }

    /**
     * Resolves view ids by resource name at run time, so it works only once the view exists and
     * getView() is non-null.
     */
    private View find(String name) {
        return getView().findViewById(ApiClient.getIdResId(getView().getContext(), name));
    }

    /**
     * Subscribing on io and observing on the main thread lets the observers update views directly.
     */
    private void request(Observable<?> call, BaseResultObserver<?> observer) {
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = (EditText) find("et_account");
        passwordInput = (EditText) find("et_password");
        phoneInput = (EditText) find("et_phone");
        codeInput = (EditText) find("et_sms_code");
        getVerificationCodeView = (TextView) find("tv_get_code");
        find("tv_login").setOnClickListener(v -> {
            loginName = accountInput.getText().toString();
            // Only emptiness is checked; the password is sent exactly as typed.
            if (TextUtils.isEmpty(loginName) || passwordInput.getText().length() == 0) {
                onFailure("请输入账号和密码");
                return;
            }
            request(presenter.model.loginByPassword(loginName, passwordInput.getText().toString()),
                    new PlainLoginSubscriber(presenter, presenter.view));
        });
        getVerificationCodeView.setOnClickListener(v -> {
            if (!ApiClient.isValidPhone(phoneInput.getText())) {
                onFailure("请输入正确的手机号");
                return;
            }
            // Disabled before sending so repeated taps cannot start parallel requests; onFailure
            // enables it again only while countdownSeconds is still 60.
            getVerificationCodeView.setEnabled(false);
            request(presenter.model.sendSmsCode(phoneInput.getText().toString(), "login"),
                    new SmsCodeSubscriber(presenter, presenter.view));
        });
        find("tv_sms_login").setOnClickListener(v -> {
            // Unlike the code request, there is no format check here; phone and code go to the
            // server as typed.
            loginName = phoneInput.getText().toString();
            request(presenter.model.loginBySmsCode(loginName, codeInput.getText().toString()),
                    new LoginResultSubscriber(presenter, presenter.view));
        });
        find("tv_bind").setOnClickListener(v -> {
            // Binding needs an earlier session, because that session's token is sent as
            // phone_token.
            LoginEntity last = SdkLogic.getInstance().loginEntity;
            if (last == null) {
                onFailure("请先登录账号");
                return;
            }
            loginName = phoneInput.getText().toString();
            request(presenter.model.bindAccount(loginName, codeInput.getText().toString(), last.getToken()),
                    new LoginResultSubscriber(presenter, presenter.view));
        });
        find("tv_customer_service").setOnClickListener(v ->
                SdkLogic.getInstance().showDialogFragment(new CustomerServiceFragment(), false, true));
    }

    @Override
    public void onSmsSent() {
        ToastUtils.showToast("验证码已发送", Toast.LENGTH_SHORT);
        // Resets to 60 and schedules SmsCountdownTask every 1000 ms starting immediately; the
        // Timer is cancelled in onDestroy.
        countdownSeconds = 60;
        timer = new Timer();
        timer.schedule(new SmsCountdownTask(this), 0, 1000);
    }

    @Override
    public void onFailure(String message) {
        // Enables the code button only when countdownSeconds equals 60, so a failure reported
        // while the value differs leaves the button disabled.
        getVerificationCodeView.setEnabled(countdownSeconds == 60);
        super.onFailure(message);
    }

    @Override
    public void onLoginSuccess(LoginEntity data) {
        SdkLogic logic = SdkLogic.getInstance();
        // Token, user id and the captured loginName are persisted, and the shared SdkLogic state
        // is set, before any of the three outcomes below.
        PreferenceHelper.instance.putString("TOKEN", data.getToken());
        PreferenceHelper.instance.putString("USER_ID", data.getUser_id());
        PreferenceHelper.instance.putString("USER_NAME", loginName);
        logic.loginEntity = data;
        logic.loggedIn = true;
        logic.dismissDialogs();
        FloatingView.getInstance().show();
        // An account without real-name verification gets the certification dialog, and no result
        // is sent to the game here.
        if (!data.isIs_real()) {
            logic.showDialogFragment(new CertificationFragment(), false, false);
            return;
        }
        if (!data.isIs_age()) {
            // 已实名的未成年人：不保留登录，提示后重新登录
            PreferenceHelper.instance.remove("TOKEN");
            logic.loggedIn = false;
            ExitDialog dialog = new ExitDialog(getActivity());
            dialog.setCancelable(false);
            dialog.listener = new ExitConfirmListener(null, dialog);
            dialog.show();
            return;
        }
        // Only accounts that pass both checks reach the game callback, carrying the token and user
        // id.
        LoginResult result = new LoginResult(LoginResult.Type.SUCCESS);
        result.setToken(data.getToken());
        result.setUid(data.getUser_id());
        logic.callback.onLoginResult(result);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown task once the fragment is destroyed; timer is null if no code was
        // ever sent.
        if (timer != null) {
            timer.cancel();
        }
    }
}
