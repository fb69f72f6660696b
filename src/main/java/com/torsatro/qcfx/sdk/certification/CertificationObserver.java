/*
 * Routes a certification response to the presenter's view. The base observer chooses the path:
 * successful results pass their data to showResult, and server or network failures pass only the
 * message to onFailure.
 */
package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

public class CertificationObserver extends BaseResultObserver<CertificationEntity> {

    public final CertificationPresenter presenter;

    public CertificationObserver(CertificationPresenter presenter, BaseView listener) {
        super(listener);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseHttpResult<CertificationEntity> result) {
        // A null result is dropped silently, so the view gets neither callback.
        if (result != null) {
            // Results go to presenter.view. The listener given to super only drives the
            // loading indicator.
            presenter.view.showResult(result.getData());
        }
    }

    @Override
    public void onFailure(String message, boolean isNetWorkError) {
        // The network-error flag is not passed on, so the view cannot tell transport failures from
        // server rejections.
        presenter.view.onFailure(message);
    }
}
