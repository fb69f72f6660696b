/*
 * Static helpers for resource ids, full-screen flags, phone checks and media paths sit beside
 * getService, which lazily builds the one shared Retrofit client and ApiService. The Retrofit,
 * OkHttp client and logging interceptor live in static RetrofitClient fields, so every caller
 * shares them once built. The base URL is read from ApiUrls only at that first build, so a suffix
 * change must happen before the first getService call.
 */
package com.torsatro.qcfx.sdk.api2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.utils.logging.Level;
import com.torsatro.qcfx.common.utils.logging.LoggingInterceptor;
import com.torsatro.qcfx.sdk.config.ApiUrls;
import com.torsatro.qcfx.sdk.http.GsonResponseConverterFactory;
import com.torsatro.qcfx.sdk.http.RetrofitClient;
import com.torsatro.qcfx.sdk.service.ApiService;
import com.torsatro.qcfx.sdk.sign.RequestSignInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient extends RetrofitClient {

    public ApiClient() {
        super();
    }

    /**
     * Resolves a name to an id at run time in the app's own package; getIdentifier returns 0 when
     * no resource has that name, and the layout and style variants work the same way.
     */
    public static int getIdResId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getLayoutResId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getStyleResId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }


    /**
     * Above HONEYCOMB and below KITKAT only the fullscreen flag is set, and from KITKAT on the
     * immersive set applies. At HONEYCOMB or lower the view is left unchanged.
     */
    public static void setFullScreen(View decorView) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive mode: hide status and navigation bars
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

        }
    }

    /**
     * Accepts exactly eleven digits starting with 1, so "13800000000" passes and a ten-digit or
     * 2-prefixed number fails; empty input returns false without running the pattern, and phone
     * must not be null.
     */
    public static boolean isValidPhone(CharSequence phone) {
        if (phone.length() > 0) {
            return Pattern.matches("^[1]\\d{10}$", phone);
        }

        return false;
    }

    /**
     * Returns the DATA column of the first row, or null when there is no cursor or no row; finally
     * closes the cursor even when getColumnIndexOrThrow throws.
     */
    public static String filePath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }


    public static ApiService service;

    public static ApiService getService() {
        if(service == null) {
            // The outer check skips the lock once built; the inner one keeps two threads that both
            // saw null from building twice.
            if (RetrofitClient.retrofit == null) {
                synchronized (RetrofitClient.class) {
                    if (RetrofitClient.retrofit == null) {
                        RetrofitClient.loggingInterceptor = new LoggingInterceptor.Builder().loggable(false).level(Level.BODY).log(Log.INFO)
                                .request("QCFX_LOG").response("QCFX_LOG").build();
                        // Interceptors run in the order added, so logging comes before signing on
                        // each request.
                        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().addInterceptor(RetrofitClient.loggingInterceptor)
                                .addInterceptor(new RequestSignInterceptor());
                        TimeUnit unit = TimeUnit.SECONDS;
                        // Each timeout is 15 seconds, and OkHttp does not retry a failed
                        // connection, so that error reaches the caller.
                        RetrofitClient.okHttpClient = clientBuilder.connectTimeout(15L, unit).readTimeout(15L, unit).writeTimeout(15L, unit)
                                .retryOnConnectionFailure(false).build();
                        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                                .baseUrl(ApiUrls.getInstance().issueGameUrl).client(RetrofitClient.okHttpClient)
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                        Gson gson = new Gson();
                        RetrofitClient.retrofit = retrofitBuilder.addConverterFactory(new GsonResponseConverterFactory(gson)).build();
                    }
                }
            }
            service = RetrofitClient.retrofit.create(ApiService.class);
        }

        return service;
    }
}
