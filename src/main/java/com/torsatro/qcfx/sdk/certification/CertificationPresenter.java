package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.base2.FloatingHost;

public class CertificationPresenter extends FloatingHost<CertificationApi, CertificationView> {
    /**
     * Returns a new CertificationApiImpl, which acts as this presenter's CertificationApi model.
     */
    @Override
    public BaseModel createModel() {
        return new CertificationApiImpl();
    }
}
