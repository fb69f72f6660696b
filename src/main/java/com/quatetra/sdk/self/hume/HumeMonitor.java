/*
 * Reports device activation, account registration and payment events in two ways: POSTs to
 * channel-specific HTTP endpoints, and events through the AppLog game reporting SDK. The
 * constructor reads qy2_config_hume_monitor.json from assets, builds the three URLs, hashes the
 * device ids and initialises AppLog. It also requests the OAID asynchronously, and activation is
 * sent only from that request's callbacks. The hashed ids are shared fields that every request
 * copies in, and all notify methods do nothing when the config disabled reporting.
 */
package com.quatetra.sdk.self.hume;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.EncodeUtils;
import com.quatetra.common.util.FileUtils;
import com.quatetra.common.util.PermissionUtils;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.internal.data.OrderInfo;
import com.quatetra.sdk.device.DeviceIdProvider;
import com.quatetra.sdk.utils.SystemUtils;
import com.quatetra.sdk.device.OaidListener;
import com.quatetra.sdk.self.data.QiyuPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 火山引擎游戏数据的监控.
 * 火山的 APP ID 等从配置文件中读取.
 */
public class HumeMonitor {
    public static final String TAG = "HumeMonitor";

    /**
     * These are plain strings for registerType. notifyAccountRegister passes whatever value it
     * receives straight on to GameReportHelper.onEventRegister.
     */
    public static final String REGISTER_PHONE = "phone";
    public static final String REGISTER_ACCOUNT = "account";
    
    /**
     * The three URLs are fixed once in the constructor from the configured channel and never
     * change afterwards.
     */
    public final String mActivationUrl;
    public final String mRegisterUrl;
    public final String mPayUrl;

    /**
     * These come from the config file. If reading it fails before a key, that field keeps its Java
     * default: null or false.
     */
    public String mHumeAppId;
    public boolean mIsEnabled;
    public boolean mMultiActive;

    /**
     * These hold md5 hashes of the device ids once they are known. An id that could not be read
     * stays "".
     */
    public String mOaId = "";
    public String mAndroidId = "";
    public String mImei = "";
    /**
     * The discount settings default to reporting the full amount. They are overwritten only if all
     * three keys are present in the config.
     */
    public double discount = 1;        //折扣价格=支付金额*discount
    public double minMoney = 0;                //启用折扣时，折扣后金额不低于此数值才上报巨量
    public boolean enableDiscount = false;         //false:不启用折扣，按充值金额上报,true：按打折后的金额上报hume,  demo默认：按照充值金额上报

    public HumeMonitor(final Activity activity) {

        JSONObject json;
        String channel = "";

        // Keys are read in order, and the first missing one throws and skips the rest. For
        // example, a config without "discount" has already set enabled, channel, multi_active and
        // app_id, while discount stays 1, minMoney 0 and enableDiscount false.
        try {
            json = FileUtils.readAssetAsJson(activity, "qy2_config_hume_monitor.json");
            mIsEnabled = json.getBoolean("enabled");
            channel = json.getString("channel");
            mMultiActive = json.getBoolean("multi_active");
            mHumeAppId = json.getString("app_id");

            discount = json.getDouble("discount");
            minMoney = json.getDouble("minMoney");
            enableDiscount=json.getBoolean("enableDiscount");

            Log.d(TAG, "HumeMonitor: MultiActive=" + mMultiActive);
        } catch (Exception e) {
            Log.w(TAG, "无法读取 qy2_config_hume_monitor.json 文件");
            e.printStackTrace();
        }

        // If the config could not be read, channel is still "" and the paths come out as
        // ".../user//active" and so on.
        mActivationUrl = "https://sdk-user-android.example/v1/user/" + channel + "/active";
        mRegisterUrl = "https://sdk-user-android.example/v1/user/" + channel + "/register";
        mPayUrl = "https://sdk-user-android.example/v1/user/" + channel + "/pay";

        Log.d(TAG, "HumeMonitor: channel:" + channel);

        if (mIsEnabled) {
            Log.d(TAG, "HumeMonitor: 启用");

            // The IMEI is read only when READ_PHONE_STATE is granted; otherwise mImei stays "" and
            // is never hashed.
            if (PermissionUtils.isGranted(activity, Manifest.permission.READ_PHONE_STATE)) {
                mImei = SystemUtils.getImei(activity);
                mImei = EncodeUtils.md5(mImei);
            }
            mAndroidId = DeviceIdProvider.getAndroidId(activity);
            mAndroidId = EncodeUtils.md5(mAndroidId);
            // Both callbacks send activation when multi_active is true or this is the first run.
            // Because of the short-circuit ||, isFirstRun is not called when mMultiActive is true,
            // so the first-run flag stays unconsumed. On error the oaid stays "".
            DeviceIdProvider.requestOaid(activity, new OaidListener() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    mOaId = oaid;
                    mOaId = EncodeUtils.md5(mOaId);
                    if (activity != null && (mMultiActive || QiyuPrefs.isFirstRun(activity))) {
                        notifyDeviceActivation();
                    }
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    if (activity != null && (mMultiActive || QiyuPrefs.isFirstRun(activity))) {
                        notifyDeviceActivation();
                    }
                }
            });


