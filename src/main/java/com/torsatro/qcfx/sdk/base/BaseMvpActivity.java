/*
 * Adds an MVP presenter and the shared loading dialog to BaseActivity. The presenter is unbound in
 * onDestroy, and onRequestStart and onFinish show and dismiss the LoadingDialogManager instance on
 * this activity's fragment manager.
 */
package com.torsatro.qcfx.sdk.base;

import android.os.Bundle;

import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.base2.BasePresenter;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.ui2.LoadingDialogManager;

import io.reactivex.annotations.Nullable;

public abstract class BaseMvpActivity<M extends BaseModel, V extends BaseView,
        T extends BasePresenter<M, V>> extends BaseActivity implements BaseView {

    public T presenter;

    /**
     * 创建当前ViewActivity的Presenter
     */
    public abstract T createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter already holds provideView() when
        // BaseActivity runs handleIntent and the init steps; provideView therefore runs before
        // setContentView and must not rely on inflated views.
        presenter = createPresenter();
        if (null != presenter) {
            presenter.view = provideView();
        }
        super.onCreate(savedInstanceState);
    }


    /**
     * 创建当前ViewActivity的View
     */
    public abstract V provideView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.view = null;
        }
    }

    @Override
    public void onFinish() {

        LoadingDialogManager.Holder.INSTANCE.dismiss();

    }

    @Override
    public void onRequestStart() {

        //当前是Activity 所以使用getFragmentManager
        LoadingDialogManager.Holder.INSTANCE.show(getFragmentManager());

    }
}
