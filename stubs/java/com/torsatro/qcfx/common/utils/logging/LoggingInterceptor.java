/*
 * Stand-in for the okhttp logging helper that the SDK carries under this package: logs each call with its
 * bodies (Level.BODY) with android.util.Log when loggable is set, and passes every request on unchanged.
 */
package com.torsatro.qcfx.common.utils.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable || builder.level != Level.BODY) {
            return chain.proceed(request);
        }
        String line = request.method() + " " + request.url();
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            line += "\n" + buffer.readUtf8();
        }
        Log.println(builder.priority, builder.requestTag, line);
        Response response = chain.proceed(request);
        Log.println(builder.priority, builder.responseTag,
                response.code() + " " + request.url() + "\n" + response.peekBody(1024 * 1024).string());
        return response;
    }

    public static class Builder {
        boolean loggable;
        Level level;
        int priority = Log.INFO;
        String requestTag = "Request";
        String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder level(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
