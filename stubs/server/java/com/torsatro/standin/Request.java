/*
 * A request to the backend stand-in (StandInServer): host, path, headers, query, and the body as
 * form fields (Retrofit's %20 and Volley's + / trailing & alike) or as JSON.
 */
package com.torsatro.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Request {
    public final String host;
    public final String path;
    /** Header names in lower case. */
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> query;
    /** Form fields of an x-www-form-urlencoded body (empty for a JSON body). */
    public final Map<String, String> form;
    /** The body parsed as JSON when it is JSON (whatever the content type says), else null. */
    public final JsonElement json;
    public final String body;
    final Map<String, String> pathParams = new LinkedHashMap<>();

    Request(HttpExchange ex) throws IOException {
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        String h = headers.getOrDefault("host", "");
        host = (h.contains(":") ? h.substring(0, h.indexOf(':')) : h).toLowerCase(Locale.ROOT);
        path = ex.getRequestURI().getRawPath();
        query = parseForm(ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = headers.getOrDefault("content-type", "");
        String trimmed = body.trim();
        if (type.contains("json") || trimmed.startsWith("{") || trimmed.startsWith("[")) {
            json = JsonParser.parseString(trimmed);
            form = new LinkedHashMap<>();
        } else {
            json = null;
            form = parseForm(body);
        }
    }

    public static Map<String, String> parseForm(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null) return fields;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** A form field, else a JSON body field, else a query parameter; null when absent. */
    public String param(String name) {
        if (form.containsKey(name)) return form.get(name);
        if (json instanceof JsonObject && ((JsonObject) json).has(name) && !((JsonObject) json).get(name).isJsonNull()) {
            JsonElement e = ((JsonObject) json).get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return query.get(name);
    }

    /** A field that must be there and not empty; else the handler fails with "缺少参数 name". */
    public String need(String name) {
        String value = param(name);
        if (value == null || value.isEmpty()) throw new MissingParam(name);
        return value;
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** Thrown by need(); the server answers it with a {code: 400, msg} envelope. */
    public static class MissingParam extends StandInServer.Refused {
        public MissingParam(String name) {
            super("缺少参数 " + name);
        }
    }
}
