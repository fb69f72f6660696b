/*
 * Calls createModel from the constructor, before subclass fields are initialised, and casts its
 * result unchecked to M.
 */
package com.torsatro.qcfx.sdk.base2;

/**
 * Presenter 基类：model 由 createModel 创建，view 由界面在创建时设置、销毁时清空
 */
public abstract class BasePresenter<M extends BaseModel, V extends BaseView> {
    public M model;
    public V view;

    @SuppressWarnings("unchecked")
    public BasePresenter() {
        model = (M) createModel();
    }

    public abstract BaseModel createModel();
}
