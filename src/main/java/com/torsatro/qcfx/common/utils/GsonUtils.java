/*
 * Gson helpers; toJson builds a new default Gson on each call.
 */
package com.torsatro.qcfx.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonUtils {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /** JSON 对象中 key 的值（文本），没有时为 null */
    public static String getValue(String json, String key) {
        JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
        // Primitives return their text, so 5 gives "5", and objects and arrays return JSON text. A
        // root that is not an object throws.
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
