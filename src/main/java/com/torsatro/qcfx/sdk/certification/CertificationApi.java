/*
 * Declares the single certification request the presenter's model makes, returning an observable
 * HTTP result that wraps a certification entity.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

public interface CertificationApi extends BaseModel {

    Observable<BaseHttpResult<CertificationEntity>> requestCertification(String token, String userId, String realName, String idCard);
}
