/*
 * Reports a channel's outcomes: init result, login with a result object, logout, exit, and payment
 * success, failure or cancel.
 */
package com.quatetra.common.internal;

import java.io.Serializable;

/**
 * 渠道SDK回调接口
 */
@SuppressWarnings("unused")
public interface ChannelCallback extends Serializable {

    void initSuccess();

    void initFailed();

    void loginSuccess(Object obj);

    void logout();

    void exit();

    void paySuccess();

    void payFailed(String msg);

    void payCancel();

}
