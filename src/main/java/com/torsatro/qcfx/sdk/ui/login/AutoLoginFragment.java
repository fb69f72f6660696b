/*
 * Runs the automatic sign-in dialog. It shows the saved user name, starts a looping progress
 * animation and sends the saved token and user id to the presenter model's autoLogin, which works
 * on the io scheduler and delivers on the main thread. The result comes back through the LoginView
 * callbacks. onLoginSuccess waits three seconds and, unless the switch-account button set
 * switchingAccount in the meantime, saves the session into SdkLogic and branches on the real-name
 * and age flags. hideLoading drops the dialogs and the saved token and starts login again.
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;
import com.torsatro.qcfx.sdk.login.AutoLoginConfirmListener;
import com.torsatro.qcfx.sdk.login.LoginApi;
import com.torsatro.qcfx.sdk.login.LoginPresenter;
import com.torsatro.qcfx.sdk.login.LoginView;
import com.torsatro.qcfx.sdk.login.ProgressLoginSubscriber;
import com.torsatro.qcfx.sdk.login.RotationAnimatorListener;
import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.base2.BasePresenter;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui2.FloatingView;
import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AutoLoginFragment extends BaseDialogFragment implements LoginView {


    public ImageView switchAccountView;
    public ImageView progressView;
    public TextView userNameView;
    //用户点击切换账号后置为true，不再执行自动登录结果
    public boolean switchingAccount;
    /**
     * Assigned only inside the runnable posted to progressView, so it stays null if the view is
     * destroyed before that runnable runs; onDestroyView checks for that.
     */
    public ValueAnimator progressAnimator;

    @Override
    public BaseView provideView() {
        return this;
    }

    @Override
    public BasePresenter createPresenter() {
        // onViewCreated casts presenter to LoginPresenter and its model to LoginApi, so this must
        // keep returning a LoginPresenter.
        return new LoginPresenter();
    }

    @Override
    public String getLayoutId(){
        return "qcfx_auto_login";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ids are looked up by resource name through ApiClient.getIdResId instead of generated R
        // constants.
        progressView = getView().findViewById(ApiClient.getIdResId(getView().getContext(),"iv_progress"));
        switchAccountView = getView().findViewById(ApiClient.getIdResId(getView().getContext(),"iv_switch_account"));
        userNameView = getView().findViewById(ApiClient.getIdResId(getView().getContext(),"tv_user_name"));
        userNameView.setText(PreferenceHelper.instance.getString("USER_NAME"));
        switchAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换账号
                switchingAccount = true;
                //清除保存的TOKEN
                PreferenceHelper.instance.remove("TOKEN");
                SdkLogic.getInstance().showDialogFragment(new LoginFragment(),false,false);
            }
        });

        // Built in a posted runnable, so the animator starts after the view is attached, and
        // progressAnimator is set later than the rest of this method runs.
        progressView.post(new Runnable(){
            @Override
            public void run(){
                final int stepCount = 8;
                // A linear run from 0 to 8 over 1000 ms yields eight integer steps a second, about
                // one every 125 ms; the listener receives the same stepCount.
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, stepCount);
                valueAnimator.setDuration(1000);
                valueAnimator.setInterpolator(null);   //设置差值器
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);  //设置动画重复次数，这里-1代表无限
                valueAnimator.setRepeatMode(ValueAnimator.RESTART); //循环模式
                valueAnimator.addUpdateListener(new RotationAnimatorListener(AutoLoginFragment.this,stepCount,progressView));
                valueAnimator.start();
                progressAnimator = valueAnimator;
            }
        });
        LoginPresenter loginPresenter = (LoginPresenter) this.presenter;
        String token = PreferenceHelper.instance.getString("TOKEN");
        String userId = PreferenceHelper.instance.getString("USER_ID");
        ((LoginApi) loginPresenter.model).autoLogin(token, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressLoginSubscriber(loginPresenter, loginPresenter.view, false));
    }

    /**
     * The spinner repeats forever, so it is stopped with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    @Override
    public void onSmsSent() {
    }

    @Override
    public void onLoginSuccess(LoginEntity data) {
        // The three-second delay keeps the dialog on screen. A switch-account tap during that time
        // sets switchingAccount, and the whole result is then dropped, including the token save.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!switchingAccount){
                    PreferenceHelper.instance.putString("TOKEN",data.getToken());
                    PreferenceHelper.instance.putString("USER_ID",data.getUser_id());
                    SdkLogic.getInstance().loginEntity = data;
                    SdkLogic.getInstance().loggedIn = true;

                    // The floating view is shown before the flag checks, so it also appears in the
                    // certification and underage branches.
                    FloatingView.getInstance().show();
                    if(data.isIs_real()){
                        if(data.isIs_age()){
                            SdkLogic.getInstance().dismissDialogs();
                            LoginResult result = new LoginResult(LoginResult.Type.SUCCESS);
                            result.setToken(data.getToken());
                            result.setUid(data.getUser_id());
                            SdkLogic.getInstance().callback.onLoginResult(result);
                        }else{
                            // Underage account: the loggedIn flag just set is reverted and the
                            // token removed, and a non-cancellable ExitDialog with
                            // AutoLoginConfirmListener is shown instead of a login result.
                            SdkLogic.getInstance().dismissDialogs();
                            PreferenceHelper.instance.remove("TOKEN");
                            SdkLogic.getInstance().loggedIn = false;

                            final ExitDialog dialog = new ExitDialog(AutoLoginFragment.this.getActivity());
                            dialog.setCancelable(false);
                            dialog.listener = new AutoLoginConfirmListener(AutoLoginFragment.this,dialog);
                            dialog.show();
                        }
                    }else{
                        // Without real-name verification the certification dialog is shown and no
                        // login result is sent here; the token and loggedIn stay set.
                        SdkLogic.getInstance().showDialogFragment(new CertificationFragment(),false,false);
                    }

                }
            }
        },3000);    //延时三秒

    }

    @Override
    public void hideLoading() {
        // Abandons auto login: it closes the dialogs, deletes the saved token before login runs
        // again, and re-enables canLogin.
        SdkLogic.getInstance().dismissDialogs();
        PreferenceHelper.instance.remove("TOKEN");
        SdkLogic.getInstance().canLogin = true;
        SdkLogic.getInstance().login();
    }

}
