/*
 * Presenter joining a LoginView to a LoginApi model; createModel supplies a new LoginApiImpl each
 * time it is called.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.base2.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginApi, LoginView> {


    @Override
    public BaseModel createModel() {
        return new LoginApiImpl();
    }
}
