/*
 * Signs outgoing POST requests and redirects them to a configured base address. intercept reads
 * and removes the url_name header to choose a base URL from ApiUrls, and copies that base's
 * scheme, host and port into the request URL. It then rebuilds the body with request_time (if
 * absent), ext_info from DeviceInfo and a sign field. signParams sorts the parameters, joins and
 * URL-encodes them, and passes the result to RSAEncrypt. bodyToString supplies the raw text when
 * the body is not a FormBody, and every other method is forwarded untouched.
 */
package com.torsatro.qcfx.sdk.sign;

import android.text.TextUtils;
import android.util.Log;

import com.quatetra.common.util.RSAEncrypt;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.config.ApiUrls;
import com.torsatro.qcfx.sdk.device.DeviceInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;


import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class RequestSignInterceptor implements Interceptor {

    /**
     * @return 签名
     */
    public final String signParams(Map<String, String> params) {
        // Joins "key=value" pairs in ascending key order with "&", skipping null values, then
        // URL-encodes the whole string as UTF-8 and encrypts it; for example, {b=2, a="1 x"} gives
        // "a=1 x&b=2", which becomes "a%3D1+x%26b%3D2" before encryption.
        StringBuffer content = new StringBuffer();
        List<Map.Entry<String, String>> infos = null;

        // 按照key做首字母排序
        if (params.isEmpty()) {
            infos = null;
        } else {
            // Whole keys are compared, not just first letters: app_id, ext_info, request_time sort
            // in that order, and upper-case letters sort before lower-case ones.
            TreeMap<String, String> sortedParams = new TreeMap<String, String>(new KeyComparator(this));
            sortedParams.putAll(params);
            infos = new ArrayList<Map.Entry<String, String>>(sortedParams.entrySet());
        }

        for (Map.Entry<String, String> entry : infos) {
            String key = entry.getKey();//参数名
            Object objValue = entry.getValue();//参数对应的值

            if (objValue != null) {
                content.append(key).append("=").append(objValue.toString()).append("&");
            }
        }

        String unSign = content.toString();
        // Drops the trailing "&" left by the loop.
        unSign = unSign.substring(0, unSign.length() - 1);

        if (unSign != null && !unSign.equals("")) {
            try {
                unSign = URLEncoder.encode(new String(unSign.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                // If encoding throws, an empty string is encrypted instead.
                unSign = "";
            }
        }


        // The encrypted text returned by RSAEncrypt becomes the sign field value.
        String sign = RSAEncrypt.encryptPublicKey(unSign, "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJoSTxp3DN2fMKRZrPaUro4pFCkCoQpUv0fKqc0/dyn3tkZLA53g8hdyi7DSwhoeq53SAeD2sNbgfTtuFrjdsRsCAwEAAQ==", "UTF-8");

        return sign;
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8; a null body gives "", and a
     * write failure returns the literal text "did not work".
     */
    public final String bodyToString(RequestBody request) {
        try {
            Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (IOException e) {
            return "did not work";
        }

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Captured once, so the form field and the signed value carry the same millisecond
        // timestamp.
        final String time = String.valueOf(System.currentTimeMillis());
        Request request = chain.request();
        // Only POST requests are rewritten; every other method goes to the final branch unchanged.
        if (request.method().equals("POST")) {
            HttpUrl.Builder urlBuilder = null;
            Request.Builder builder = null;
            FormBody.Builder formBuilder = null;
            FormBody formBody = null;
            String url_name = null;
            HttpUrl preUrl = null, baseUrl = null;
            FormBody preFormBody = null;
            HashMap<String, String> urlParams = null;

            // 获取请求的基础url地址
            preUrl = request.url();
            // 创建新的请求
            builder = request.newBuilder();
            // Only the first url_name value is used, and the header is removed so it is never sent
            // to the server.
            List<String> list = request.headers("url_name");
            //移除操作
            builder.removeHeader("url_name");
            url_name = list.get(0);
            // Each literal keeps its part after the colon, so "url_name:issue_game_url" is
            // compared as "issue_game_url"; any unmatched name maps to "".
            if (url_name.equals("url_name:issue_game_url".split(":")[1])) {
                url_name = ApiUrls.getInstance().issueGameUrl;
            } else if (url_name.equals("url_name:sdk_game_url".split(":")[1])) {
                url_name = ApiUrls.getInstance().sdkGameUrl;
            } else if (url_name.equals("url_name:sdk_game_temp_url".split(":")[1])) {
                url_name = ApiUrls.getInstance().sdkGameTempUrl;
            } else if (url_name.equals("url_name:sdk_user_url".split(":")[1])) {
                url_name = ApiUrls.getInstance().sdkUserUrl;
            } else if (url_name.equals("url_name:api_list_url".split(":")[1])) {
                // 域名列表地址为固定值
                ApiUrls.getInstance();
                url_name = "https://api-list.example";
            } else {
                url_name = "";
            }

            // 获取请求的基础url地址Domain和前缀
            baseUrl = HttpUrl.parse(url_name);

            // 修改请求Url路游
            urlBuilder = preUrl.newBuilder();
            // Only scheme, host and port come from the base, so the original path and query are
            // kept.
            urlBuilder.scheme(baseUrl.scheme());
            urlBuilder.host(baseUrl.host());
            urlBuilder.port(baseUrl.port());


            // Form fields are copied in their original order, so the added fields follow them.
            if (request.body() instanceof FormBody) {
                formBuilder = new FormBody.Builder();
                preFormBody = (FormBody) request.body();
                urlParams = new HashMap<>();
                for (int i = 0; i < preFormBody.size(); i++) {
                    formBuilder.add(preFormBody.name(i), preFormBody.value(i));
                    urlParams.put(preFormBody.name(i), preFormBody.value(i));
                }
                // A request_time supplied by the caller is kept and signed as is.
                if (!urlParams.containsKey("request_time")) {
                    formBuilder.add("request_time", time);
                    urlParams.put("request_time", time);
                }


                formBuilder.add("ext_info", DeviceInfo.getInstance().toJson());
                // 附加参数 获取设备信息
                urlParams.put("ext_info", DeviceInfo.getInstance().toJson());
                // 获取签名字符串
                formBuilder.add("sign", signParams(urlParams));


                // 创建新的formbody
                formBody = formBuilder.build();
                Log.d("QCFX_LOG", "request：" + preUrl.encodedPath());
                return chain.proceed(builder
                        .url(urlBuilder.build())
                        .post(formBody)
                        .build());
            }

            // The raw body is parsed as a=b&c=d pairs; empty segments are skipped and a key
            // without "=" gets "". The LinkedHashMap keeps the original order.
            String[] rawParam = bodyToString(request.body()).split("&");
            urlParams = new LinkedHashMap<String, String>();
            for (String param : rawParam) {
                if (TextUtils.isEmpty(param)) {
                    continue;
                }
                String[] keyValue = param.split("=");
                try {
                    urlParams.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    LogUtils.d("url解码异常");

                }
            }
            if (!urlParams.containsKey("request_time")) {
                urlParams.put("request_time", time);
            }

            //附加参数 获取设备信息
            urlParams.put("ext_info", DeviceInfo.getInstance().toJson());

            //获取签名字符串
            String sign = this.signParams(urlParams);

            // Added after signing, so the signature never covers itself; LinkedHashMap insertion
            // order makes sign the last field.
            urlParams.put("sign", sign);

            //以下方法用于将原有参数进行重新编码 从新放至请求中
            FormBody.Builder params = new FormBody.Builder();
            // FormBody.Builder re-encodes each decoded value when the new body is built.
            for (Map.Entry<String, String> entry: urlParams.entrySet()) {
                params.add(entry.getKey(), entry.getValue());
            }
            formBody = params.build();
            Log.d("QCFX_LOG", "request：" + preUrl.encodedPath());
            builder.post(formBody);
            return chain.proceed(builder.url(urlBuilder.build()).build());

        } else {
            return chain.proceed(request);
        }
    }

}
