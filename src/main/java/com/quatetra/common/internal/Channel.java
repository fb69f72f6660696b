/*
 * Abstract base for one channel integration. It holds the qy2 app settings and the signed-in
 * user's id and token, and remembers the most recent activity passed to it so subclasses can reach
 * it through getActivity(). Init, login, pay, uploadRole and most lifecycle callbacks refresh that
 * activity; logout, onDestroy, onPause, onRestart and onStop leave it as it is. Subclasses must
 * supply getSymbol() and override the rest as needed.
 */
package com.quatetra.common.internal;

import android.app.Activity;
import android.content.Intent;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;

import java.lang.ref.WeakReference;

/**
 * 渠道
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class Channel implements ChannelLifecycle, ActivityLifecycle {

    // Held weakly, so keeping this channel alive does not keep a finished activity in memory.
    private WeakReference<Activity> mActivity;

    // Returns null if no activity has been recorded yet, the activity has been garbage collected,
    // or it is finishing, so callers must check for null before using it.
    protected Activity getActivity() {
        if (mActivity == null) {
            return null;
        }
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    private String mQy2AppId;
    private String mQy2AppKey;
    private String mQy2ServerKey;
    private String mQy2UserId;
    private String mQy2UserToken;

    public void setQy2Params(String qy2AppId,
                             String qy2AppKey,
                             String qy2ServerKey) {
        mQy2AppId = qy2AppId;
        mQy2AppKey = qy2AppKey;
        mQy2ServerKey = qy2ServerKey;
    }

    // String.valueOf on a null Integer gives the text "null", so a missing id is stored as that
    // string, not as null.
    public void setQy2UserInfo(Integer userId,
                               String userToken) {
        mQy2UserId = String.valueOf(userId);
        mQy2UserToken = userToken;
    }

    public abstract String getSymbol();

    // The three splash hooks return null unless a subclass overrides them.
    public String getSplashLayout() {
        return null;
    }

    public String getSplashDrawable() {
        return null;
    }

    public Class<? extends Activity> getSplashActivity(OnSplashFinishListener listener) {
        return null;
    }

    public interface OnSplashFinishListener {
        void onFinish();
    }

    /**
     * SDK分析
     */
    public void initSDKReport(Activity activity) {

    }

    public String getQy2AppId() {
        return mQy2AppId;
    }

    public String getQy2AppKey() {
        return mQy2AppKey;
    }

    public String getQy2ServerKey() {
        return mQy2ServerKey;
    }

    public String getQy2UserId() {
        return mQy2UserId;
    }

    public String getQy2UserToken() {
        return mQy2UserToken;
    }


    @Override
    public void init(Activity activity, ChannelCallback callback) {
        // Only the activity is kept here; the callback is dropped unless a subclass stores it.
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void login(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void logout() {
    }

    @Override
    public void pay(Activity activity, QiyuOrder order) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void uploadRole(Activity activity, QiyuRole role) {
        mActivity = new WeakReference<>(activity);
    }


    /**
     * Activity生命周期
     */
    @Override
    public void onBackPressed(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    // The empty callbacks, such as this one, leave the stored reference untouched, and
    // getActivity() filters out a finishing activity.
    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

}
