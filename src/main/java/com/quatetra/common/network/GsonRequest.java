/*
 * Volley request that decodes the response body as JSON into a given Type, using one Gson instance
 * shared by all requests. The response is parsed on Volley's worker thread in parseNetworkResponse
 * and delivered through deliverResponse. cancel() and deliverResponse() share a lock so that after
 * cancel nothing reaches the listener.
 */
package com.quatetra.common.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class GsonRequest extends Request<Object> {

    private final static Gson GSON = new Gson();
    private final Object mLock = new Object();
    private final Type mType;
    private Response.Listener<Object> mListener;

    public GsonRequest(int method,
                       String url,
                       Type type,
                       Response.Listener<Object> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mType = type;
        mListener = listener;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the listener under the lock means a response delivered after cancel is dropped.
        synchronized (mLock) {
            mListener = null;
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The listener is read under the lock but called outside it, so onResponse never runs
        // while the lock is held.
        Response.Listener<Object> listener;
        synchronized (mLock) {
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }


    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header; a bad charset or
            // malformed JSON becomes a ParseError passed to the error listener.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(
                    GSON.fromJson(json, mType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

}
