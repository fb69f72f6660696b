/*
 * Generic reply wrapper; code is an Integer, so an absent code stays null, and comparing it as
 * Integer.valueOf(200).equals(code) avoids unboxing a null.
 */
package com.quatetra.sdk.internal.data;

import com.quatetra.common.network.BaseResult;

/**
 * 接口返回的统一结构：code 200 表示成功，msg 为提示，data 为数据.
 */
public class Result<T> implements BaseResult<T> {

    public Integer code;
    public String msg;
    public T data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