            // mHumeAppId can be null while reporting is enabled if the config failed right after
            // "multi_active". AppLog is then skipped, but the HTTP reports still go out.
            if (mHumeAppId != null) {
                InitConfig config = new InitConfig(mHumeAppId, channel);
                config.setUriConfig(0);
                config.setEnablePlay(true);
                config.setImeiEnable(false);
                config.setAutoTrackEnabled(true);
                config.setLogEnable(true);
                AppLog.setEncryptAndCompress(true);
                // Sends AppLog's own log lines to Logcat under the tag "juliang", appending the
                // throwable's message when one is given.
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String msg, Throwable throwable) {
                        StringBuilder sb = new StringBuilder(msg);
                        if (throwable != null) {
                            sb.append(" 错误：").append(throwable.getMessage());
                        }
                        Log.d("juliang", sb.toString());
                    }
                });
//              启用渠道包数据加密压缩
                AppLog.setEncryptAndCompress(true);
                AppLog.init(activity,config,activity);
            }
        } else {
            Log.d(TAG, "HumeMonitor: 禁用");
        }
    }

    /**
     * Each notify method puts its own fields first. This method then adds the three hashed ids and
     * calls ParamsUtils.addSignature as the final step, so any key added after this call is not
     * seen by it.
     */
    private void genCommonRequestParams(Map<String, String> params) {
        params.put("oaid", mOaId);
        params.put("imei", mImei);
        params.put("androidid", mAndroidId);

        ParamsUtils.addSignature(params);
    }

    /**
     * 通知启动.
     */
    private void notifyDeviceActivation() {
        if (!mIsEnabled) return;
        Map<String, String> params = new HashMap<>();

        genCommonRequestParams(params);

        sendRequest(mActivationUrl, params);
        Log.d(TAG, "notifyDeviceActivation: " + params);
    }

    /**
     * 发出请求.
     *
     * @param url    url
     * @param params params
     */
    private void sendRequest(String url, Map<String, String> params) {
        // The POST is fire-and-forget: success and failure are only logged, and nothing retries or
        // reports the result to the caller.
        MyVolley.newStringRequest()
                .method(Request.Method.POST)
                .url(url)
                .params(params)
                .setListener(new RequestListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Log.d(TAG, "Notify onSuccess: " + result);
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        super.onFailed(error);
                        Log.d(TAG, "Notify onFailed");
                    }
                })
                .request();
    }

    /**
     * 发出通知，通知注册账号.
     *
     * @param registerType 注册类型
     * @param userId       用户 ID
     */
    public void notifyAccountRegister(String registerType, String userId) {
        if (!mIsEnabled) return;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);

        genCommonRequestParams(params);

        sendRequest(mRegisterUrl, params);
        Log.d(TAG, "notifyAccountRegister: " + params);

        // The AppLog register event is sent right after the POST is queued, with success true,
        // whatever the HTTP outcome turns out to be.
        GameReportHelper.onEventRegister(registerType, true);
    }

    /**
     * 发送通知，通知充值成功.
     *
     * @param order 订单
     * @param info  订单信息
     */
    public void notifyPay(QiyuOrder order, OrderInfo info) {
        if (!mIsEnabled) return;
        Map<String, String> params = new HashMap<>();
        // info must not be null, because its order number is read before any other work.
        params.put("order_number", info.getOrderNumber());

        genCommonRequestParams(params);

        sendRequest(mPayUrl, params);
        Log.d(TAG, "notifyPay: " + params);

        //启用折扣时，折扣后金额不低于 minMoney 才上报巨量
        if(enableDiscount){
            // The amount is getOrderMoney()/100 scaled by discount. With money 600, discount 0.5
            // and minMoney 2, 600/100*0.5 = 3.0, which is at least 2, so the event is reported; at
            // minMoney 4 it is only logged.
            if(!(order.getOrderMoney()/100*discount>=minMoney)){
                Log.d(TAG, "notifyPay："+"大于"+minMoney+"不上报巨量");
            }else {
                // The discounted amount is cast to int, which truncates it: 6 * 0.55 = 3.3 is
                // reported as 3.
                GameReportHelper.onEventPurchase(order.getProductName(), order.getProductName(), order.getProductId(), 1,
                        String.valueOf(info.getPayMode()), "¥", true, (int)(order.getOrderMoney()/100*discount));
                Log.d(TAG, "notifyPay："+(int)(order.getOrderMoney()/100*discount));
            }
        }else {
            // Without the discount, the amount reported to AppLog is getOrderMoney()/100, and
            // minMoney is not checked.
            GameReportHelper.onEventPurchase(order.getProductName(), order.getProductName(), order.getProductId(), 1,
                    String.valueOf(info.getPayMode()), "¥", true, order.getOrderMoney()/100);
            Log.d(TAG, "notifyPay："+order.getOrderMoney()/100);
        }
    }
}
