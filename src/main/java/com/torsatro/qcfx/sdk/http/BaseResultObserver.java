/*
 * Adapts an RxJava observer to onSuccess and onFailure callbacks for responses wrapped in
 * BaseHttpResult. Subscribing shows a loading indicator on the BaseView when enabled, and onNext,
 * onError and onComplete each call onFinish, so a normal single-response request hides it twice. A
 * response the server marks unsuccessful and any thrown error both reach onFailure.
 */
package com.torsatro.qcfx.sdk.http;

import android.accounts.NetworkErrorException;

import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.error.ErrorHelper;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * @description: 返回结果处理
 */
public abstract class BaseResultObserver<T> implements Observer {

    /**
     * 是否显示等待框
     */
    public boolean showLoading = true;
    public BaseView loadingCallback;

    public BaseResultObserver(BaseView loading) {
        this.loadingCallback = loading;
    }

    public BaseResultObserver(BaseView loading, boolean isShowLoading) {
        this.loadingCallback = loading;
        this.showLoading = isShowLoading;
    }

    public abstract void onSuccess(BaseHttpResult<T> result);

    public abstract void onFailure(String msg, boolean isNetWorkError);


    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading && loadingCallback != null) {
            loadingCallback.onRequestStart();
        }
    }

    @Override
    public void onNext(Object o) {
        // The raw Observer type makes this an unchecked cast; a value that is not a BaseHttpResult
        // throws here, and a null one throws at isSuccessFul.
        BaseHttpResult<T> response = (BaseHttpResult<T>) o;
        hideLoading();
        if (response.isSuccessFul()) {
            onSuccess(response);
        } else {
            onFailure(response.getMsg(), false);
        }
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        // Only these four exception types set isNetWorkError; any other error, such as a parse
        // failure, reports false, and both branches take the message from ErrorHelper.
        if (e instanceof ConnectException
                || e instanceof TimeoutException
                || e instanceof NetworkErrorException
                || e instanceof UnknownHostException) {
            onFailure(ErrorHelper.handleException(e).message, true);
        } else {
            onFailure(ErrorHelper.handleException(e).message, false);
        }
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    public final void hideLoading() {
        if (showLoading && loadingCallback != null) {
            loadingCallback.onFinish();
        }
    }
}
