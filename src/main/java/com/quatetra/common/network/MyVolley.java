/*
 * Static helper that owns one shared Volley queue and builds requests through fluent builders.
 * init() must run first; the factory methods return a builder, callers set url, listener and
 * options, and request() creates the Volley request, applies tag and retry policy, and enqueues
 * it. String, image and Gson builders share the same body, content-type and params overrides.
 */
package com.quatetra.common.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class MyVolley {

    public final static int GET = Request.Method.GET;
    public final static int POST = Request.Method.POST;

    /**
     * Stays null until init() runs; request() then fails when it tries to add to the queue.
     */
    private static RequestQueue sRequestQueue;

    private static RequestQueue getRequestQueue() {
        return sRequestQueue;
    }

    public static void init(Context context) {
        sRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Describes the type dataType<List<listType>>; for example Result.class and User.class give
     * Result<List<User>>, which Gson then decodes.
     */
    public static <T extends BaseResult<?>, U> GsonRequestBuilder newGsonListRequest(Class<T> dataType, Class<U> listType) {
        Type listResultType = new ParameterizedTypeImpl(List.class, new Class[]{listType});
        Type type = new ParameterizedTypeImpl(dataType, new Type[]{listResultType});
        return new GsonRequestBuilder(type);
    }

    /**
     * Describes dataType<clazz>, for example Result<User>.
     */
    public static <T extends BaseResult<?>, U> GsonRequestBuilder newGsonRequest(Class<T> dataType, Class<U> clazz) {
        Type type = new ParameterizedTypeImpl(dataType, new Class[]{clazz});
        return new GsonRequestBuilder(type);
    }

    public static ImageRequestBuilder newImageRequest() {
        return new ImageRequestBuilder();
    }

    public static StringRequestBuilder newStringRequest() {
        return new StringRequestBuilder();
    }

    @SuppressWarnings({"UnusedReturnValue", "SpellCheckingInspection"})
    public static abstract class Builder<T> {

        private String tag;
        protected int method;
        protected String url;
        protected String body;
        protected String contentType;
        protected Map<String, String> params;
        protected RequestListener<T> listener;
        // The defaults of 30000 ms and zero retries give a single attempt that times out after 30
        // seconds.
        private int timeoutMs = 30000;
        private int retryLimit;

        protected abstract Request<T> buildRequest();

        public Builder<T> method(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> url(String url) {
            this.url = url;
            Log.d("qyhj-request:", "url: " + url);
            return this;
        }

        public Builder<T> body(String body) {
            this.body = body;
            return this;
        }

        public Builder<T> contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder<T> params(Map<String, String> params) {
            Log.d("qyhj-request:", "params: " + params.toString());
            this.params = params;
            return this;
        }

        public Builder<T> setListener(RequestListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> retryLimit(int retryLimit) {
            // Negative values are clamped, so retryLimit(-3) stores 0.
            this.retryLimit = retryLimit < 0 ? 0 : retryLimit;
            return this;
        }

        public Builder<T> timeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        // A listener must be set before this call, since every buildRequest() reads its success
        // and error listeners.
        public Request<T> request() {
            Request<T> request = buildRequest();
            if (tag != null) {
                request.setTag(tag);
            }
            // A backoff multiplier of 0 keeps the timeout the same on each retry; with timeoutMs
            // 5000 and retryLimit 2, there are up to three attempts of 5 seconds each.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    timeoutMs,
                    retryLimit,
                    0f));
            getRequestQueue().add(request);
            return request;
        }

    }

    public static class StringRequestBuilder extends Builder<String> {

        @Override
        protected Request<String> buildRequest() {
            // When a body is set, it is sent as UTF-8 and takes precedence over params. Otherwise
            // Volley builds the body from getParams(), which returns the params given to the
            // builder.
            return new StringRequest(method, url, listener.successListener, listener.errorListener) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    if (body == null) {
                        return super.getBody();
                    }
                    return body.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    // Without a custom type, Volley's default form-encoded content type is used.
                    if (contentType == null) {
                        return super.getBodyContentType();
                    }
                    return contentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
        }

    }

    public static class GsonRequestBuilder<T> extends Builder<T> {

        private final Type mType;

        public GsonRequestBuilder(Type type) {
            mType = type;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Request<T> buildRequest() {
            // GsonRequest is a Request<Object>, so both the request and the success listener are
            // cast through wildcards to fit Builder<T>; at runtime the listener receives whatever
            // Gson decoded for mType.
            return (Request<T>) (Request<?>) new GsonRequest(method, url, mType, (com.android.volley.Response.Listener<Object>) listener.successListener, listener.errorListener) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    if (body == null) {
                        return super.getBody();
                    }
                    return body.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    if (contentType == null) {
                        return super.getBodyContentType();
                    }
                    return contentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
        }
    }

    public static class ImageRequestBuilder extends Builder<Bitmap> {

        /**
         * A limit of 0 means ImageRequest does not scale that side down.
         */
        private int maxWidth = 0;
        private int maxHeight = 0;
        private Bitmap.Config config = Bitmap.Config.ARGB_8888;
        private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

        public ImageRequestBuilder setConfig(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public ImageRequestBuilder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public ImageRequestBuilder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public ImageRequestBuilder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        @Override
        protected Request<Bitmap> buildRequest() {
            // This ImageRequest constructor takes no method argument, so the builder's method
            // setting has no effect on image requests.
            return new ImageRequest(url, listener.successListener, maxWidth, maxHeight,
                    scaleType, config, listener.errorListener) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    if (body == null) {
                        return super.getBody();
                    }
                    return body.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    if (contentType == null) {
                        return super.getBodyContentType();
                    }
                    return contentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
        }

    }
}
