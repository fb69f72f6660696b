/*
 * Helpers for reading JSON fields without checked exceptions, plus a blocking HTTP POST. The json
 * getters catch JSONException and return null or 0 for a missing or mistyped key.
 * openHttpConnection sends a string body as UTF-8 and copies a 200 response into the caller's
 * StringBuilder. It returns the status code, or 0 when no code was received.
 */
package com.bytedance.ad.sdk.mediation.leopard;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * A missing key or non-array value gives null. Only JSONException is caught, so a null obj
     * still throws.
     */
    public static JSONArray jsonGetArray(JSONObject obj, String name) {
        JSONArray value = null;
        try {
            value = obj.getJSONArray(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int jsonGetInt(JSONObject obj, String name) {
        // A returned 0 cannot be told apart from a stored 0.
        int value = 0;
        try {
            value = obj.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static long jsonGetLong(JSONObject obj, String name) {
        long value = 0;
        try {
            value = obj.getLong(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String jsonGetString(JSONObject obj, String name) {
        String value = null;
        try {
            value = obj.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The response builder is overwritten only on a 200. On any other code it is left as it was,
     * and that code is still returned because statusCode is set before the throw. A failure before
     * any code arrives returns 0.
     */
    public static int openHttpConnection(String urlStr, String request, StringBuilder response) {
        int statusCode = 0;
        HttpURLConnection urlConn = null;
        try {
            URL url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setRequestProperty("Accept", "*/*");
            // Each timeout is 5000 ms, so connecting plus one read can block about 10 seconds.
            urlConn.setConnectTimeout(5000); //超时设置
            urlConn.setReadTimeout(5000);
            urlConn.setRequestMethod("POST");
            OutputStream out = urlConn.getOutputStream();
            // The body goes out in 4096-byte chunks; a 10000-byte body is written as 4096, 4096
            // and 1808 bytes.
            ByteArrayInputStream is = new ByteArrayInputStream(request.getBytes("UTF-8"));
            int bytesRead = -1;
            byte[] buffer = new byte[4096];
            while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, bytesRead);
                out.flush();
            }
            out.close();
            is.close();
            statusCode = urlConn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                byte[] data = null;
                int count = 0;
                ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                InputStream in = new BufferedInputStream(
                        urlConn.getInputStream());
                // The request buffer is reused for reading the response.
                while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                    outstr.write(buffer, 0, count);
                }
                data = outstr.toByteArray();
                // Decoded as UTF-8 whatever charset the response headers declare.
                String result = new String(data, "utf-8");
                if (response != null) {
                    response.setLength(0);
                    response.append(result);
                }
                outstr.close();
                in.close();
            } else {
                // Thrown only to reach the catch, which prints it; the caller sees the status
                // code, not the exception.
                throw new Exception("responseCode: " + String.valueOf(statusCode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                // Runs on every path, releasing the connection even after an exception.
                urlConn.disconnect();
            }
        }
        return statusCode;
    }
}
