/*
 * Defers lazyLoad until the fragment is both marked visible and its activity is created, then runs
 * it only once per instance. The two checks cover either order: a visibility hint that arrives
 * early is acted on in onActivityCreated, and one that arrives later is handled in
 * setUserVisibleHint.
 */
package com.torsatro.qcfx.sdk.base;

import android.os.Bundle;

import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.base2.BasePresenter;
import com.torsatro.qcfx.sdk.base2.BaseView;

import io.reactivex.annotations.Nullable;

/**
 * 功能描述：Fragment实现懒加载
 */

public abstract class BaseLazyFragment<M extends BaseModel, V extends BaseView, T extends
        BasePresenter<M, V>>  extends BaseFragment<M, V, T> {

    public boolean isViewCreated;
    public boolean isDataLoaded;
    public abstract void lazyLoad();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set after super, so initData has already run when lazyLoad fires;
        // isDataLoaded is never reset, so later visibility changes do nothing.
        isViewCreated = true;
        if (getUserVisibleHint() && isViewCreated && !isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isViewCreated && !isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
        }
    }
}
