/*
 * Envelope for every server reply; isSuccessFul only checks that code equals 200, and msg and data
 * are returned as stored.
 */
package com.torsatro.qcfx.sdk.net;

/**
 * 服务端统一返回：{code, msg, data}，code 为 200 时成功
 */
public class BaseHttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccessFul() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
