/*
 * Implements the certification request by handing it straight to the shared API service obtained
 * from ApiClient.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.base2.BaseRepository;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

public class CertificationApiImpl extends BaseRepository implements CertificationApi {

    @Override
    public Observable<BaseHttpResult<CertificationEntity>> requestCertification(String token, String userId, String realName, String idCard) {
        // Arguments pass through unchanged and in order; the subscribing observer receives
        // whatever result or error this observable emits.
        return ApiClient.getService().certification(token, userId, realName, idCard);
    }
}
