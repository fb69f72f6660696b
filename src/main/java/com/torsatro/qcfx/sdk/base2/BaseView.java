/*
 * A failure message is dropped silently unless the view overrides onFailure.
 */
package com.torsatro.qcfx.sdk.base2;

/**
 * 请求进度回调：onRequestStart 在请求开始时，onFinish 在结束时；onFailure 默认不处理
 */
public interface BaseView {
    void onFinish();

    void onRequestStart();

    default void onFailure(String message) {
    }
}
