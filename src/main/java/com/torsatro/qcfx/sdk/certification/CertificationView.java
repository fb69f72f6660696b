package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.base2.UpdateListener;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;

public interface CertificationView extends UpdateListener {

    /**
     * Called only on success. The entity may be null. Failures arrive through onFailure instead.
     */
    void showResult(CertificationEntity result);

}
