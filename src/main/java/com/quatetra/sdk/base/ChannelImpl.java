/*
 * Implements the SDK's own channel on top of Channel by forwarding init, login, payment, logout
 * and exit events to the game's ChannelCallback, and it keeps login state in the static
 * sessionState holder. After login, a floating button is shown whose RedDotController polls
 * notices, and SignOnScheduler repeatedly asks the server whether the session is still valid.
 * clearSession hides the button and cancels that timer. uploadRole skips unchanged roles and
 * throttles level-up uploads to one per 10 seconds; a successful upload later triggers
 * checkGiftStatus through RoleUploadListener. initSDKReport reads two ad-tracking configs from
 * asset JSON files, and the report methods forward events only when the matching enabled flag was
 * read as true. init must run first, because it sets the callback that every event uses.
 */
package com.quatetra.sdk.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.internal.Channel;
import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.common.util.FileUtils;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.PermissionUtils;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.SdkConfig;
import com.quatetra.sdk.api.NoticeApi;
import com.quatetra.sdk.api.ParamsUtils;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.dialog2.SingleSignDialog;
import com.quatetra.sdk.floating.FloatingManager;
import com.quatetra.sdk.floating.FloatingView;
import com.quatetra.sdk.internal.data.OrderInfo;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.ksmonitor.KsMonitor;
import com.quatetra.sdk.ksmonitor.SdkConfig2;
import com.quatetra.sdk.self.data.GiftOverview;
import com.quatetra.sdk.self.data.Notice;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.hume.HumeMonitor;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChannelImpl extends Channel {

    /**
     * Static, so every ChannelImpl instance shares one holder; clearSession sets its user info to
     * null, and showFloatingView passes that user info to the notice polling.
     */
    public static final UserInfoHolder sessionState = new UserInfoHolder();

    /**
     * Its isUseWindowManagerFloatingView flag picks how the floating button is attached: through
     * FloatingManager, or added straight into the activity's content container.
     */
    public final SdkConfig config;

    /**
     * Set in init; each eventListener method calls it without a null check, so events that arrive
     * before init would fail.
     */
    public ChannelCallback callback;
    /**
     * Created lazily when sign-on polling gets code 101, then reused; login waits for it to be
     * dismissed while it is showing.
     */
    public SingleSignDialog logoutDialog;
    public HumeMonitor humeMonitor;

    /**
     * Remembers whether the button should be visible, so onResume can add it again after onPause
     * removed it.
     */
    public boolean floatingShown;
    /**
     * Last role accepted by uploadRole, used to skip identical uploads and as the server and role
     * ids for the gift check; it is set to null on a failed upload or in clearSession, so the same
     * role can be sent again.
     */
    public QiyuRole currentRole;
    public RedDotController getFloatingController() {
        return floatingController;
    }

    /**
     * Latest level-up role waiting for the delayed upload; while it is non-null, further level-ups
     * only replace it and schedule nothing new.
     */
    public QiyuRole pendingRole;
    /**
     * Time in ms of the last upload slot; it is null until the first upload, so the first level-up
     * is never delayed.
     */
    public Long lastRoleUploadTime;

    /**
     * Last unreceived-gift count seen; the gift toast shows only when the server reports more than
     * this.
     */
    public int unreceivedGiftCount = 0;

    /**
     * These five fields are read from asset JSON in the loaders below; if parsing throws, they
     * keep whatever was already assigned, so the defaults 1.0 and 0 stay if the file cannot be
     * read.
     */
    public boolean ksEnabled;
    public boolean discountEnabled;
    public double discountRate = 1.0;
    public int minMoney = 0;
    public boolean gdtEnabled;

    public ChannelImpl(SdkConfig config) {
        this.config = config;
    }

    /**
     * Routes SDK-internal events to the game callback and to the session helpers of this class.
     */
    public final ChannelEventListener eventListener = new ChannelEventListener() {

        @Override
        public void onGiftRefresh() {
            // No toast and no reset, so only unreceivedGiftCount is refreshed; the red-dot
            // strategies are then checked again if the button was ever created.
            checkGiftStatus(false, false);

            if (floatingController != null) {
                floatingController.checkStrategies(QiyuSdkImpl.getInstance().getUserOrDefault());
            }
        }

        @Override
        public void onSignOnRequired(User user) {
            // scheduleSignOn does nothing while a timer already exists, so repeated calls keep the
            // first schedule and user.
            signOnScheduler.scheduleSignOn(QiyuSdkImpl.getInstance().getInitInfo().getWaitMillis(), user);
        }

        @Override
        public void exit() {
            callback.exit();
            // The process is killed right after the game is told, so nothing after callback.exit
            // gets time to run.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Override
        public void initFailed() {
            callback.initFailed();
        }

        @Override
        public void initSuccess() {
            callback.initSuccess();
        }

        @Override
        public void loginSuccess(Object userData) {
            // A payload that is not a User is dropped without telling the game.
            if (!(userData instanceof User)) {
                return;
            }

            User user = (User) userData;
            callback.loginSuccess(user);
            // The button is shown before the notices return; it also sets floatingShown so later
            // resumes show it again.
            updateFloatingVisibility(true);

            NoticeApi.fetchNotices(user, new RequestListener<Result<List<Notice>>>() {
                @Override
                public void onSuccess(Result<List<Notice>> result) {
                    List<Notice> notices = result.getData();
                    if (notices != null) {
                        // Flow 5 starts once per unread notice, so two unread notices start it
                        // twice; only onSuccess is overridden here.
                        for (Notice notice : notices) {
                            if (!notice.isRead()) {
                                FlowManager.getInstance().startFlow(getActivity(), 5);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void logout() {
            // The session is cleared before the game hears of the logout, so the game sees no
            // role, timer or button left.
            clearSession();
            callback.logout();
        }

        @Override
        public void payCancel() {
            callback.payCancel();
        }

        @Override
        public void payFailed(String message) {
            callback.payFailed(message);
        }

        @Override
        public void paySuccess() {
            callback.paySuccess();
        }
    };

    public FloatingView floatingView;
    public FloatingManager floatingManager;
    public RedDotController floatingController;
    public final SignOnScheduler signOnScheduler = new SignOnScheduler();

    /**
     * 供同包的辅助类获取当前 Activity
     */
    static Activity activityOf(ChannelImpl channel) {
        // Lets RoleUploadListener, in the same package, reach this channel's current activity.
        return channel.getActivity();
    }

    /**
     * 获取主内容容器
     */
    public final ViewGroup getContentContainer(Activity activity) {
        // Assumes the decor view's first child is a ViewGroup with a second child that is also a
        // ViewGroup; the floating button is added to that second child.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.getWindow().getDecorView())
                .getChildAt(0))
                .getChildAt(1);
    }

    /**
     * 构建角色上传参数
     */
    public final Map<String, String> buildRoleParams(QiyuRole role) {
        // Role fields go into the map first; the current user or the default user supplies the id
        // and token.
        User user = QiyuSdkImpl.getInstance().getUserOrDefault();
        Map<String, String> params = new HashMap<>();
        params.put("cp_server_id", role.getServerId());
        params.put("cp_server_name", role.getServerName());
        params.put("cp_role_id", role.getRoleId());
        params.put("cp_role_name", role.getRoleName());
        params.put("cp_role_level", role.getRoleLevel());
        params.put("cp_role_balance", role.getRoleBalance());
        params.put("cp_role_vip", role.getRoleVip());
        params.put("cp_role_party", role.getRoleParty());
        params.put("reincarnation", role.getReincarnation());
        params.put("fighting_capacity", role.getFightingCapacity());
        params.put("profession", role.getProfession());
        params.put("sex", role.getSex());
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", String.valueOf(user.getToken()));
        params.put("app_id", QiyuSdkImpl.getInstance().getConfig().getAppId());
        // Seconds, not ms: 12345678 ms becomes 12345.
        params.put("submit_time", String.valueOf(System.currentTimeMillis() / 1000));
        // qyhj_sign is computed over every entry added above, using the server key; it must be
        // added before addSignature so that the general signature also covers it.
        params.put("qyhj_sign", ParamsUtils.md5Sign(params, QiyuSdkImpl.getInstance().getConfig().getServerKey()));
        ParamsUtils.addSignature(params);
        return params;
    }

    /**
     * 显示悬浮按钮
     */
    public final void showFloatingView() {
        // Without an activity nothing is created or attached, and polling does not start.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The view, its click handler and its controller are built only on the first call and are
        // reused after that.
        if (floatingView == null) {
            floatingView = new FloatingView(activity);
            floatingView.setOnClickListener(new OnFilteredClickListener() {
                @Override
                public void onFilteredClick(View v) {
                    FlowManager.getInstance().startFlow(getActivity(), 3);
                }
            });
            // Kept invisible until posted code runs after layout, when the decor size is known;
            // before that, width and height would be 0.
            floatingView.setVisibility(View.INVISIBLE);
            floatingView.post(new Runnable() {
                @Override
                public void run() {
                    floatingView.setVisibility(View.VISIBLE);
                    boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    int width = activity.getWindow().getDecorView().getWidth();
                    int height = activity.getWindow().getDecorView().getHeight();

                    // 竖屏时放在左侧中部，横屏时放在顶部中部
                    int x = isPortrait ? 0 : width / 2;
                    int y = isPortrait ? height / 2 : 0;
                    floatingView.getViewPropertyListener().moveTo(x, y);
                }
            });
            floatingController = new RedDotController(floatingView);
        }

        // Created once, and only in window-manager mode, with the same view; removeFloatingView
        // depends on it existing whenever floatingView does in that mode.
        if (floatingManager == null && config.isUseWindowManagerFloatingView()) {
            floatingManager = new FloatingManager(activity, floatingView);
        }

        Log.d("SelfImpl", "addFloatingView: " + activity);
        if (config.isUseWindowManagerFloatingView()) {
            floatingManager.attach(activity);
        } else {
            // A View can have only one parent, so it is detached from any earlier container before
            // being added to the current activity.
            ViewGroup container = (ViewGroup) floatingView.getParent();
            if (container != null) {
                container.removeView(floatingView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            floatingView.setLayoutParams(params);
            getContentContainer(activity).addView(floatingView);
        }
        // Each show starts with the red dot hidden and restarts notice polling; removeFloatingView
        // stops that polling again.
        floatingView.setRedDotVisible(false);
        floatingController.startNoticePolling(
                QiyuSdkImpl.getInstance().getUserOrDefault(),
                sessionState.getUserInfo());
    }

    @Override
    public String getSplashLayout() {
        return "qy2_layout_splash";
    }

    @Override
    public String getSymbol() {
        return "qyhj";
    }

    @Override
    public void init(Activity activity, ChannelCallback callback) {
        // super.init runs first; the callback must be stored before any event, and permissions are
        // read before flow 0 starts.
        super.init(activity, callback);
        this.callback = callback;
        syncPermissionState(activity);
        FlowManager.getInstance().startFlow(activity, 0);
    }

    @Override
    public void initSDKReport(Activity activity) {
        // The monitor is created once, but both tracking configs are read again on every call.
        if (humeMonitor == null) {
            humeMonitor = new HumeMonitor(activity);
        }
        loadKsMonitorConfig(activity);
        loadGdtMonitorConfig(activity);
    }

    @Override
    public void login(final Activity activity) {
        super.login(activity);

        // Without an accepted policy, login stops here; the log carries an exception only for its
        // stack trace, and the game gets no callback.
        if (!QiyuPrefs.isPolicyAccepted(activity)) {
            Log.e("SelfImpl", "用户协议未接受，无法登录", new IllegalStateException());
            return;
        }
        // While the single-sign dialog is open, flow 2 starts only when it closes; a second call
        // replaces the dismiss listener, so the flow still starts once.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FlowManager.getInstance().startFlow(activity, 2);
                }
            });
            return;
        }
        FlowManager.getInstance().startFlow(activity, 2);
    }

    @Override
    public void logout() {
        super.logout();
        Activity activity = getActivity();
        // The stored token is only cleared when an activity is available. The session is cleared
        // and the game told regardless.
        if (activity != null) {
            // Clearing the stored token needs a Context, which is why the activity is checked.
            QiyuPrefs.setLoggedInToken(activity, null);
        }
        eventListener.logout();
    }

    public HumeMonitor getHumeMonitor() {
        return humeMonitor;
    }

    public final void syncPermissionState(Activity activity) {
        // The storage permission feeds onStoragePermissionChanged, and the phone state permission
        // feeds onPhoneStatePermissionChanged.
        getSessionState().onStoragePermissionChanged(PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        getSessionState().onPhoneStatePermissionChanged(PermissionUtils.isGranted(activity, Manifest.permission.READ_PHONE_STATE));
    }

    @Override
    public void onBackPressed(final Activity activity) {
        super.onBackPressed(activity);
        // Confirming finishes the activity and ends the process; cancelling only closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("您确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 结束当前Activity
                        activity.finish();
                        // 强制结束进程
                        System.exit(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用户点击取消，不执行任何操作
                    }
                })
                .show();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (ksEnabled) {
            KsMonitor.pauseMonitor(activity);
        }
        // floatingShown is left as it is, so onResume puts the button back.
        removeFloatingView();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // 权限申请返回后重新同步权限状态
        if (requestCode == 628951477) {
            syncPermissionState(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (ksEnabled) {
            KsMonitor.resumeMonitor(activity);
        }
        if (floatingShown) {
            showFloatingView();
        }
    }

    @Override
    public void pay(final Activity activity, final QiyuOrder order) {
        super.pay(activity, order);
        // Order params are built from the app config, the current user or the default user, and
        // the game's order.
        Map<String, String> params = ParamsUtils.buildOrderParams(
                QiyuSdkImpl.getInstance().getConfig(),
                QiyuSdkImpl.getInstance().getUserOrDefault(),
                order);
        MyVolley.newGsonRequest(Result.class, OrderInfo.class)
                .method(Request.Method.POST)
                .url("https://sdk-pay-android.sdkhost.example/v1/order/game_recharge_info/gameCreateOrder")
                .params(params)
                .setListener(new RequestListener<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        Result<OrderInfo> result = (Result<OrderInfo>) response;
                        OrderInfo orderInfo = result.getData();
                        // Without order data the server's message is passed to the game; a network
                        // failure below passes an empty message.
                        if (orderInfo == null) {
                            callback.payFailed(result.getMsg());
                        } else {
                            // The created order goes to the pay flow; the later result reaches the
                            // game through eventListener's pay methods.
                            FlowManager.getInstance().startPayFlow(activity, order, orderInfo);
                        }
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        callback.payFailed("");
                    }
                })
                .request();
    }

    public final void removeFloatingView() {
        // Does nothing without an activity or before the button was ever created.
        if (getActivity() != null) {
            if (floatingView == null) {
                return;
            }

            Log.d("SelfImpl", "removeFloatingView: " + getActivity());
            if (config.isUseWindowManagerFloatingView()) {
                // floatingManager is non-null here, because showFloatingView creates it alongside
                // floatingView whenever window-manager mode is on.
                floatingManager.detach();
            } else {
                ViewGroup container = (ViewGroup) floatingView.getParent();
                if (container != null) {
                    container.removeView(floatingView);
                }
            }
            // Polling stops even if the view had no parent.
            floatingController.stopPolling();
        }
    }

    public QiyuRole getCurrentRole() {
        return currentRole;
    }

    public UserInfoHolder getSessionState() {
        return sessionState;
    }

    public ChannelEventListener getEventListener() {
        return eventListener;
    }

    @Override
    public void uploadRole(Activity activity, QiyuRole role) {
        super.uploadRole(activity, role);
        // An upload equal to the last accepted role is dropped; currentRole is nulled on failure
        // so a retry is not dropped.
        if (role.equals(currentRole)) {
            Log.d("SelfImpl", "uploadRole: 角色信息无变化");
            return;
        }
        Log.d("SelfImpl", "uploadRole: type=" + role.getUploadTypeString());

        // currentRole is a separate instance updated through set, not the caller's reference.
        if (currentRole == null) {
            currentRole = new QiyuRole();
        }
        currentRole.set(role);

        long now = System.currentTimeMillis();
        // Only level-up uploads are throttled; every other type uploads at once and starts a new
        // 10-second window.
        if (role.getUploadType() == QiyuRole.UploadType.LEVEL_UP) {
            // Example: an upload at t=0 sets the slot to 0; a level-up at 4000 gets delay 6000 and
            // moves the slot to 10000; a level-up at 7000 only replaces pendingRole, so the role
            // from 7000 is sent at 10000; a level-up at 15000 is 5000 after the slot, so it waits
            // 5000.
            if (lastRoleUploadTime != null && (now - lastRoleUploadTime <= 10000)) {
                if (pendingRole == null) {
                    // 计算需要等待的时间，以避免在10秒内多次上报
                    final long delay = 10000 - (now - lastRoleUploadTime);
                    // Moves the slot to the time the delayed upload will run, so later level-ups
                    // are measured from then.
                    lastRoleUploadTime += 10000;

                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Sends whatever role is pending when the delay ends, then clears it
                            // so the next throttled level-up schedules a new upload.
                            uploadRoleToServer(pendingRole);
                            pendingRole = null;
                        }
                    }, delay);
                    Log.d("SelfImpl", "uploadRole: 延迟" + (int) (delay / 1000) + "秒");
                }
                // 存储最后的角色信息
                pendingRole = role;
                return;
            }
        }

        // Immediate uploads reset the window to now.
        lastRoleUploadTime = now;
        uploadRoleToServer(role);
    }

    public final void uploadRoleToServer(QiyuRole role) {
        // RoleUploadListener gets the role so that, on success, the follow-up gift check knows its
        // upload type.
        Map<String, String> params = buildRoleParams(role);
        MyVolley.newGsonRequest(Result.class, Void.class)
                .method(Request.Method.POST)
                .url("https://sdk-game-android.sdkhost.example/v1/game/game_user_role/roleSubmit")
                .params(params)
                .setListener(new RoleUploadListener(this, role))
                .request();
    }

    public final void checkGiftStatus(boolean showToast, boolean resetCount) {
        // No gift check is made while channel login is enabled.
        if (QiyuSdkImpl.getInstance().isChannelLoginEnabled()) {
            return;
        }

        User user = QiyuSdkImpl.getInstance().getUserOrDefault();
        // A role and a user are both needed to build the request; a logout before the first role
        // upload makes this return.
        if (currentRole == null || user == null) {
            return;
        }

        // Zeroing first means any positive count from the server shows the toast;
        // RoleUploadRunnable asks for this after join-server uploads.
        if (resetCount) {
            unreceivedGiftCount = 0;
        }

        Map<String, String> params = new HashMap<>();
        params.put("cp_server_id", currentRole.getServerId());
        params.put("cp_role_id", currentRole.getRoleId());
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", String.valueOf(user.getToken()));
        ParamsUtils.addSignature(params);

        RequestListener<Object> checkListener = new RequestListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                Result<GiftOverview> result = (Result<GiftOverview>) response;
                // Only code 200 updates the count; any other code is logged, and the old count is
                // kept.
                if (Integer.valueOf(200).equals(result.getCode())) {
                    GiftOverview overview = result.getData();
                    Activity activity = getActivity();
                    // The toast needs showToast and a count higher than the last seen one.
                    // onGiftRefresh passes false, so it only refreshes the count.
                    if (showToast && overview.getTotalUnreceivedCount() > unreceivedGiftCount && activity != null) {
                        Toast.makeText(
                                activity,
                                ResourceUtils.getString(activity, "qy2_toast_gift_not_received"),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                    Log.d("SelfImpl", "检查礼包成功: " + unreceivedGiftCount + " -> " + overview.getTotalUnreceivedCount());
                    // Updated after the toast check, so the toast compares the new count with the
                    // previous one.
                    unreceivedGiftCount = overview.getTotalUnreceivedCount();
                } else {
                    Log.e("SelfImpl", "检查礼包失败: " + result.getMsg());
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
                Log.d("SelfImpl", "检查礼包失败: " + error.getMessage());
            }
        };

        MyVolley.newGsonRequest(Result.class, GiftOverview.class)
                .method(Request.Method.POST)
                .url("https://sdk-game-android.sdkhost.example/v1/game/game_gift/giftInit")
                .params(params)
                .setListener(checkListener)
                .request();
    }


    /**
     * Polls the single-sign-on endpoint on a Timer; a null signOnTimer means no polling is
     * running.
     */
    public class SignOnScheduler {

        public Timer signOnTimer;
        public final RequestListener<Object> signOnListener = new RequestListener<Object>() {
            @Override
            public void onSuccess(Object response) {
                Result<Void> result = (Result<Void>) response;
                // Code 101 ends the session: open fragments are closed, the stored token is
                // cleared and the dialog is shown. Then logout runs: its clearSession cancels this
                // timer and the game is told. An answer that arrives after polling stopped is ignored.
                if (result.getCode() == 101 && signOnTimer != null) {
                    FlowManager.getInstance().dismissAllFragments();
                    Activity activity = getActivity();
                    if (activity != null) {
                        QiyuPrefs.setLoggedInToken(activity, null);
                        if (logoutDialog == null) {
                            logoutDialog = new SingleSignDialog(activity);
                        }
                        logoutDialog.show();
                    }
                    logout();
                }
            }
        };

        public SignOnScheduler() {
        }

        /**
         * Only one timer runs at a time; later calls are ignored until cancelSignOn clears it.
         */
        public void scheduleSignOn(long delay, final User user) {
            if (signOnTimer != null) {
                return;
            }

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, and each run sends a fresh request
                    // with the user captured at scheduling.
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
                    params.put("token", user.getToken());
                    ParamsUtils.addSignature(params);

                    MyVolley.newGsonRequest(Result.class, Void.class)
                            .method(Request.Method.POST)
                            .url("https://sdk-user-android.sdkhost.example/v1/user/user/singleSignOn")
                            .params(params)
                            .setListener(signOnListener)
                            .request();
                }
            };
            signOnTimer = new Timer();
            // The first check comes after delay, then one every delay ms: a 30000 ms wait checks
            // at 30 s, 60 s and so on.
            signOnTimer.scheduleAtFixedRate(task, delay, delay);
        }

        public void cancelSignOn() {
            if (signOnTimer != null) {
                signOnTimer.cancel();
                // Nulling lets scheduleSignOn start again, and makes signOnListener ignore answers
                // still in flight.
                signOnTimer = null;
            }
        }
    }

    public final void updateFloatingVisibility(boolean shown) {
        // The flag is stored before showing or removing, so onResume follows the latest request.
        floatingShown = shown;
        if (shown) {
            showFloatingView();
        } else {
            removeFloatingView();
        }
    }

    public final void clearSession() {
        // Hides the button and stops notice polling first, then drops user info, stops sign-on
        // polling and forgets the role and gift count.
        updateFloatingVisibility(false);
        sessionState.setUserInfo(null);
        signOnScheduler.cancelSignOn();
        currentRole = null;
        unreceivedGiftCount = 0;
    }

    public final void loadKsMonitorConfig(Activity activity) {
        try {
            // Keys are read in order; if one is missing, the exception skips the rest, including
            // KsMonitor setup, and the values already read stay.
            JSONObject monitorConfig = FileUtils.readAssetAsJson(activity, "qy2_config_ks_monitor.json");
            ksEnabled = monitorConfig.getBoolean("enabled");
            discountEnabled = monitorConfig.getBoolean("enableDiscount");
            discountRate = monitorConfig.getDouble("discount");
            minMoney = monitorConfig.getInt("minMoney");

            Log.e("SelfImpl", "快手追踪：" + ksEnabled);
            if (ksEnabled) {
                // Built only when enabled, from the app key, id and channel in the same file, with
                // debug mode on.
                SdkConfig2 config = SdkConfig2.ConfigBuilder.create(activity)
                        .setAppKey(monitorConfig.getString("app_name"))
                        .setAppId(monitorConfig.getString("app_id"))
                        .setChannel(monitorConfig.getString("channel_id"))
                        .setDebugMode(true)
                        .build();

                KsMonitor.initWithConfig(config);
                Log.e("SelfImpl", "快手追踪初始化～");

                // These calls run once, in this order, right after initWithConfig.
                KsMonitor.resumeMonitor(activity);
                KsMonitor.startSession();
                KsMonitor.enableDataCollection();
                KsMonitor.setLogEnabled();
                KsMonitor.startUpload();
                KsMonitor.flushCache();
                KsMonitor.syncConfig();
                KsMonitor.enableCrashReport();
                KsMonitor.startHeartbeat();
                KsMonitor.release();
                KsMonitor.refresh();
                KsMonitor.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SelfImpl", "qy2_config_hume_monitor.json 解析错误！！！");
        }
    }

    public void startKsMonitor() {
        if (ksEnabled) {
            KsMonitor.start();
        }
    }

    /**
     * Does nothing unless the KS config enabled tracking.
     */
    public void reportKsPayment(int amount) {

        if (!ksEnabled) return;

        try {
            double payment;

            if (!discountEnabled) {
                // Without discount, the amount is divided by 100: 600 is reported as 6.0.
                payment = amount / 100.0;
                Log.d("SelfImpl", "ks pay report : " + payment);
            } else {
                // 计算折扣金额
                double discountedAmount = amount * discountRate / 100.0;

                // With discount rate 0.5 and minMoney 5, 600 gives 3.0, which is below 5, so
                // nothing is reported; 1200 gives 6.0 and is reported.
                if (!(discountedAmount >= minMoney)) {
                    Log.d("SelfImpl", "ks pay report2 : 小于最小金额" + minMoney);
                    return;
                }

                Log.d("SelfImpl", "ks pay report1 : " + discountedAmount);
                payment = discountedAmount;
            }

            KsMonitor.reportPayment(payment);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SelfImpl", "快手付费事件上报异常");
        }
    }


    public final void loadGdtMonitorConfig(Activity activity) {
        try {

            // Both keys are read before the enabled check, so a file without them throws even when
            // tracking is disabled; gdtEnabled is already set by then.
            JSONObject monitorConfig = FileUtils.readAssetAsJson(activity, "qy2_config_gdt_monitor.json");
            gdtEnabled = monitorConfig.getBoolean("enabled");
            String userActionSetId = monitorConfig.getString("user_action_set_id");
            String appSecretKey = monitorConfig.getString("AppSecretKey");

            Log.e("SelfImpl", "广点通追踪：" + gdtEnabled);
            if (gdtEnabled) {
                //广点通监控
                GDTAction.init(activity, userActionSetId, appSecretKey, ChannelType.CHANNEL_TENCENT, "qyhj");
                Log.e("SelfImpl", "广点通追踪：GDTAction.init ChannelType.CHANNEL_TENCENT");
                GDTAction.start();
                Log.e("SelfImpl", "广点通追踪：GDTAction.start");
                GDTAction.logAction("START_APP");
                Log.e("SelfImpl", "广点通追踪：GDTAction.logAction 上报启动应用行为");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SelfImpl", "qy2_config_gdt_monitor.json 解析错误！！！");
        }
    }

    /**
     * These report methods always log, and they forward to ActionUtils only when gdtEnabled was
     * read as true.
     */
    public void reportRegisterGdt(String method, boolean success) {
        Log.e("SelfImpl", "广点通追踪：registerGdt:" + method + " - " + success);
        if (gdtEnabled) ActionUtils.onRegister(method, success);
    }

    public void reportLoginGdt(String method, boolean success) {
        Log.e("SelfImpl", "广点通追踪：registerGdt:" + method + " - " + success);
        if (gdtEnabled) ActionUtils.onLogin(method, success);
    }

    public void reportCreateRoleGdt(String roleName) {
        Log.e("SelfImpl", "广点通追踪：onCreateRoleGdt:" + roleName);
        if (gdtEnabled) ActionUtils.onCreateRole(roleName);
    }

    public void reportPurchaseGdt(String contentType, String contentName, String contentId, int contentNumber, String paymentChannel, String currency, int value, boolean success) {
        Log.e("SelfImpl", "广点通追踪：payGdt:" + contentType + " - " + contentName + " - " + contentId + " - " + contentNumber + " - " + paymentChannel + " - " + currency + " - " + value + " - " + success);
        if (gdtEnabled)
            ActionUtils.onPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, value, success);
    }

    /**
     * Adds two SDK-internal events to ChannelCallback: a gift refresh, and a request to begin
     * sign-on polling for a user.
     */
    public interface ChannelEventListener extends ChannelCallback {
        void onGiftRefresh();

        void onSignOnRequired(User user);
    }
}
