/*
 * Turns a response body into T by reading the whole body as a string and parsing it with the
 * supplied Gson type adapter.
 */
package com.torsatro.qcfx.sdk.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonBodyConverter<T> implements Converter<ResponseBody, T> {
    public final TypeAdapter<T> adapter;

    public GsonBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() buffers the entire body in memory before parsing begins.
        T t = this.adapter.fromJson(value.string());
        value.close();
        return t;
    }
}
