/*
 * Reports the send-code response to the login view: onSmsSent after a non-null success, otherwise
 * the failure message with isNetworkError dropped. presenter.view must be set when either arrives.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

public class SmsCodeSubscriber extends BaseResultObserver<Object> {
    public final LoginPresenter presenter;

    public SmsCodeSubscriber(LoginPresenter presenter, BaseView listener) {
        super(listener);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        if(result != null) {
            presenter.view.onSmsSent();
        }
    }

    @Override
    public void onFailure(String message, boolean isNetworkError) {
        presenter.view.onFailure(message);
    }
}
