/*
 * Drives a game SDK through startup, the agreement dialogs, the splash, init, login, logout and
 * role reporting, keeping its shared state on one lazily created SdkLogic singleton. Asset JSON
 * files supply the config and a fallback domain list. loadDomains then fetches the server domain
 * list, sets the API suffix and domainReady, and replays an sdkInit call that arrived too early.
 * sdkInit builds the floating icon, then either fetches init parameters and shows an agreement
 * dialog, or goes on to handleSplash, which may show a channel splash before handleInit calls the
 * init API. The init result, and later login, logout and role reporting, branch on the server's
 * login mode: a channel SDK when one is loaded, or the SDK's own fragments. Network calls run on
 * the io scheduler and deliver results on the main thread, and dialog fragments are layered
 * through currentDialog and dialogStack.
 */
package com.torsatro.qcfx.sdk.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.google.gson.Gson;
import com.torsatro.qcfx.common.channel.Channel;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.channel.ChannelManager;
import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.common.utils.EncodeUtils;
import com.torsatro.qcfx.common.utils.FileUtil;
import com.quatetra.common.util.FileUtils;
import com.torsatro.qcfx.common.utils.LogUtils;
import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.callback.SdkCallbackListener;
import com.torsatro.qcfx.sdk.config.ApiUrls;
import com.torsatro.qcfx.sdk.config.ConfigSnapshot;
import com.torsatro.qcfx.sdk.data.entity.InitEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.callback.Callback;
import com.torsatro.qcfx.sdk.ui.agreement.PrivacyServicesFragment;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;
import com.torsatro.qcfx.sdk.util.ToastUtils;
import com.torsatro.qcfx.sdk.widget.FloatingClickListener;
import com.torsatro.qcfx.sdk.ui2.FloatingView;
import com.torsatro.qcfx.sdk.ui2.LoadingDialogManager;
import com.quatetra.sdk.core.SplashDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏 sdk 核心逻辑
 */
public class SdkLogic implements BaseView {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     * loadDomains and initChannel read appContext through this field rather than through this, so
     * getInstance must have run first.
     */
    public static volatile SdkLogic instance;
    /**
     * Holds earlier dialogs that showDialogFragment hid with autoHidePre. restoreDialog pops the
     * top one back into view, and dismissDialogs empties the stack.
     */
    public final Stack<DialogFragment> dialogStack = new Stack<>();
    public Activity activity;
    /**
     * sdkInit sets this flag before it checks domainReady. If it returns early, the flag stays
     * true, and the loadDomains callbacks use it to call sdkInit again.
     */
    public boolean initRequested;
    /**
     * Set once sdkInit gets past the domainReady check, so the domain callbacks do not start init
     * a second time.
     */
    public boolean initStarted;
    /**
     * Guards against repeated login calls: login clears it before showing any login UI, and logout
     * sets it back to true.
     */
    public boolean canLogin = true;
    /**
     * Main-looper handler that runs the delayed hide or dismiss of the previous dialog in
     * showDialogFragment.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Context appContext;
    /**
     * Set from the init response by handleInit or requestInitConfig. Its login mode picks the
     * login, logout and role report branches.
     */
    public InitEntity initEntity;

    public LoginEntity loginEntity;
    /**
     * Replaced only when param_info is non-empty and parses. Otherwise it keeps its previous
     * value, which may be null.
     */
    public InitEntity.ParamInfo paramInfo; //聚合参数里的param_info对象
    public DialogFragment currentDialog;
    public ConfigSnapshot config; //qcfx_config.json 读取到的配置
    public Long sessionId;
    public Channel channel;
    public String platform = "qc"; //渠道sdk标识
    public RoleInfoBean roleInfo;
    public RoleInfoBean lastRoleInfo;
    public SdkCallbackListener callback; //游戏中接收回调的 listener
    public long startTime;
    public boolean loggedIn; // 是否登录
    public boolean initSuccess; // 是否初始化成功
    /**
     * Becomes true when loadDomains' request finishes, whether it succeeds or fails. Until then
     * sdkInit sets up the floating view and returns.
     */
    public boolean domainReady;
    public long lastPayTime; // 上次支付请求的时间
    public Long lastRoleReportTime; // 上次角色上报的时间（延迟上报时为其发出的时间）
    public ChannelCallBackListener channelListener; //游戏渠道回调 listener

