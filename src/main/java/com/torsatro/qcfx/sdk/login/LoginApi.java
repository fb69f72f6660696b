/*
 * Model contract for login: token login, password and SMS-code login, phone binding and sending a
 * code. Each returns an Observable of the server's BaseHttpResult wrapper; sendSmsCode carries no
 * typed payload.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

public interface LoginApi extends BaseModel {

    Observable<BaseHttpResult<LoginEntity>> autoLogin(String token, String userId);

    Observable<BaseHttpResult<LoginEntity>> loginByPassword(String account, String password);

    Observable<BaseHttpResult<LoginEntity>> bindAccount(String mobile, String telephoneCode, String phoneToken);

    Observable<BaseHttpResult<Object>> sendSmsCode(String phone, String type);

    Observable<BaseHttpResult<LoginEntity>> loginBySmsCode(String phone, String telephoneCode);
}
