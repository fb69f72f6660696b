package com.torsatro.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

/** Test helper: a form POST as Volley sends it (ext_info, request_time, sign; "+" spaces, trailing "&"). */
final class Post {
    static final String APP_ID = "10001", SERVER_KEY = "qy2demoserverkey";

    static Map<String, String> fields(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Adds qyhj_sign = md5(values sorted by key + server key), as ParamsUtils.md5Sign does. */
    static Map<String, String> signed(Map<String, String> m) throws Exception {
        StringBuilder sb = new StringBuilder();
        new TreeMap<>(m).values().forEach(sb::append);
        byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + SERVER_KEY).getBytes(StandardCharsets.UTF_8));
        m.put("qyhj_sign", String.format("%032x", new BigInteger(1, md5)));
        return m;
    }

    static JsonObject qiyu(String url, Map<String, String> m) throws Exception {
        m.putIfAbsent("ext_info", "{\"app_id\":\"" + APP_ID + "\",\"sdk_version_code\":1}");
        m.put("request_time", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("sign", "ignored sign");
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        return raw(url, body.toString(), "application/x-www-form-urlencoded; charset=UTF-8");
    }

    static JsonObject raw(String url, String body, String contentType) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (contentType != null) c.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
