/*
 * Builds and signs request parameters. initExtInfo collects app, platform, network, phone model
 * and channel into the shared extInfoJson and serializes it into extInfo, and initDeviceId later
 * adds the device id. addSignature then stamps every request with that string and a timestamp in
 * seconds, and adds an RSA-encrypted sign of the sorted parameters. Order requests also carry
 * qyhj_sign, an MD5 over their business fields and the server key.
 */
package com.quatetra.sdk.api;

import android.content.Context;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.google.gson.JsonObject;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.util.EncodeUtils;
import com.quatetra.common.util.FileUtils;
import com.quatetra.common.util.NetworkUtils;
import com.quatetra.common.util.RSAEncrypt;
import com.quatetra.common.util.TextUtils;
import com.quatetra.common.util.device.DeviceUtils;
import com.quatetra.sdk.SdkConfig;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.channel.ChannelUtils;
import com.quatetra.sdk.walle.WalleChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 签名相关的处理。
 */
public class ParamsUtils {
    /**
     * Shared mutable state for all requests. extInfo is only a string snapshot of this object,
     * rebuilt by initExtInfo and initDeviceId, so changing extInfoJson alone does not reach
     * requests.
     */
    public static final JsonObject extInfoJson = new JsonObject();
    public static String extInfo;

    public static String getExtInfo() {
        return extInfo;
    }

    /**
     * 将请求参数按键的字典顺序排序，接着将值串联在一起，添加商家密钥，转换为MD5
     */
    public static String md5Sign(Map<String, String> params, String serverKey) {
        // 按字典顺序排序
        Map<String, String> sortedMap = new TreeMap<>(params);

        StringBuilder sb = new StringBuilder();
        // Only the values are concatenated, in key order, with no keys or separators. For example,
        // {b=2, a=1} with key k hashes "12k". A null value is appended as the text null.
        for (String value : sortedMap.values()) {
            sb.append(value);
        }
        sb.append(serverKey);

        return EncodeUtils.md5(sb.toString());
    }

    public static Map<String, String> buildOrderParams(SdkConfig config, User user, QiyuOrder order) {
        Map<String, String> params = new HashMap<>();
        params.put("cp_server_id", order.getServerId());
        params.put("cp_server_name", order.getServerName());
        params.put("cp_role_id", order.getRoleId());
        params.put("cp_role_name", order.getRoleName());
        params.put("cp_goods_id", order.getProductId());
        params.put("cp_goods_name", order.getProductName());
        params.put("order_money", String.valueOf(order.getOrderMoney()));
        params.put("order_time", String.valueOf(order.getOrderTime()));
        params.put("extend_info", order.getExtInfo());
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", user.getToken());
        params.put("app_id", config.getAppId());
        // qyhj_sign is computed before addSignature, so it covers only the fields above. The RSA
        // sign added next covers qyhj_sign as well.
        params.put("qyhj_sign", md5Sign(params, config.getServerKey()));

        addSignature(params);

        return params;
    }

    public static void initDeviceId(Context context) {
        Log.d("ParamsUtils", "initExtInfoDeviceId: ");
        String id = DeviceUtils.getDeviceId(context).getResult();
        extInfoJson.addProperty("device_id", id);
        extInfo = extInfoJson.toString();
    }

