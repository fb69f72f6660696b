/*
 * Gives the game one entry point into the SDK and passes almost every call to the shared SdkLogic
 * singleton and, where one is set, to its Channel. The Activity lifecycle methods only log and
 * forward to the channel. Payment, role reporting and log-off first check sdkLogic.initSuccess and
 * show a toast if it is not set. Payment and upgrade role reports are throttled using timestamps
 * kept on SdkLogic. initApplication must run before payment, because it sets up
 * PreferenceHelper.instance, and before any toast, because it stores the appContext that
 * ToastUtils uses.
 */
package com.torsatro.qcfx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.config.ConfigSnapshot;
import com.torsatro.qcfx.sdk.logic.LogoffCallback;
import com.torsatro.qcfx.sdk.logic.PendingRunner;
import com.torsatro.qcfx.sdk.logic.RechargeCallback;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;
import com.torsatro.qcfx.sdk.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 游戏SDK功能入口
 */
public class GameSdkFrameEntrance {
    /**
     * Set only in getInstance, inside the lock, when the facade is first created. Every instance
     * method reads its state from here.
     */
    private static SdkLogic sdkLogic;

    private static volatile GameSdkFrameEntrance gameSdkFrameEntrance;


    private GameSdkFrameEntrance() {

    }


    /**
     * Double-checked lazy creation. The volatile field lets threads that skip the lock see the
     * built object. Later calls return the same instance and do not fetch SdkLogic again.
     */
    public static GameSdkFrameEntrance getInstance() {
        if (gameSdkFrameEntrance == null) {
            synchronized (SdkLogic.class) {
                if (gameSdkFrameEntrance == null) {
                    gameSdkFrameEntrance = new GameSdkFrameEntrance();

                    sdkLogic = SdkLogic.getInstance();
                }
            }
        }
        return gameSdkFrameEntrance;
    }


    /**
     * 退出游戏调用
     */
    public void exit(Activity activity, int keyCode, KeyEvent event) {
        Log.d("QCFX_LOG", "exit: ");
        Log.d("GameSdkLogic", "exit: cp调用了退出");
        // Chooses one of three paths. If handleExitEvent is false, the process is killed. If it is
        // true and showSdkExitDialog is set, the SDK dialog is shown. Otherwise the channel
        // handles exit, or callback.onExit runs when there is no channel; if the callback is also
        // null, nothing happens.
        ConfigSnapshot config = sdkLogic.config;
        if (config.handleExitEvent) {
            if (config.showSdkExitDialog) {
                sdkLogic.showExitDialog(activity);
            } else {
                Channel channel = sdkLogic.channel;
                if (channel != null) {
                    channel.exit(activity, keyCode, event, sdkLogic.channelListener);
                } else {
                    SdkCallbackListener callbackListener = sdkLogic.callback;
                    if (callbackListener != null) {
                        callbackListener.onExit();
                    }
                }
            }
        } else {
            activity.finish();
            // Ends the whole process right after finishing the activity, so no later code or
            // callback runs.
            System.exit(0);
        }
    }

    /**
     * sdk初始化
     */
    public void initApplication(Context context) {
        // appContext is stored before anything else because ToastUtils builds its toasts from it.
        // loadConfigs runs after PreferenceHelper.init.
        SdkLogic.getInstance().appContext = context;
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        Log.d("QCFX_LOG", "当前SDK版本：1.0.7_20240523");
        Log.d("QCFX_LOG", "------------------------------------------------------------------------------");
        SdkLogic.getInstance().initChannel(context);
        SdkLogic.getInstance().loadDomains();
        PreferenceHelper.init(context);
        sdkLogic.loadConfigs();
    }

    /**
     * 登出游戏调用
     */
    public void logout() {
        Log.d("QCFX_LOG", "logout: ");
        sdkLogic.logout(false);
    }

