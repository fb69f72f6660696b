/*
 * Callbacks the certification screen receives: the parsed entity on success, plus the base view's
 * loading and failure hooks.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;

public interface CertificationView extends BaseView {

    void showResult(CertificationEntity result);

}
