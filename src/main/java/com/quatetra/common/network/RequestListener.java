/*
 * Wraps Volley's success and error callbacks in two fields that MyVolley's builders hand to each
 * request. Both callbacks log, then forward to onSuccess or onFailed; these do nothing by default,
 * so a subclass overrides only the outcomes it handles.
 */
package com.quatetra.common.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class RequestListener<T> {

    final Response.Listener<T> successListener = new Response.Listener<T>() {
        @Override
        public void onResponse(T response) {
            Log.d("qyhj-request:", "error : " + response.toString());
            onSuccess(response);
        }
    };
    final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("qyhj-request:", "error : " + error.getMessage());
            onFailed(error);
        }
    };

    public void onSuccess(T t) {
    }

    public void onFailed(VolleyError error) {
    }

}
