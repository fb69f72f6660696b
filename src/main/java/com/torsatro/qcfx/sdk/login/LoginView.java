/*
 * Callbacks the login screen gets from its subscribers, besides onFailure from BaseView.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;

public interface LoginView extends BaseView {
    void onLoginSuccess(LoginEntity data);

    void hideLoading();

    void onSmsSent();
}
