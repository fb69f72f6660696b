/*
 * Coordinates a game SDK around one shared instance. It reads asset config, builds a built-in
 * channel and, when configured, a third-party channel loaded by reflection. It then runs a splash
 * and a signed server init request side by side, and initializes the login channel only when both
 * have finished. Three flags, splashShown, initResponseReceived and sdkInitialized, let
 * initSdkAfterSplash be called from either path and proceed once. After init, login and pay are
 * routed to a channel chosen from the server's InitInfo, and ChannelCallback events are turned
 * into SdkCallback calls. Activity lifecycle events are forwarded to whichever channels exist.
 */
package com.quatetra.sdk.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.internal.ActivityLifecycle;
import com.quatetra.common.internal.Channel;
import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.FileUtils;
import com.quatetra.common.util.TextUtils;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.PayResult;
import com.quatetra.sdk.SdkCallback;
import com.quatetra.sdk.SdkConfig;
import com.quatetra.sdk.internal.data.InitInfo;
import com.quatetra.sdk.internal.data.LoginWay;
import com.quatetra.sdk.internal.data.OrderInfo;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.base.ChannelImpl;
import com.quatetra.sdk.base.FlowManager;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.tencent.bugly.qiyu2.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ActivityLifecycle so the host can forward activity events here; every lifecycle
 * method null-checks the channels, since events may arrive before initConfig has built them.
 */
public class QiyuSdkImpl implements ActivityLifecycle {


    /**
     * Null until the first initConfig call; after that it is reused, so later init calls keep the
     * first parsed configuration.
     */
    public SdkConfig config;
    /**
     * Set only by a successful init response; until then getLoginChannel and getPayChannel fall
     * back to the self channel.
     */
    public InitInfo initInfo;
    /**
     * Becomes true only in channelCallback.initSuccess and false in initFailed; initSdkAfterSplash
     * returns early once it is true.
     */
    public boolean sdkInitialized;
    /**
     * Not reset by init, so a repeated init call skips the splash and finishes it at once.
     */
    public boolean splashShown;
    /**
     * Cleared at the start of each init call and set only by a successful init response, so
     * initSdkAfterSplash waits for the current request.
     */
    public boolean initResponseReceived;

    /**
     * Created in initConfig for every configuration; it is the fallback for login and pay and also
     * receives every role upload.
     */
    public ChannelImpl selfChannel;
    /**
     * Stays null when qy2_channel.json is absent or its impl class cannot be created.
     */
    public Channel thirdPartyChannel;
    /**
     * Used only to show a toast when the server login exchange returns no user; login replaces it
     * only when it is empty, cleared or destroyed.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Set by init; channelCallback and the request listeners call it directly, so init must run
     * before any channel event.
     */
    public SdkCallback callback;
    /**
     * Set on login success and cleared by logout or a channel logout event; it is also overwritten
     * with null when the login exchange returns no data.
     */
    public User user;