    public static void reportDevice(SdkLogic sdkLogic, Context context, String imei, String oaid, String androidId) {
        // Sends the three identifiers on the io scheduler. On the main thread the result goes to
        // an UpdateCheckCallback, which receives this SdkLogic twice, false and the context.
        ApiClient.getService().reportDevice(imei, oaid, androidId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateCheckCallback(sdkLogic, sdkLogic, false, context));
    }

    public static boolean setCanLogin(SdkLogic sdkLogic, boolean canLogin) {
        // This setter and the three like it assign a flag and return the same value. The anonymous
        // observers in this class call them with SdkLogic.this.
        sdkLogic.canLogin = canLogin;
        return canLogin;
    }

    public static boolean setInitRequested(SdkLogic sdkLogic, boolean initRequested) {
        sdkLogic.initRequested = initRequested;
        return initRequested;
    }

    public static boolean setDomainReady(SdkLogic sdkLogic, boolean domainReady) {
        sdkLogic.domainReady = domainReady;
        return domainReady;
    }

    public static boolean setInitSuccess(SdkLogic sdkLogic, boolean initSuccess) {
        sdkLogic.initSuccess = initSuccess;
        return initSuccess;
    }

    public static SdkLogic getInstance() {
        // The unlocked check skips synchronizing once the instance exists. The second check inside
        // the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SdkLogic.class) {
                if (instance == null) {
                    instance = new SdkLogic();
                }
            }
        }
        return instance;
    }


    public void loadConfigs() {
        // appContext must be set before this runs. A fresh ConfigSnapshot is built on every call,
        // so values from an earlier load are dropped.
        config = new ConfigSnapshot();
        String json = FileUtil.readAssetsFile(appContext, "qcfx_config.json");
        try {
            JSONObject gameConfig = new JSONObject(json);
            config.gameId = gameConfig.getString("gameId");
            config.appId = gameConfig.getString("appId");
        } catch (JSONException e) {
            // A null config is the failure signal: handleInit then reports a config read failure,
            // sdkInit skips the agreement checks, and the other asset files are not read.
            config = null;
            LogUtils.e("无法解析 assets/qcfx_config.json文件");
            return;
        }


        // json is reused for the second file, so the separate isShowExitDialog block below parses
        // this same text. If that text is invalid, both blocks fail, and only showSdkExitDialog
        // gets a fallback value.
        json = FileUtil.readAssetsFile(appContext, "qcfx_internal_config.json");
        try {
            JSONObject internalConfig = new JSONObject(json);
            // Fields are assigned in order, so a missing sdkVersion still leaves showAgreement set
            // and leaves handleExitEvent unset.
            config.showAgreement = internalConfig.getBoolean("show_agreement");
            config.sdkVersion = internalConfig.getString("sdkVersion");
            config.handleExitEvent = internalConfig.getBoolean("handleExitEvent");
        } catch (JSONException e) {
            LogUtils.e("无法解析 assets/qcfx_internal_config.json文件");
        }
        // isShowExitDialog is parsed in its own try so that a missing key defaults showSdkExitDialog to
        // true without affecting the three values above.
        try {
            JSONObject internalConfig = new JSONObject(json);
            config.showSdkExitDialog = internalConfig.getBoolean("isShowExitDialog");
        } catch (JSONException e) {
            config.showSdkExitDialog = true;
            LogUtils.e("无法解析 assets/qcfx_internal_config.json文件");
        }
        try {
            // If only the second read throws, privacyPolicy keeps the text already read. Both
            // messages are logged either way.
            config.privacyPolicy = FileUtils.readAssetAsString(appContext, "qc_custom_policy_privacy.txt");
            config.userAgreement = FileUtils.readAssetAsString(appContext, "qc_custom_policy_user.txt");
        } catch (Exception e) {
            LogUtils.e("无法解析 assets/qc_custom_policy_user.txt");
            LogUtils.e("无法解析 assets/qc_custom_policy_privacy.txt");

        }
    }


    public void loadDomains() {
        // The 'domain' value is read as text and parsed again as a JSON array. For example, the
        // text ["x","y"] gives a two-entry fallback list whose first entry is "x".
        String domainJson = FileUtil.readAssetsFile(instance.appContext, "qcfx_domain.json");
        List<String> domainList = new ArrayList<>();
        try {
            JSONObject domainConfig = new JSONObject(domainJson);
            String domains = domainConfig.getString("domain");
            JSONArray domainArray = new JSONArray(domains);
            for (int i = 0; i < domainArray.length(); i++) {
                String domain = domainArray.getString(i);
                domainList.add(domain);
            }
        } catch (JSONException e) {
            // A parse error here also nulls config. handleInit will then report the config read
            // failure even if loadConfigs succeeded.
            config = null;
            LogUtils.e("无法解析 assets/qcfx_domain.json文件");
        }
        // The request is sent whether or not the local list parsed. The observer captures
        // domainList and uses it as the fallback.
        ApiClient.getService().getDomains().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<List<String>>(this, false) {
                    @Override
                    public void onSuccess(BaseHttpResult<List<String>> httpResult) {
                        // The server list is used only if the response, its data and its first
                        // element all exist. An empty server list falls through to the local list.
                        if (httpResult != null && httpResult.getData() != null && !httpResult.getData().isEmpty()) {
                            // The first server-supplied domain wins. The first entry of the local
                            // qcfx_domain.json list is used when the server supplies none.
                            ApiUrls.getInstance().setSuffix(httpResult.getData().get(0));
                        } else if (!domainList.isEmpty()) {
                            ApiUrls.getInstance().setSuffix(domainList.get(0));
                        }
                        // domainReady is set on success here and on failure below, so a finished
                        // request always lets sdkInit proceed past its early return.
                        setDomainReady(SdkLogic.this, true);
                        // An earlier sdkInit returned early and left initRequested true and
                        // initStarted false. initRequested is cleared first so the call is
                        // replayed once, and sdkInit then sets it back to true itself.
                        if (initRequested && !initStarted) {
                            setInitRequested(SdkLogic.this, false);
                            sdkInit(activity, callback);
                        }
                    }

                    @Override
                    public void onFailure(String e, boolean isNetWorkError) {
                        // On failure only the local list can supply the suffix. If that list is
                        // empty, the suffix keeps whatever value it had.
                        if (!domainList.isEmpty()) {
                            ApiUrls.getInstance().setSuffix(domainList.get(0));
                        }
                        setDomainReady(SdkLogic.this, true);
                        if (initRequested && !initStarted) {
                            setInitRequested(SdkLogic.this, false);
                            sdkInit(activity, callback);
                        }
                    }
                });

    }


    //region SDK 主要功能实现
    public void sdkInit(Activity activity, SdkCallbackListener callback) {
        // Stores activity and callback in fields, because later steps such as handleInit and the
        // observers read them from there. The floating view is built before domainReady is
        // checked, so an early call still sets up the icon and is replayed by loadDomains.
        Log.d("GameSdkLogic", "sdkInit: "+domainReady);
        this.activity = activity;
        this.callback = callback;
        initRequested = true;
        //初始化浮标
        FloatingView floatingView = FloatingView.getInstance();
        // Passed to FloatingClickListener below. This anonymous subclass adds no overrides.
        FloatingView.FloatingCallback floatingCallback = new FloatingView.FloatingCallback() {
        };
        floatingView.activity = this.activity;
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, so screenWidth and screenHeight cover the full
        // physical display in pixels.
        floatingView.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        floatingView.screenWidth = metrics.widthPixels;
        floatingView.screenHeight = metrics.heightPixels;
        floatingView.windowManager = (WindowManager) floatingView.activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        floatingView.layoutParams = layoutParams;
        //左上对齐、不获取焦点的包裹尺寸悬浮窗，初始位于屏幕高度一半处
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL lets key input and touches outside
        // the icon reach the game window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With TOP|START gravity, y is measured from the top edge. On a 2160-pixel-tall screen, y
        // is 1080, which puts the icon's top edge at mid-screen, and x stays 0 at the left edge.
        layoutParams.y = floatingView.screenHeight / 2;
        // Resources are looked up by name through ApiClient. rootView is assigned inside this
        // expression before halfIconView is found in it, so iconView below can use rootView.
        floatingView.halfIconView = (floatingView.rootView = LayoutInflater.from(floatingView.activity)
                .inflate(ApiClient.getLayoutResId(floatingView.activity, "qcfx_floating_view"), null))
                .findViewById(ApiClient.getIdResId(floatingView.activity, "iv_half_icon"));
        floatingView.iconView = floatingView.rootView
                .findViewById(ApiClient.getIdResId(floatingView.activity, "iv_icon"));
        // On a first call paramInfo may not be parsed yet. handleInit repeats this image load on
        // its local init path.
        if (getInstance().paramInfo != null && !TextUtils.isEmpty(getInstance().paramInfo.getFloat_middle_image())) {
            Glide.with(floatingView.activity).load(getInstance().paramInfo.getFloat_middle_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(floatingView.iconView);
        }
        // TouchListener is an inner class of FloatingView, so it is created through the
        // floatingView instance.
        floatingView.rootView.setOnTouchListener(floatingView.new TouchListener());
        floatingView.rootView.setOnClickListener(new FloatingClickListener(floatingView, floatingCallback));
        if (!domainReady) {
            Log.d("GameSdkLogic", "sdkInit: return");
            return;
        }
        // From here on, the domain callbacks no longer replay sdkInit.
        initStarted = true;
        // The same listener is passed to the channel's init, login, logout and role report calls.
        channelListener = new ChannelListener(this);
        // Agreements are checked only when config loaded and show_agreement is true. Privacy is
        // checked before services, and accepting either dialog goes straight to handleSplash
        // without checking the other preference.
        if (config != null && config.showAgreement) {
            if (!PreferenceHelper.instance.getBoolean("IS_AGREED_PRIVACY")) {
                //隐私
                requestInitConfig(activity, new Callback() {
                    @Override
                    public void execute() {
                        PrivacyServicesFragment privacyServicesFragment = PrivacyServicesFragment.newInstance(0);
                        privacyServicesFragment.resultCallback = new PrivacyServicesFragment.AgreementCallback() {
                            @Override
                            public void onResult(boolean agreed) {
                                if (agreed) {
                                    handleSplash();
                                } else {
                                    // Declining closes the activity and then ends the whole
                                    // process.
                                    activity.finish();
                                    System.exit(0);
                                }
                            }
                        };
                        showDialogFragment(privacyServicesFragment, false, false);
                    }
                });
                return;
            }
            //服务
            if (!PreferenceHelper.instance.getBoolean("IS_AGREED_SERVICES")) {
                requestInitConfig(activity, new Callback() {
                    @Override
                    public void execute() {
                        PrivacyServicesFragment privacyServicesFragment = PrivacyServicesFragment.newInstance(1);
                        privacyServicesFragment.resultCallback = new PrivacyServicesFragment.AgreementCallback() {
                            @Override
                            public void onResult(boolean agreed) {
                                if (agreed) {
                                    handleSplash();
                                } else {
                                    activity.finish();
                                    System.exit(0);
                                }
                            }
                        };
                        showDialogFragment(privacyServicesFragment, false, false);
                    }
                });
                return;
            }
        }
        // Reached when config is null, agreements are off, or both agreement preferences are
        // already true.
        handleSplash();

    }

    @Override
    public void onFinish() {
        // BaseView hook that closes the shared loading dialog.
        LoadingDialogManager.Holder.INSTANCE.dismiss();
    }

    @Override
    public void onRequestStart() {
        // Uses the stored activity's fragment manager, so activity must be set before any request
        // that uses this view.
        LoadingDialogManager.Holder.INSTANCE.show(activity.getFragmentManager());
    }

    public final void handleSplash() {
        Log.d("QCFX_LOG", "handleSplash");
        //当前渠道如果有开屏图片，先显示开屏，再走init
        if (initSuccess) {
            Log.d("QCFX_LOG", "isInitSuccess handleInit");
            handleInit();
            return;
        }
        Log.d("QCFX_LOG","SplashDialog");
        String splashImageUrl = null;
        if (channel != null) {
            splashImageUrl = channel.getSplashDrawable();
        }
        Log.d("QCFX_LOG","SplashDialog："+splashImageUrl);

        // A channel that returns a splash image URL gets a SplashDialog. handleInit runs from its
        // dismiss listener, so init waits until the splash closes. With no channel or a null URL,
        // init starts at once.
        if (splashImageUrl != null) {
            Log.d("QCFX_LOG","SplashDialog："+1);
            Log.d("QCFX_LOG","SplashDialog："+1+activity);
            SplashDialog splashDialog = new SplashDialog(activity, 1, splashImageUrl);
            splashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handleInit();
                }
            });
            splashDialog.show();
            Log.d("QCFX_LOG","SplashDialog："+2);
            return;
        }
        Log.d("QCFX_LOG","SplashDialog："+3);
        handleInit();
    }

    public final void handleInit() {
        //显示开屏之后走一遍接口
        Log.d("QCFX_LOG","handleInit 123");
        // config and callback must be set. With a null config the game is told of failure and no
        // request is sent.
        if (config == null) {
            Log.d("QCFX_LOG","handleInit faile");
            callback.onInitResult(false, "qcfx_config.json读取失败！");
        } else {
            Log.d("QCFX_LOG","handleInit net");
            // Sends the appId and two EncodeUtils values taken from the activity: one from the
            // activity itself and an MD5 of the package name.
            ApiClient.getService().initGame(config.appId, EncodeUtils.getMD5Sign(activity),
                            EncodeUtils.md5(activity.getPackageName()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseResultObserver<InitEntity>(this) {

                        @Override
                        public void onSuccess(BaseHttpResult<InitEntity> httpResult) {
                            if (httpResult != null && httpResult.getData() != null) {
                                // The data is stored before parsing, so initEntity is replaced
                                // even if param_info then fails to parse.
                                initEntity = httpResult.getData();
                                //解析paramInfo
                                try {
                                    if (initEntity != null && initEntity.getOc_params() != null
                                            && !TextUtils.isEmpty(initEntity.getOc_params().getParam_info())) {
                                        String infoStr = initEntity.getOc_params().getParam_info();
                                        paramInfo = new Gson().fromJson(infoStr, InitEntity.ParamInfo.class);
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                                // With login mode 1 and a loaded channel, init is handed to the
                                // channel SDK along with cert_mode. initSuccess is not set and the
                                // game is not called here, and the outcome goes through
                                // channelListener.
                                if (channel != null && initEntity.getLogin_mode() == 1) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("cert_mode", initEntity.getCert_mode());
                                    channel.init(activity, params, channelListener);
                                } else {
                                    //设置浮标
                                    FloatingView floatingView = FloatingView.getInstance();
                                    // On the local path the icon image is reloaded, because
                                    // paramInfo may only now have been parsed.
                                    if (SdkLogic.getInstance().paramInfo != null
                                            && !TextUtils.isEmpty(SdkLogic.getInstance().paramInfo.getFloat_middle_image())) {
                                        Glide.with(floatingView.activity).load(SdkLogic.getInstance().paramInfo.getFloat_middle_image())
                                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(floatingView.iconView);
                                    }
                                    // initSuccess is set before the game is notified, so a login
                                    // call made from onInitResult passes the initSuccess check.
                                    setInitSuccess(SdkLogic.this, true);
                                    callback.onInitResult(true, "");
                                    // The OAID lookup is asynchronous. OaidReporter gets the
                                    // activity as it is at this moment.
                                    Activity reportActivity = activity;
                                    Log.d("GameSdkLogic", "sdkDataReport: ");
                                    DeviceID.getOAID(reportActivity, new OaidReporter(SdkLogic.this, reportActivity));
                                }
                            } else {
                                // A null response or null data counts as failure and is reported
                                // to the game.
                                ToastUtils.showToast("初始化结果为空！", Toast.LENGTH_LONG);
                                callback.onInitResult(false, "初始化结果为空！");
                            }
                        }

                        @Override
                        public void onFailure(String e, boolean isNetWorkError) {
                            // Adding e to "" turns a null message into the text "null", so
                            // contains cannot throw. A message containing 禁止分包 shows the exit-only
                            // dialog, and the game's init callback is not called.
                            if (("" + e).contains("禁止分包")) {
                                showForbiddenDialog(activity, e);
                            } else {
                                ToastUtils.showToast(e, Toast.LENGTH_LONG);
                                callback.onInitResult(false, e);
                            }
                        }
                    });
        }
    }

    /**
     * 关闭所有dialog
     */
    public void dismissDialogs() {
        // Dismisses the visible dialog and every hidden one on the stack, and leaves no current
        // dialog.
        if (currentDialog != null) {
            currentDialog.dismissAllowingStateLoss();
        }
        while (!dialogStack.empty()) {
            dialogStack.pop().dismissAllowingStateLoss();
        }
        currentDialog = null;
    }

    /**
     * 恢复dialog
     */
    public void restoreDialog() {
        // Closes the top dialog and shows the next one down. For example, A is shown, then B is
        // shown with autoHidePre, which pushes and hides A. restoreDialog then dismisses B and
        // shows A. With an empty stack, currentDialog ends up null.
        if (currentDialog != null) {
            currentDialog.dismissAllowingStateLoss();
        }
        currentDialog = !dialogStack.empty() ? dialogStack.pop() : null;
        if (null != currentDialog) {
            activity.getFragmentManager().beginTransaction().show(currentDialog).commitAllowingStateLoss();
        }
    }

    /**
     * @param showBackground 为true时延迟500毫秒再处理上一层
     * @param autoHidePre    是否自动隐藏上一层
     */
    public void showDialogFragment(DialogFragment dialogFragment, boolean showBackground, boolean autoHidePre) {
        // Delay before the previous dialog is hidden or dismissed. Even with 0, the change goes
        // through the handler and runs after this call returns.
        long delay = showBackground ? 500 : 0;
        DialogFragment preDialog = currentDialog;
        // currentDialog is switched before the previous one is handled, so the delayed runnable
        // can tell whether preDialog is current again.
        currentDialog = dialogFragment;
        dialogFragment.show(activity.getFragmentManager(), null);
        if (preDialog != null) {
            if (autoHidePre) {
                dialogStack.add(preDialog);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the hide if preDialog became current again during the delay, for
                        // example when restoreDialog popped it back.
                        if (preDialog != currentDialog) {
                            activity.getFragmentManager().beginTransaction().hide
                                    (preDialog).commitAllowingStateLoss();
                        }
                    }
                }, delay);
            } else {
                // Without autoHidePre the previous dialog is not put on the stack and is
                // dismissed, so restoreDialog cannot bring it back.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preDialog.dismissAllowingStateLoss();
                    }
                }, delay);
            }
        }
    }


    //获取聚合参数
    public final void requestInitConfig(Activity activity, final Callback initCallback) {
        // Sends the same initGame request as handleInit using this.activity. The activity
        // parameter is used only by the failure dialog. Only initEntity and paramInfo are stored:
        // the channel is not touched and initSuccess is not set.
        ApiClient.getService().initGame(config.appId, EncodeUtils.getMD5Sign(this.activity),
                        EncodeUtils.md5(this.activity.getPackageName()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<InitEntity>(this) {
                    @Override
                    public void onSuccess(BaseHttpResult<InitEntity> httpResult) {
                        if (httpResult != null) {
                            // Null data still replaces initEntity here, and the parse step is
                            // skipped.
                            initEntity = httpResult.getData();
                            //解析paramInfo
                            try {
                                if (initEntity != null && initEntity.getOc_params() != null
                                        && !TextUtils.isEmpty(initEntity.getOc_params().getParam_info())) {
                                    String infoStr = initEntity.getOc_params().getParam_info();
                                    paramInfo = new Gson().fromJson(infoStr, InitEntity.ParamInfo.class);
                                }

                                // initCallback runs only after a non-null result. Any exception it
                                // throws is printed and swallowed. On failure it is never run, so
                                // the agreement dialog does not appear and the game is told instead.
                                initCallback.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String e, boolean isNetWorkError) {
                        Log.d("GameSdkLogic", "initNet error : " + e);
                        // Failure is handled the same way as in handleInit: either the exit-only
                        // dialog or a toast plus a failed init result.
                        if (("" + e).contains("禁止分包")) {
                            showForbiddenDialog(activity, e);
                        } else {
                            ToastUtils.showToast(e, Toast.LENGTH_LONG);
                            callback.onInitResult(false, e);
                        }
                    }
                });
    }

    public void showExitDialog(Activity activity) {
        // A non-cancelable confirm dialog. The positive button ends the process with
        // System.exit(0), and the negative button only closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("提示");
        dialog.setMessage("确定要退出游戏吗？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //退出游戏
                System.exit(0);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("不是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    public void login() {
        Log.d("GameSdkLogic", "sdkLogin: ");
        // Ignored while logged in, while a login is in progress, or before local init succeeded.
        // The init check comes after canLogin, so an early call leaves canLogin true.
        if (loggedIn) {
            Log.d("GameSdkLogic", "sdkLogin: 上游在SDK已登录的状态下再次调用login");
            return;
        }
        if (!canLogin) {
            Log.d("GameSdkLogic", "sdkLogin: 上游在SDK登录过程中再次调用login");
            return;
        }

        if (!initSuccess) {
            return;
        }
        // canLogin stays false from here until logout, or a login page that starts the login over,
        // resets it, so repeated login calls during a login are ignored.
        canLogin = false;
        // Login mode 2 is the SDK's own login: a saved TOKEN opens AutoLoginFragment, and
        // otherwise LoginFragment opens. Any other mode goes to the channel. With no channel
        // nothing opens, and canLogin stays false until logout.
        if (initEntity.getLogin_mode() == 2) {
            //自登录流程
            //有登录记录时走自动登录
            String token = PreferenceHelper.instance.getString("TOKEN");
            if (token != null) {
                //调取自动登录
                showDialogFragment(new AutoLoginFragment(), false, false);
            } else {
                showDialogFragment(new LoginFragment(), false, false);
            }

        } else {
            //聚合登录流程
            if (channel != null) {
                channel.login(activity, null, channelListener);
            }
        }
    }

    /**
     * 返回渠道sdk的注销状态，无渠道时返回true
     */
    public boolean isLogOffAllowed(Activity activity) {
        Log.d("GameSdkLogic", "sdkIsLogOff: ");
        if (channel != null) {
            //返回状态由渠道sdk决定
            boolean logOffAllowed = channel.sdkIsLogOff(activity);
            Log.d("GameSdkLogic", "sdkIsLogOff: " + logOffAllowed);
            return logOffAllowed;
        } else {
            Log.d("GameSdkLogic", "sdkIsLogOff: 倾程官方 true");
            return true;
        }
    }

    public void logout(boolean isNetSuccess) {
        Log.d("GameSdkLogic", "logout: ");
        // Login is re-enabled first, even when nobody is logged in.
        canLogin = true;
        if (loggedIn) {
            // On the channel path (channel login mode) this method changes neither loggedIn nor
            // TOKEN. Only the self-login path clears them.
            if (channel != null && initEntity.getLogin_mode() == 1) {
                channel.logout(activity, channelListener);
            } else {
                PreferenceHelper.instance.remove("TOKEN");
                SdkLogic.getInstance().loggedIn = false;
                // Posted to the decor view so the floating icon is hidden on the UI thread.
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        FloatingView.getInstance().hide();
                    }
                });
                // The game is told of the logout only when isNetSuccess is true. The local state
                // is cleared either way.
                if (isNetSuccess) {
                    //通知上游
                    Log.d("GameSdkLogic", "onChannelLogout: 通知上游退出登录");
                    callback.onLogout();
                }
            }
        }
    }


    //上报角色
    public final void reportRoleInfo(RoleInfoBean roleInfoBean) {
        // LinkedHashMap keeps the parameters in insertion order. A prior login is needed, because
        // the token comes from loginEntity and user_id from the stored USER_ID. getUploadType must
        // be non-null since it is turned into text.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", roleInfoBean.getAppId());
        params.put("cp_role_balance", roleInfoBean.getCpRoleBalance());
        params.put("cp_role_id", roleInfoBean.getCpRoleId());
        params.put("cp_role_level", roleInfoBean.getCpRoleLevel());
        params.put("cp_role_name", roleInfoBean.getCpRoleName());
        params.put("cp_role_party", roleInfoBean.getCpRoleParty());
        params.put("cp_role_vip", roleInfoBean.getCpRoleVip());
        params.put("cp_server_id", roleInfoBean.getCpServerId());
        params.put("cp_server_name", roleInfoBean.getCpServerName());
        params.put("cp_fighting_capacity", roleInfoBean.getCpFightingCapacity());
        params.put("cp_profession", roleInfoBean.getCpProfession());
        params.put("cp_reincarnation", roleInfoBean.getCpReincarnation());
        params.put("cp_sex", roleInfoBean.getCpSex());

        params.put("token", loginEntity.getToken());

        params.put("upload_type", roleInfoBean.getUploadType().toString());
        params.put("user_id", PreferenceHelper.instance.getString("USER_ID"));
        params.put("request_time", roleInfoBean.getRequestTime());
        params.put("qcfx_sign", roleInfoBean.getCpSign());

        //若渠道有额外参数，一并上报
        params.put("other_params", channel != null ? channel.getRoleAdditionalParameters() : "");
        ApiClient.getService()
                .reportRole(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<Object>(this, false) {
                    @Override
                    public void onSuccess(BaseHttpResult<Object> httpResult) {
                        // In channel mode 1 the server data is turned back into JSON and forwarded
                        // to the channel, and the game's callback is not called here. Any other
                        // case reports success to the game directly.
                        if (channel != null && initEntity.getLogin_mode() == 1) {
                            //上报渠道
                            String data = new Gson().toJson(httpResult.getData());
                            channel.reportRoleInfo(activity, data, channelListener);
                        } else {
                            //回调游戏
                            callback.onReportRoleInfoResult(true, "");
                        }
                    }

                    @Override
                    public void onFailure(String e, boolean isNetWorkError) {
                        //回调游戏
                        callback.onReportRoleInfoResult(false, e);
                    }
                });


    }

    //初始化聚合渠道sdk
    public void initChannel(Context context) {
        //初始化渠道sdk框架
        ChannelManager.init(instance.appContext).loadChannel(context);
        // Once a channel is loaded, platform changes from its default "qc" to the channel's own
        // value. With no channel, channel stays null, platform keeps "qc", and the rest of the
        // flow takes the branches without a channel.
        channel = ChannelManager.getInstance().getChannel();
        if (null != channel) {
            platform = channel.getSdkPlatform(instance.appContext);
        }
    }

    public void showForbiddenDialog(Activity activity, String msg) {
        // Shown when an init request fails with the 禁止分包 message. It cannot be cancelled, and its
        // only button ends the process.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("提示");
        dialog.setMessage("" + msg);
        dialog.setCancelable(false);
        dialog.setPositiveButton("是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //退出游戏
                System.exit(0);
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    //endregion

}