    /**
     * This and the other lifecycle methods below share one pattern: forward to the channel if one
     * is set, otherwise only log.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Log.d("QCFX_LOG", "onActivityResult: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d("QCFX_LOG", "onCreate: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onCreate(activity, savedInstanceState);
        }
    }

    public void onDestroy(Activity activity) {
        Log.d("QCFX_LOG", "onDestroy: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d("QCFX_LOG", "onNewIntent: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        Log.d("QCFX_LOG", "onPause: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onPause(activity);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d("QCFX_LOG", "onRequestPermissionsResult: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        Log.d("QCFX_LOG", "onRestart: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        Log.d("QCFX_LOG", "onResume: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        Log.d("QCFX_LOG", "onStart: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        Log.d("QCFX_LOG", "onStop: ");
        Channel channel = sdkLogic.channel;
        if (channel != null) {
            channel.onStop(activity);
        }
    }

    /**
     * 支付调用
     */
    public void payment(Activity activity, PayOrderInfoBean payInfo) {
        Log.d("QCFX_LOG", "payment: ");
        Log.d("GameSdkLogic", "sdkPayment: ");
        if (!sdkLogic.initSuccess) {
            ToastUtils.showToast("请先初始化！", Toast.LENGTH_SHORT);
        } else {
            // Requests less than 5000 ms apart are rejected. Example: lastPayTime is 10000 and now
            // is 13000, so 3000 < 5000 and a FAILED result goes to the callback with lastPayTime
            // unchanged. At 15000 the request is accepted and lastPayTime becomes 15000. The stamp
            // is set before the request is sent, so even a request that later fails blocks the
            // next 5 seconds.
            long currentTimeMillis = System.currentTimeMillis();
            // 两次支付请求之间至少间隔5秒
            if (System.currentTimeMillis() - sdkLogic.lastPayTime < 5000L) {
                sdkLogic.callback.onPayResult(new PayResult(PayResult.Type.FAILED,
                        "请求过快，5秒钟后重试！"));
            } else {
                sdkLogic.lastPayTime = currentTimeMillis;
                // Request fields for createPayOrder. user_id is read from preferences, so it is
                // null if USER_ID was never saved. other_params is an empty string when no channel
                // is set.
                HashMap<String, String> map = new HashMap<>();
                map.put("app_id", payInfo.getAppId());
                map.put("user_id", PreferenceHelper.instance.getString("USER_ID"));
                map.put("cp_goods_desc", payInfo.getCpGoodsDesc());
                map.put("cp_server_id", payInfo.getCpServerId());
                map.put("cp_server_name", payInfo.getCpServerName());
                map.put("cp_role_id", payInfo.getCpRoleId());
                map.put("cp_role_name", payInfo.getCpRoleName());
                map.put("cp_goods_id", payInfo.getCpGoodsId());
                map.put("cp_order_number", payInfo.getCpOrderNumber());
                map.put("cp_goods_name", payInfo.getCpGoodsName());
                map.put("order_money", String.valueOf(payInfo.getOrderMoney()));
                map.put("cp_ext_info", payInfo.getExtInfo());
                map.put("qcfx_sign", payInfo.getCpSign());
                map.put("token", sdkLogic.loginEntity.getToken());
                map.put("request_time", payInfo.getRequestTime());
                Channel channel = sdkLogic.channel;
                map.put("other_params", channel != null ? channel.getPaymentAdditionalParameters() : "");
                // The network call runs on the IO scheduler, and RechargeCallback receives the
                // result on the main thread.
                ApiClient.getService().createPayOrder(map).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RechargeCallback(sdkLogic, sdkLogic));
            }
        }
    }

    /**
     * 提交角色信息调用
     */
    public void reportRoleInfo(RoleInfoBean roleInfoBean) {
        Log.d("QCFX_LOG", "reportRoleInfo: ");
        Log.d("GameSdkLogic", "reportRoleInfo: ");
        if (!sdkLogic.initSuccess) {
            ToastUtils.showToast("请先初始化！", Toast.LENGTH_SHORT);
        } else if (roleInfoBean.equals(sdkLogic.lastRoleInfo)) {
            LogUtils.d("reportRoleInfo: 角色信息无变化");
        } else {
            LogUtils.d("reportRoleInfo: type=" + roleInfoBean.getUploadType());
            if (sdkLogic.lastRoleInfo == null) {
                sdkLogic.lastRoleInfo = new RoleInfoBean();
            }
            sdkLogic.lastRoleInfo.set(roleInfoBean);
            long currentTimeMillis = System.currentTimeMillis();
            // 升级上报一分钟内只发送一次，其余的延迟发送最新的一条
            if (roleInfoBean.getUploadType() == RoleInfoBean.UploadType.UPGRADE) {
                Long lastReportTime = sdkLogic.lastRoleReportTime;
                if (lastReportTime != null && currentTimeMillis - lastReportTime <= 60000L) {
                    // Only the first deferred upgrade posts a PendingRunner. Later ones only
                    // overwrite roleInfo, so the newest is the one held.
                    if (sdkLogic.roleInfo == null) {
                        long delay = 60000L - (currentTimeMillis - sdkLogic.lastRoleReportTime);
                        sdkLogic.lastRoleReportTime = sdkLogic.lastRoleReportTime + 60000L;
                        sdkLogic.activity.getWindow().getDecorView().postDelayed(new PendingRunner(sdkLogic), delay);
                        LogUtils.d("reportRoleInfo: 延迟" + (int) (delay / 1000L) + "秒");
                    }
                    sdkLogic.roleInfo = roleInfoBean;
                    return;
                }
            }
            // Reached by non-upgrade reports, the first upgrade, or an upgrade more than 60
            // seconds after the last stamp. Each of these resets the window to now.
            sdkLogic.lastRoleReportTime = currentTimeMillis;
            sdkLogic.reportRoleInfo(roleInfoBean);
        }
    }

    /**
     * sdk初始化调用
     */
    public void sdkInit(Activity activity, SdkCallbackListener sdkCallbackListener) {
        Log.d("QCFX_LOG", "sdkInit:1 ");
        Log.d("QCFX_LOG", "sdkLogic ："+(sdkLogic==null));
        sdkLogic.sdkInit(activity, sdkCallbackListener);
    }

    /**
     * 判断当前SDK是否支持注销功能
     */
    public boolean sdkIsLogOff(Activity activity) {
        Log.d("QCFX_LOG", "sdkIsLogOff: ");
        return sdkLogic.isLogOffAllowed(activity);
    }

    /**
     * SDK注销功能
     */
    public void sdkLogOff(Activity activity) {
        Log.d("QCFX_LOG", "sdkLogOff: ");
        Log.d("GameSdkLogic", "sdkLogOff: ");
        if (!sdkLogic.initSuccess) {
            ToastUtils.showToast("请先初始化！", Toast.LENGTH_SHORT);
        } else {
            // Log-off sends the login token; LogoffCallback gets the result on the main thread
            // along with the activity.
            ApiClient.getService().logOff(sdkLogic.loginEntity.getToken()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new LogoffCallback(sdkLogic, sdkLogic, activity));
        }
    }

    /**
     * 游戏登录调用
     */
    public void sdkLogin(Activity activity) {
        Log.d("QCFX_LOG", "sdkLogin: ");
        sdkLogic.login();
    }

    public void showExitDialog(Activity activity){
        Log.d("QCFX_LOG", "showExitDialog: ");
        sdkLogic.showExitDialog(activity);
    }
}