    /**
     * The JVM initializes InstanceHolder once, on the first call here, which creates the single
     * instance lazily.
     */
    public static QiyuSdkImpl getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static final QiyuSdkImpl instance = new QiyuSdkImpl();
    }

    public SdkConfig getConfig() {
        return config;
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public InitInfo getInitInfo() {
        return initInfo;
    }

    public ChannelImpl getSelfChannel() {
        return selfChannel;
    }

    public boolean hasThirdPartyChannel() {
        return null != thirdPartyChannel;
    }

    /**
     * 是否支持渠道登录
     */
    public boolean isChannelLoginEnabled() {
        // True exactly when getLoginChannel would return the third-party channel; before the init
        // response arrives initInfo is null, so this is false.
        return thirdPartyChannel != null
                && initInfo != null
                && initInfo.isChannelLoginMode();
    }

    /**
     * Returns null until a successful init response has stored initInfo.
     */
    public LoginWay getLoginWay() {
        if (initInfo == null) {
            return null;
        }
        return initInfo.getLoginWay();
    }

    /**
     * Picks the third-party channel only when it was loaded and the server enabled channel login;
     * otherwise the self channel. The answer can change once initInfo arrives, so callers re-read
     * it instead of caching it.
     */
    public final Channel getLoginChannel() {
        return ((null != thirdPartyChannel)
                && (null != initInfo)
                && initInfo.isChannelLoginMode())
                ? thirdPartyChannel
                : selfChannel;
    }

    /**
     * Uses the separate pay-mode flag, so login and pay can end up on different channels, for
     * example third-party login with self-channel pay.
     */
    public final Channel getPayChannel() {
        return ((null != thirdPartyChannel)
                && (null != initInfo)
                && initInfo.isChannelPayMode())
                ? thirdPartyChannel
                : selfChannel;
    }


    /**
     * Never returns null; when nobody is logged in it returns a new empty User on each call, which
     * pay uses to build order params.
     */
    public User getUserOrDefault() {
        if (user != null) {
            return user;
        }
        return new User();
    }

    /**
     * The splash and the init request start together; whichever finishes second gets through the
     * gates in initSdkAfterSplash. initConfig must run first because both the splash and the
     * request read the channels and config it builds.
     */
    public void init(Activity activity, SdkCallback callback) {
        this.callback = callback;
        initResponseReceived = false;
        initConfig(activity);
        // 控制渠道显示闪屏，游戏显示闪屏
        showSplash(activity, new Channel.OnSplashFinishListener() {
            @Override
            public void onFinish() {
                initSdkAfterSplash(activity);
            }
        });
        ParamsUtils.initDeviceId(activity);
        // The request carries only app_id and app_key from config, plus whatever
        // ParamsUtils.addSignature adds after both are put.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", config.getAppId());
        params.put("app_key", config.getAppKey());
        ParamsUtils.addSignature(params);

        // The response is parsed as a Result wrapping InitInfo; InitRequestListener handles both
        // network failure and an empty data field.
        MyVolley
                .newGsonRequest(Result.class, InitInfo.class)
                .method(Request.Method.POST)
                .url("https://sdk-game-android.example/v1/game/game/init")
                .params(params)
                .setListener(new InitRequestListener(activity))
                .request();
        Log.d("QiyuSdkImpl", "init: " + "https://sdk-game-android.example/v1/game/game/init");
    }

    /**
     * Does nothing after the first call. Required keys are read in one try block; each optional
     * key has its own try, so a missing optional key leaves only that setting at its default.
     */
    public void initConfig(Activity activity) {
        if (config != null) {
            Log.d("QiyuSdkImpl", "initSdkConfig: SdkConfig 已创建，不执行操作。");
            return;
        }
        // MyVolley is initialized here, before init sends its request, and only on the first call.
        MyVolley.init(activity);
        config = new SdkConfig();
        JSONObject configJson = null;

        // org.json getString and getInt throw on a missing key, which stops this block: a missing
        // app_key leaves server_key and version_code unset, and the checks below then log the
        // error and default the version.
        try {
            configJson = FileUtils.readAssetAsJson(activity, "qy2_config.json");

            config.setAppId(configJson.getString("app_id"));
            config.setAppKey(configJson.getString("app_key"));
            config.setServerKey(configJson.getString("server_key"));
            config.setVersionCode(configJson.getInt("version_code"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getBoolean throws when "wmfv" is absent; the catch leaves the floating-view setting
        // unchanged.
        try {
            boolean enabled = false;
            if (null != configJson) {
                enabled = configJson.getBoolean("wmfv");
            }
            if (enabled) {
                config.setUseWindowManagerFloatingView(true);
                Log.w("QiyuSdkImpl", "使用 WindowManager 悬浮球");
            }
        } catch (Exception e) {
            // 没有此配置，不需要处理
        }
        // A missing "auth_info" key is only logged; the auth info setting stays unset.
        try {
            String auth = configJson.getString("auth_info");
            config.setAuthInfo(auth);
        } catch (Exception e) {
            Log.w("QiyuSdkImpl", "阿里云 auth_info == null");
        }
        // When "disable_bugly" is true, initBugly later skips crash-report setup for both of its
        // call sites.
        try {
            boolean enabled = false;
            if (null != configJson) {
                enabled = configJson.getBoolean("disable_bugly");
            }
            if (enabled) {
                config.setQiyuSdkBuglyEnabled(false);
                Log.w("QiyuSdkImpl", "禁用 Acme SDK 中包含的 Bugly 库");
            }
        } catch (Exception ignored) {
            // 默认不禁用
        }
        // When "delay_request_permissions" is absent or false, the config's own default is kept.
        try {
            boolean enabled = false;
            if (null != configJson) {
                enabled = configJson.getBoolean("delay_request_permissions");
            }
            if (enabled) {
                config.setDelayRequestPermissions(true);
                Log.w("QiyuSdkImpl", "推迟Acme SDK的首次申请权限时间到 8 小时后");
            }
        } catch (Exception ignored) {
            // 没有此配置，不需要处理
        }
        // With no parsed file the mode is 0; with a file but no key the exception skips
        // setPolicyMode entirely. In initSdkAfterSplash, 0 skips the permission flow and 2 passes
        // true to startPermissionFlow.
        try {
            int mode = 0;
            if (null != configJson) {
                mode = configJson.getInt("policy_mode");
            }
            config.setPolicyMode(mode);
            Log.w("QiyuSdkImpl", "用户与隐私协议模式：" + mode);
        } catch (Exception ignored) {
            // 没有此配置，不需要处理
        }
        // Only logs; initialization continues, and the init request is still sent with whatever
        // values were read.
        if (TextUtils.isEmpty(config.getAppId())
                || TextUtils.isEmpty(config.getAppKey())
                || TextUtils.isEmpty(config.getServerKey())) {
            Log.e("QiyuSdkImpl", "初始化失败：在 assets 中未找到或无法解析 qy2_config.json 文件。");
        }
        // A missing version or one below 1 becomes 1, e.g. version_code 0 is stored as 1.
        if (config.getVersionCode() == null || config.getVersionCode() < 1) {
            config.setVersionCode(1);
            Log.w("QiyuSdkImpl", "在 qy2_config.json 文件中未读取到 version_code 字段，使用默认值 1。");
        }
        Log.d("QiyuSdkImpl", "version_code: " + config.getVersionCode());
        // The self channel is built even when required keys are missing, and it gets the same
        // three keys as the third-party channel.
        selfChannel = new ChannelImpl(config);
        selfChannel.setQy2Params(config.getAppId(), config.getAppKey(), config.getServerKey());
        try {
            // If this read throws, configJson still holds qy2_config.json. channel_id below is then
            // read from the main config file instead of the channel file.
            configJson = FileUtils.readAssetAsJson(activity, "qy2_channel.json");
            // "impl" must name a Channel class with a no-argument constructor reachable by
            // reflection; any exception before the assignment leaves thirdPartyChannel null and
            // the SDK runs on the self channel only.
            String implement = configJson.getString("impl");
            Class<?> clazz = Class.forName(implement);
            thirdPartyChannel = (Channel) clazz.getDeclaredConstructor().newInstance();
            thirdPartyChannel.setQy2Params(config.getAppId(), config.getAppKey(), config.getServerKey());
        } catch (Exception e) {
            Log.d("QiyuSdkImpl", "Use SelfImpl only");
        }

        // The reported symbol comes from the third-party channel when one was loaded, not from the
        // login channel chosen later by the server.
        Channel channel = thirdPartyChannel;
        if (channel == null) {
            channel = selfChannel;
        }
        String code = channel.getSymbol();
        if (code == null || code.isEmpty()) {
            // This throws out of init before the splash or the init request starts, so the game
            // callback is never told about the failure.
            throw new IllegalStateException(channel.getClass().getCanonicalName() + "#getSymbol() return null or empty.");
        }
        // 读取配置文件中的渠道 ID（可为空）
        String channelId = null;
        // The key is read from whichever JSON configJson holds at this point; a missing key leaves
        // channelId null, which is passed on as is.
        try {
            if (null != configJson) {
                channelId = configJson.getString("channel_id");
            }
            Log.d("QiyuSdkImpl", "ChannelId from config file: " + channelId);
        } catch (Exception ignored) {
            // 没有此配置，不需要处理
        }
        // Gives the ext-info builder the channel symbol, checked non-empty above, and the optional
        // channel id.
        ParamsUtils.initExtInfo(activity, config, code, channelId);
        // 执行 bugly 初始化
        if (thirdPartyChannel == null) {
            initBugly(activity, selfChannel.getSymbol());
        }
    }

    /**
     * No-op when disabled in config; the channel symbol is set as the app channel, so crash
     * reports carry the channel code.
     */
    public final void initBugly(Activity activity, String code) {
        if (config.isQiyuSdkBuglyEnabled()) {
            Log.d("QiyuSdkImpl", "初始化 Bugly 库");
            // Bugly 初始化
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(activity.getApplication());
            strategy.setAppChannel(code);
            strategy.setAppVersion("20220816_1503");
            CrashReport.initCrashReport(activity.getApplication(), "YOUR_BUGLY_APP_ID", false, strategy);
        }
    }

    /**
     * A splash activity takes priority, then a layout, then a drawable; with none of them the
     * listener runs at once. The dialog and no-splash paths set splashShown before notifying,
     * because initSdkAfterSplash checks it.
     */
    public void showSplash(Activity activity, Channel.OnSplashFinishListener listener) {
        // The listener is called synchronously here, so a repeated init call reaches
        // initSdkAfterSplash before its new request has answered.
        if (splashShown) {
            Log.d("QiyuSdkImpl", "init_ShowSplash: 已显示闪屏，不执行操作");
            listener.onFinish();
            return;
        }

        // 准备显示闪屏
        Channel channel = (thirdPartyChannel != null) ? thirdPartyChannel : selfChannel;

        // Handed to the channel for its splash activity; it sets splashShown first so the gate in
        // initSdkAfterSplash passes when the listener runs.
        Channel.OnSplashFinishListener channelFinishListener = new Channel.OnSplashFinishListener() {
            @Override
            public void onFinish() {
                splashShown = true;
                listener.onFinish();
            }
        };
        // Any dismissal of the splash dialog counts as finished, whether it closed itself or was
        // cancelled.
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                splashShown = true;
                listener.onFinish();
            }
        };

        // getSplashActivity is always asked first, and it receives the finish listener even if the
        // channel then returns null and a dialog is used.
        Class<?> activityClazz = channel.getSplashActivity(channelFinishListener);
        String layoutId = channel.getSplashLayout();
        String drawableId = channel.getSplashDrawable();
        // 游戏显示闪屏
        if (activityClazz != null) {
            // On this path the listener is not called here. Completion depends on the channel
            // invoking channelFinishListener, which was handed to it in getSplashActivity.
            activity.startActivity(new Intent(activity, activityClazz));
            return;
        }
        // 游戏显示闪屏
        SplashDialog dialog;
        // When a channel returns both a layout and a drawable, the layout wins.
        if (layoutId != null) {
            dialog = new SplashDialog(activity, 0, layoutId);
        } else if (drawableId != null) {
            dialog = new SplashDialog(activity, 1, drawableId);
        } else {
            // layoutId == null
            // drawableId == null
            // activityClazz == null
            splashShown = true;
            listener.onFinish();
            return;
        }
        // The dismiss listener is attached before show, so a dialog that dismisses itself still
        // reports completion.
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    /**
     * Runs only when the activity is non-null, the splash is done, the init response is in, and
     * init has not already succeeded. Example: the response arrives first and returns at the
     * splash check; the splash then finishes and passes every gate.
     */
    public final void initSdkAfterSplash(Activity activity) {
        if (null == activity) {
            return;
        }
        if (!splashShown) {
            return;
        }
        if (!initResponseReceived) {
            return;
        }
        if (sdkInitialized) {
            // 已经执行过 sdk 初始化
            return;
        }
        Log.d("QiyuSdkImpl", "初始化成功");

        // This is the deferred Bugly case: a third-party channel exists but the server chose
        // self-channel login.
        if (thirdPartyChannel != null && selfChannel == getLoginChannel()) {
            initBugly(activity, selfChannel.getSymbol());
        }

        // The permission flow runs when policyMode is non-zero and login goes through the
        // third-party channel, or when there is no third-party channel. It is skipped when a
        // third-party channel exists but the self channel handles login.
        if (config.getPolicyMode() != 0
                && (getLoginChannel() == thirdPartyChannel || thirdPartyChannel == null)) {
            // 先执行协议与权限流程，结束后再初始化登录渠道
            Log.d("QiyuSdkImpl", "acme init 1");
            FlowManager.getInstance().startPermissionFlow(activity, config.getPolicyMode() == 2, new FlowManager.BaseFlow.FinishCallback() {
                @Override
                public void OnFinish() {
                    // The login channel is only initialized after the flow finishes, so
                    // channelCallback.initSuccess cannot fire before the policy step.
                    getLoginChannel().init(activity, channelCallback);
                    getLoginChannel().initSDKReport(activity);
                    QiyuPrefs.setLoginEdit(activity, false);
                }
            });
        } else {
            Log.d("QiyuSdkImpl", "acme init 2");
            // Without the flow, the policy is recorded as accepted before the channel is
            // initialized.
            QiyuPrefs.setPolicyAccepted(activity, true);
            getLoginChannel().init(activity, channelCallback);
            getLoginChannel().initSDKReport(activity);
        }
    }

    /**
     * Keeps the first live activity; a new activity replaces it only when the old one is gone or
     * destroyed.
     */
    public void login(Activity activity) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isDestroyed()) {
            activityRef = new WeakReference<>(activity);
        }
        getLoginChannel().login(activity);
    }

    /**
     * The user is cleared right after the channel logout request; the game is told through
     * channelCallback.logout if the channel reports it.
     */
    public void logout() {
        getLoginChannel().logout();
        clearUser();
    }

    /**
     * The only callback handed to the login channel's init; it turns channel events into
     * SdkCallback calls and keeps the stored user in step.
     */
    public final ChannelCallback channelCallback = new ChannelCallback() {
        @Override
        public void initSuccess() {
            // The flag is set before the game is notified, so code that runs inside onInitResult
            // sees the SDK as initialized.
            sdkInitialized = true;
            callback.onInitResult(true);
        }

        @Override
        public void initFailed() {
            callback.onInitResult(false);
            sdkInitialized = false;
        }

        @Override
        public void loginSuccess(Object param) {
            if (param == null) {
                // 如果为空，什么都不做。
                return;
            }
            // When the third-party channel logs in, the param is an open id String. It is
            // exchanged on the server for an account User. Otherwise the self channel delivers
            // the User directly.
            if (getLoginChannel() == thirdPartyChannel) {
                if ((param instanceof String)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("platform_open_id", (String) param);
                    ParamsUtils.addSignature(params);
                    // The open id is exchanged for an account with a signed request; on success
                    // both channels get the user id and token before the game is told.
                    MyVolley
                            .newGsonRequest(Result.class, User.class)
                            .method(Request.Method.POST)
                            .url("https://sdk-user-android.example/v1/user/user/sdkChannelLogin")
                            .params(params)
                            .setListener(new RequestListener<Object>() {

                                // A network failure is only logged; the game receives no onLogin
                                // and no failure callback.
                                @Override
                                public void onFailed(VolleyError error) {
                                    super.onFailed(error);
                                    Log.d("QiyuSdkImpl", "onFailed: sdk_channel_login failed: " + error.getMessage());
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    super.onSuccess(result);
                                    Result loginResult = (Result) result;
                                    user = (User) loginResult.getData();
                                    // When the server returns no user, the server message is shown
                                    // as a toast if the stored activity still exists, and the game
                                    // is not notified.
                                    if (user != null) {
                                        getSelfChannel().setQy2UserInfo(user.getUserMiniId(), user.getToken());
                                        thirdPartyChannel.setQy2UserInfo(user.getUserMiniId(), user.getToken());
                                        callback.onLogin(user.getUserMiniId(), user.getToken());
                                    } else {
                                        if (activityRef != null && activityRef.get() != null) {
                                            Toast.makeText(activityRef.get(), loginResult.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    Log.d("QiyuSdkImpl", "onSuccess: " + loginResult.getMsg());
                                }

                            }).request();
                } else {
                    Log.e("QiyuSdkImpl", "loginSuccess: ", new IllegalArgumentException("param is not a uid String."));
                }
            } else {
                // On the self-channel path no server exchange happens; only the self channel gets
                // the user info.
                if (param instanceof User) {
                    user = (User) param;
                    getSelfChannel().setQy2UserInfo(user.getUserMiniId(), user.getToken());
                    callback.onLogin(user.getUserMiniId(), user.getToken());
                } else {
                    Log.e("QiyuSdkImpl", "loginSuccess: ", new IllegalArgumentException("param is not a User."));
                }
            }
        }


        @Override
        public void logout() {
            clearUser();
            callback.onLogout();
        }

        @Override
        public void exit() {
            callback.onExit();
        }

        // Each pay event builds a new PayResult; success carries no message.
        @Override
        public void paySuccess() {
            PayResult result = new PayResult();
            result.setType(PayResult.Type.SUCCESS);
            callback.onPayResult(result);
        }

        @Override
        public void payFailed(String message) {
            PayResult result = new PayResult();
            result.setType(PayResult.Type.FAILED);
            result.setMessage(message);
            callback.onPayResult(result);
        }

        @Override
        public void payCancel() {
            // Cancel uses a fixed message instead of one from the channel.
            PayResult result = new PayResult();
            result.setType(PayResult.Type.CANCEL);
            result.setMessage("取消支付");
            callback.onPayResult(result);
        }
    };

    public final void clearUser() {
        user = null;
    }

    /**
     * When the pay channel is the self channel, it pays directly. Otherwise a server order is
     * created first, and its pay mode decides the channel: 2 goes to the third-party channel, any
     * other value or null goes to the self channel.
     */
    public void pay(Activity activity, QiyuOrder order) {
        Log.d("QiyuSdkImpl", "pay: " + order);
        Channel payChannel = getPayChannel();
        if (payChannel == selfChannel) {
            getSelfChannel().pay(activity, order);
            return;
        }
        // getInstance() is this same object; when nobody is logged in the order params are built
        // from an empty User.
        Map<String, String> params = ParamsUtils.buildOrderParams(getInstance().getConfig(), getInstance().getUserOrDefault(), order);
        MyVolley
                .newGsonRequest(Result.class, OrderInfo.class)
                .method(Request.Method.POST)
                .url("https://sdk-pay-android.example/v1/order/game_recharge_info/gameInit")
                .params(params)
                .setListener(new RequestListener<Object>() {

                    // A network failure reports FAILED with no message and no order id set.
                    @Override
                    public void onFailed(VolleyError error) {
                        PayResult result = new PayResult(PayResult.Type.FAILED);
                        callback.onPayResult(result);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Result result = (Result) o;
                        OrderInfo orderInfo = (OrderInfo) result.getData();
                        // Empty order data reports FAILED with the server message, and no channel
                        // is asked to pay.
                        if (orderInfo == null) {
                            Log.d("QiyuSdkImpl", "创建订单失败：" + result.getMsg());
                            PayResult payResult = new PayResult(PayResult.Type.FAILED, result.getMsg());
                            callback.onPayResult(payResult);
                            return;
                        }
                        // The order passed in is changed in place, so the caller's QiyuOrder
                        // object now holds the server id and number.
                        order.setOrderId(orderInfo.getOrderId());
                        order.setOrderNum(orderInfo.getOrderNumber());
                        // Integer.valueOf(2).equals copes with a null pay mode, which falls to the
                        // self channel; e.g. pay mode 1 sends payment to the self channel even in
                        // channel pay mode.
                        if (Integer.valueOf(2).equals(orderInfo.getPayMode())) {
                            payChannel.pay(activity, order);
                        } else {
                            getSelfChannel().pay(activity, order);
                        }
                    }

                }).request();
    }

    /**
     * The self channel is always given the role; a third-party channel is given it as well when
     * one is loaded, whatever the login mode.
     */
    public void uploadRole(Activity activity, QiyuRole role) {
        Log.d("QiyuSdkImpl", "uploadRole: " + role);
        selfChannel.uploadRole(activity, role);
        if (thirdPartyChannel != null) {
            thirdPartyChannel.uploadRole(activity, role);
        }
    }

    /**
     * Each lifecycle event goes to the self channel first, then to the third-party channel,
     * skipping any channel not yet built.
     */
    @Override
    public void onCreate(Activity activity) {
        if (selfChannel != null) {
            selfChannel.onCreate(activity);
        }
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (selfChannel != null) {
            selfChannel.onStart(activity);
        }
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (selfChannel != null) {
            selfChannel.onRestart(activity);
        }
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (selfChannel != null) {
            selfChannel.onResume(activity);
        }
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (selfChannel != null) {
            selfChannel.onPause(activity);
        }
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (selfChannel != null) {
            selfChannel.onStop(activity);
        }
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (selfChannel != null) {
            selfChannel.onDestroy(activity);
        }
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (selfChannel != null) {
            selfChannel.onNewIntent(activity, intent);
        }
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onNewIntent(activity, intent);
        }
    }

    /**
     * Both channels receive every activity result, with the same request and result codes.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (selfChannel != null) {
            selfChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (selfChannel != null) {
            selfChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Back presses go to only one channel: the third-party channel when it exists, otherwise the
     * self channel.
     */
    @Override
    public void onBackPressed(Activity activity) {
        if (thirdPartyChannel != null) {
            thirdPartyChannel.onBackPressed(activity);
        } else if (selfChannel != null) {
            selfChannel.onBackPressed(activity);
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep it in memory; it reports to the
     * outer callback and writes the outer initInfo.
     */
    public class InitRequestListener extends RequestListener<Object> {

        public final WeakReference<Activity> activityRef;

        public InitRequestListener(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Does nothing when the activity has already been collected.
         */
        public final void showError(String msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, "初始化失败：" + msg, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * initResponseReceived stays false, so the login channel is not initialized for this init
         * call; the game gets onInitResult(false) and a toast with the error class and message.
         */
        @Override
        public void onFailed(VolleyError error) {
            String errClazz = error.getClass().getSimpleName();
            String errMsg = error.getMessage();
            Log.d("QiyuSdkImpl", "初始化失败：" + errClazz + " - " + errMsg);
            showError(errClazz + " - " + errMsg);

            callback.onInitResult(false);
        }

        @Override
        public void onSuccess(Object o) {
            Result result = (Result) o;
            InitInfo info = (InitInfo) result.getData();
            if (info == null) {
                String errMsg = result.getMsg();
                // The "check game params" hint is added only to the log line; the toast shows the
                // server message unchanged.
                if ("操作失败".equals(errMsg)) {
                    errMsg = errMsg + "，请检查游戏参数";
                }
                Log.e("QiyuSdkImpl", "初始化失败：" + errMsg);
                showError(result.getMsg());
                callback.onInitResult(false);
                return;
            }
            // initInfo must be stored before the call below, because getLoginChannel reads it to
            // choose the channel to initialize. On failure the flag stays false, so this init
            // call never completes its setup.
            initResponseReceived = true;
            QiyuSdkImpl.this.initInfo = info;
            // If the activity has been collected, initSdkAfterSplash returns at its null check and
            // nothing further happens for this init call.
            initSdkAfterSplash(activityRef.get());
        }

    }

}