    public static void initExtInfo(Context context, SdkConfig config, String platform, String defChannel) {
        // Runs only once. Any later call returns here, and so does a call made after initDeviceId
        // has set extInfo, so initExtInfo must be called before initDeviceId.
        if (extInfo != null) return;

        String networkType = NetworkUtils.isConnectedWifi(context) ? "NETWORK_WIFI": "NETWORK_CELLULAR";
        String phoneModel = DeviceUtils.getManufacturer() + "_" + DeviceUtils.getModel();

        String channel = platform;
        // With no third-party channel, the lookup order is ChannelUtils, then WalleChannel, then
        // defChannel, then platform. With a third-party channel, the platform name is used.
        if (!QiyuSdkImpl.getInstance().hasThirdPartyChannel()) {
            // 获取快手小铃铛的渠道号
            Log.d("ParamsUtils", "initExtInfo: 获取快手小铃铛的渠道号");
            channel = ChannelUtils.getChannel(context);
            if (TextUtils.isEmpty(channel)) {
                // 获取用walle注入的渠道号
                Log.d("ParamsUtils", "initExtInfo: 获取walle的渠道号");
                channel = WalleChannel.getChannel(context);
                if (TextUtils.isEmpty(channel)) {
                    channel = TextUtils.isEmpty(defChannel) ? platform : defChannel;
                }
            }
        }

        // 接入HumeSDK
        try {

            // When the Hume config is enabled and its channel matches, it overrides whatever
            // channel was chosen above, preferring defChannel over HumeSDK.getChannel. A missing
            // asset or key throws and is caught below, which keeps the earlier channel.
            JSONObject humeConfig = FileUtils.readAssetAsJson(context, "qy2_config_hume_monitor.json");
            boolean enabled = humeConfig.getBoolean("enabled");

            // 读到Hume配置
            if (enabled && android.text.TextUtils.equals("douyin", humeConfig.getString("channel"))) {
                // 优先使用传入的渠道号
                if (!TextUtils.isEmpty(defChannel)) {
                    channel = defChannel;
                } else {
                    channel = HumeSDK.getChannel(context);
                    Log.w("ParamsUtils", "读取HumeMonitor channel标识");
                }
            }
        } catch (Exception e) {
            Log.w("ParamsUtils", "无法读取 qy2_config_hume_monitor.json 文件");
            e.printStackTrace();
        }

        extInfoJson.addProperty("app_id", config.getAppId());
        extInfoJson.addProperty("sdk_version", "0");
        extInfoJson.addProperty("sdk_version_code", config.getVersionCode());
        extInfoJson.addProperty("rom_platform", "android");
        extInfoJson.addProperty("sdk_platform", platform);
        // Left empty here. initDeviceId fills it in afterwards and rebuilds extInfo.
        extInfoJson.addProperty("device_id", "");
        extInfoJson.addProperty("network", networkType);
        // 手机型号
        extInfoJson.addProperty("phone_model", phoneModel);
        // 渠道标识符
        extInfoJson.addProperty("channel_id", channel);

        extInfo = extInfoJson.toString();
        Log.d("ParamsUtils", "initExtInfo: sdk_platform=" + platform + ", channel_id=" + channel);
    }

    public static void addSignature(Map<String, String> params) {
        params.put("ext_info", extInfo);
        // The timestamp is in seconds, not milliseconds. Both entries are added before signing so
        // the sign covers them. If extInfo is still null, joinParams skips ext_info.
        params.put("request_time", String.valueOf(System.currentTimeMillis() / 1000));

        String sign = rsaSign(params);
        params.put("sign", sign);
    }

    public static String rsaSign(Map<String, String> params) {
        // 按字典顺序排序
        Map<String, String> sortedMap = new TreeMap<>(params);

        // The whole joined string, separators included, is URL-encoded once and then encrypted
        // with the embedded public key. The result is used as the sign value.
        String plainText = EncodeUtils.urlEncode(joinParams(sortedMap));
        return RSAEncrypt.encryptPublicKey(plainText,
                "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJoSTxp3DN2fMKRZrPaUro4pFCkCoQpUv0fKqc0/dyn3tkZLA53g8hdyi7DSwhoeq53SAeD2sNbgfTtuFrjdsRsCAwEAAQ==",
                "UTF-8");
    }

    public static String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Null values are dropped entirely, key included. For example, {a=1, b=null, c=3}
            // joins to a=1&c=3.
            if (value == null) continue;

            sb.append(key);
            sb.append('=');
            sb.append(value);
            sb.append('&');
        }
        // Drops the trailing '&'. An empty map, or one with only null values, makes this
        // substring(0, -1), which throws StringIndexOutOfBoundsException.
        return sb.substring(0, sb.length() - 1);
    }

}
