package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.base2.UpdateListener;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

public class PlainLoginSubscriber extends BaseResultObserver<LoginEntity> {
    public final LoginPresenter presenter;

    public PlainLoginSubscriber(LoginPresenter presenter, UpdateListener listener) {
        super(listener);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<LoginEntity> result) {
        if (result != null) {
            LoginEntity loginEntity = result.getData();
            ((LoginView)(presenter.view)).onLoginSuccess(loginEntity);
        }
    }

    @Override
    public void onFailure(String message, boolean isNetworkError) {
        ((LoginView)(presenter.view)).onFailure(message);
    }
}
