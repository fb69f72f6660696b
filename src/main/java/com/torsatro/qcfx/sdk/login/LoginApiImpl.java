/*
 * Implements each login operation by handing its arguments straight to the shared ApiService, with
 * no checks or mapping, so the first call builds the Retrofit client through ApiClient.getService.
 * The Observables come from Retrofit's RxJava 2 adapter, so no request is sent until something
 * subscribes.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.base2.BaseRepository;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

public class LoginApiImpl extends BaseRepository implements LoginApi {


    @Override
    public Observable<BaseHttpResult<LoginEntity>> autoLogin(String token, String userId) {
        return ApiClient.getService().autoLogin(token, userId);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> loginByPassword(String account, String password) {
        return ApiClient.getService().loginByPassword(account, password);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> bindAccount(String mobile, String telephoneCode, String phoneToken) {
        return ApiClient.getService().bindAccount(mobile, telephoneCode, phoneToken);
    }

    @Override
    public Observable<BaseHttpResult<Object>> sendSmsCode(String phone, String type) {
        return ApiClient.getService().sendSmsCode(phone, type);
    }

    @Override
    public Observable<BaseHttpResult<LoginEntity>> loginBySmsCode(String phone, String telephoneCode) {
        return ApiClient.getService().loginBySmsCode(phone, telephoneCode);
    }
}
