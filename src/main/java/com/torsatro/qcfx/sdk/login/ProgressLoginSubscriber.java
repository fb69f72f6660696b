/*
 * Login observer that hands showLoading to BaseResultObserver and checks presenter.view before
 * every call, so a response arriving after the view is gone is dropped.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

public class ProgressLoginSubscriber extends BaseResultObserver<LoginEntity> {
    public final LoginPresenter presenter;
    public ProgressLoginSubscriber(LoginPresenter loginPresenter, BaseView listener, boolean showLoading) {
        super(listener, showLoading);
        this.presenter = loginPresenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<LoginEntity> result) {
        if (result != null && presenter.view != null) {
            presenter.view.onLoginSuccess(result.getData());
        }
    }

    @Override
    public void onFailure(String message, boolean isNetworkError) {
        if (presenter.view != null) {
            // The loading indicator is hidden before the error is shown; the success path does not
            // call hideLoading here.
            presenter.view.hideLoading();
            presenter.view.onFailure(message);
        }
    }
}
