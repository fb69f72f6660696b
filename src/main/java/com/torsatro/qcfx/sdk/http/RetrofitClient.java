/*
 * Holds static, process-wide slots for the OkHttp client, Retrofit instance and logging
 * interceptor; this class never assigns them, so each stays null until set.
 */
package com.torsatro.qcfx.sdk.http;

import com.torsatro.qcfx.common.utils.logging.LoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitClient {
    //获取OkHttpClient实例
    public static OkHttpClient okHttpClient;
    //获取Retrofit实例
    public static volatile Retrofit retrofit;
    //获取log实例
    public static LoggingInterceptor loggingInterceptor;
}
