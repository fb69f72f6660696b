/*
 * A real-name verification dialog. The bind button sends the stored token and user id, together
 * with the typed name and ID number, through the presenter's model as a CertificationApi request.
 * The request runs on an IO thread and its result is observed on the main thread by a
 * CertificationObserver. showResult then either completes the login as a success, or clears the
 * stored credentials and shows a non-cancelable age-limit exit dialog. The logout icon drops the
 * token and starts a new login.
 */
package com.torsatro.qcfx.sdk.ui.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.certification.CertificationApi;
import com.torsatro.qcfx.sdk.certification.CertificationObserver;
import com.torsatro.qcfx.sdk.certification.CertificationPresenter;
import com.torsatro.qcfx.sdk.certification.CertificationView;
import com.torsatro.qcfx.sdk.certification.ExitConfirmListener;
import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.base2.BasePresenter;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CertificationFragment extends BaseDialogFragment implements CertificationView {
    public TextView bindButton;
    public EditText nameInput;
    public EditText idCardInput;
    public ImageView logoutButton;

    @Override
    public BaseView provideView() {
        // The fragment returns itself as the view, and as a CertificationView it receives results
        // through showResult.
        return this;
    }


    @Override
    public String getLayoutId() {
        return "qcfx_real_name_authentication";
    }

    @Override
    public BasePresenter createPresenter() {
        // The click handler casts presenter to CertificationPresenter and its model to
        // CertificationApi, so both casts depend on the presenter created here.
        return new CertificationPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindButton = getView().findViewById(ApiClient.getIdResId(getView().getContext(),"tv_bind"));
        nameInput = getView().findViewById(ApiClient.getIdResId(getView().getContext(),"et_name"));
        idCardInput = getView().findViewById(ApiClient.getIdResId(getView().getContext(),"et_id_card_number"));
        logoutButton = getView().findViewById(ApiClient.getIdResId(getView().getContext(),"iv_logout"));

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and ID card number are sent exactly as typed.
                String name = nameInput.getText().toString();
                String idCard = idCardInput.getText().toString();
                CertificationPresenter certificationPresenter = (CertificationPresenter) presenter;
                // These are the same TOKEN and USER_ID keys that showResult later reads on success
                // or removes on failure.
                String token = PreferenceHelper.instance.getString("TOKEN");
                String userId = PreferenceHelper.instance.getString("USER_ID");
                // submit the verification off the main thread, handle the result on it
                ((CertificationApi) certificationPresenter.model).requestCertification(token, userId, name, idCard)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CertificationObserver(certificationPresenter, certificationPresenter.view));
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only TOKEN is removed here and USER_ID stays. Dialogs are closed and the login
                // state reset before login() starts a new login flow.
                PreferenceHelper.instance.remove("TOKEN");
                SdkLogic.getInstance().dismissDialogs();
                SdkLogic logic = SdkLogic.getInstance();
                logic.loggedIn = false;
                logic.canLogin = true;
                logic.login();
            }
        });
    }

    @Override
    public void showResult(CertificationEntity data) {
        // An age-eligible result completes the deferred login: the stored token and uid become
        // the logged-in user and are reported to the SDK callback as a success.
        if (data.isIs_age()) {
            LoginResult loginResult = new LoginResult(LoginResult.Type.SUCCESS);
            loginResult.setToken(PreferenceHelper.instance.getString("TOKEN"));
            loginResult.setUid(PreferenceHelper.instance.getString("USER_ID"));
            // The LoginEntity is built from the same token and uid that the success result
            // carries.
            SdkLogic.getInstance().loginEntity = new LoginEntity(loginResult.getToken(), true, loginResult.getUid(), true);
            SdkLogic.getInstance().loggedIn = true;
            // The host's login callback is invoked before the dialogs are dismissed.
            SdkLogic.getInstance().callback.onLoginResult(loginResult);
            SdkLogic.getInstance().dismissDialogs();
        } else {
            // A failed age check removes both TOKEN and USER_ID, unlike the logout button, which
            // removes only TOKEN.
            PreferenceHelper.instance.remove("TOKEN");
            PreferenceHelper.instance.remove("USER_ID");
            SdkLogic.getInstance().dismissDialogs();
            // This ExitDialog is the certification package's class. It cannot be cancelled, so the
            // only way out is through the ExitConfirmListener, which is given this fragment and
            // the dialog.
            ExitDialog ageLimitDialog = new ExitDialog(getActivity());
            ageLimitDialog.setCancelable(false);
            ageLimitDialog.listener = new ExitConfirmListener(this, ageLimitDialog);
            ageLimitDialog.show();
        }
    }
}
