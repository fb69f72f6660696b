/*
 * Forwards a login response to the presenter's view: the LoginEntity on success, the message on
 * failure.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

public class LoginResultSubscriber extends BaseResultObserver<LoginEntity> {
    public final LoginPresenter presenter;

    public LoginResultSubscriber(LoginPresenter presenter, BaseView listener) {
        super(listener);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<LoginEntity> result) {
        // A null result is ignored; presenter.view has no null check, so it must still be set when
        // the response arrives.
        if(result != null) {
            presenter.view.onLoginSuccess(result.getData());
        }
    }

    @Override
    public void onFailure(String message, boolean isNetworkError) {
        // isNetworkError is not passed on.
        presenter.view.onFailure(message);
    }
}
