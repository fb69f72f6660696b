/*
 * MVP fragment base whose view is inflated once and reused. The lifecycle order is onAttach
 * (remember a BaseActivity host), onCreateView (return the cached rootView), onViewCreated (bind a
 * new presenter to provideView(), then initView and initListener), and onActivityCreated
 * (initData). As a result, data setup runs after the views and listeners exist. onDestroy unbinds
 * the presenter's view.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsatro.qcfx.sdk.base2.BaseModel;
import com.torsatro.qcfx.sdk.base2.BasePresenter;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.ui2.LoadingDialogManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public abstract class BaseFragment<M extends BaseModel, V extends BaseView, T extends
        BasePresenter<M, V>> extends Fragment implements BaseView {

    /**
     * Kept across view destruction, so later onCreateView calls return the same tree with its
     * state intact.
     */
    public View rootView;
    public BaseActivity activity;

    public T presenter;

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 获取当前Fragment的Layout 并指向id definetype 为 layout
     */
    public abstract int getLayoutId();

    /**
     * 初始化ViewFragment Data Table
     */
    public abstract void initData();


    /**
     * 初始化Listener
     */
    public abstract void initListener();

    /**
     * 创建当前ViewFragment的Presenter
     */
    public abstract T createPresenter();

    /**
     * 创建当前ViewFragment的View
     */
    public abstract V provideView();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null for any other host, yet onRequestStart dereferences it, so hosts
        // must be BaseActivity subclasses.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) getActivity ();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
        }
        // A reused rootView may still be attached to its old container; detaching it avoids the
        // "child already has a parent" error when the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.view = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so each new presenter replaces the previous one.
        presenter = createPresenter();
        if (null != presenter) {
            presenter.view = provideView();
        }
        initView();
        initListener();
    }

    @Override
    public void onFinish() {
        LoadingDialogManager.Holder.INSTANCE.dismiss();
    }

    @Override
    public void onRequestStart() {
        // Shows the shared loading dialog through the host activity's fragment manager.
        LoadingDialogManager.Holder.INSTANCE.show(activity.getFragmentManager());
    }
}
