/*
 * Binds the certification view to a model backed by CertificationApiImpl, which the base presenter
 * obtains through createModel.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.base2.BasePresenter;

public class CertificationPresenter extends BasePresenter<CertificationApi, CertificationView> {
    @Override
    public BaseModel createModel() {
        return new CertificationApiImpl();
    }
}
