/*
 * Maps a request failure to a player-facing Chinese message and wraps both in ResponseThrowable,
 * keeping the original exception as its cause.
 */
package com.torsatro.qcfx.sdk.error;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求异常转换成给玩家看的提示
 */
public class ErrorHelper {

    /**
     * The order of checks matters because UnknownHostException, ConnectException and
     * SocketTimeoutException are all IOExceptions, so the generic IOException branch must come
     * after them; an HttpException with code 502 yields "服务器异常（502）".
     */
    public static ResponseThrowable handleException(Throwable e) {
        String message;
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            message = "网络连接失败，请检查网络";
        } else if (e instanceof SocketTimeoutException) {
            message = "网络连接超时，请稍后重试";
        } else if (e instanceof HttpException) {
            message = "服务器异常（" + ((HttpException) e).code() + "）";
        } else if (e instanceof JsonParseException) {
            message = "数据解析错误";
        } else if (e instanceof IOException) {
            message = "网络异常，请稍后重试";
        } else {
            // Anything unmatched appends getMessage(), which shows as "null" in the text when the
            // throwable carries no message.
            message = "未知错误：" + e.getMessage();
        }
        return new ResponseThrowable(e, message);
    }

    public static class ResponseThrowable extends Exception {
        public final String message;

        public ResponseThrowable(Throwable cause, String message) {
            super(message, cause);
            this.message = message;
        }
    }
}
