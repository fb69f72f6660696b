package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.base2.FloatingHost;

public class LoginPresenter extends FloatingHost<LoginApi, LoginView> {


    @Override
    public BaseModel createModel() {
        return new LoginApiImpl();
    }
}
