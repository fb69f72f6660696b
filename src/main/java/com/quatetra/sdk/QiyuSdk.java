/*
 * A process-wide entry point that checks arguments and SDK state, then forwards each call to the
 * QiyuSdkImpl singleton. A null activity, order or role throws at once. Calls made before init, or
 * before login where one is needed, are only logged and dropped. Login state is read from the
 * current user's mini id, where 0 means no user. Activity lifecycle callbacks pass through
 * unchanged and are skipped when the activity is null. Calls off the main thread log a warning but
 * still go ahead.
 */
package com.quatetra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quatetra.common.QiyuOrder;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.util.ApplicationUtils;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.QiyuPrefs;

public class QiyuSdk {

    public static final String TAG = "QiyuSdk";

    /**
     * Set at the start of init and used by login to report an existing session; it stays null
     * until init is called.
     */
    public SdkCallback mListener;

    public final QiyuSdkImpl mImpl = QiyuSdkImpl.getInstance();

    public static QiyuSdk instance() {
        return Holder.INSTANCE;
    }

    public void init(Activity activity, SdkCallback listener) {
        Log.d(TAG, "init: version=20220607_0954");
        this.mListener = listener;
        if (activity == null) {
            throw new IllegalArgumentException("Param 'activity' is null.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Param 'listener' is null.");
        }
        // A second init never reaches the implementation; the listener just receives success
        // again.
        if (mImpl.isSdkInitialized()) {
            Log.w(TAG, "重复调用初始化，直接回调初始化成功。");
            listener.onInitResult(true);
            return;
        }
        if (!ApplicationUtils.isMainThread()) {
            Log.w(TAG, "在子线程中调用 init 方法", new IllegalStateException());
        }
        mImpl.init(activity, listener);
    }

    public void login(Activity activity) {
        Log.d(TAG, "login: ");
        if (activity == null) {
            throw new IllegalArgumentException("Param 'activity' is null.");
        }
        if (!mImpl.isSdkInitialized()) {
            Log.e(TAG, "SDK 未初始化，无法登录", new IllegalStateException());
            return;
        }
        // A nonzero id means a session already exists. The stored user's id and token are replayed
        // to the listener instead of starting a new login.
        if (mImpl.getUserOrDefault().getUserMiniId() != 0) {
            Log.w(TAG, "重复调用登录，直接回调登录成功。");
            if (mListener != null) {
                User u = mImpl.getUserOrDefault();
                mListener.onLogin(u.getUserMiniId(), u.getToken());
            }
            return;
        }
        if (!ApplicationUtils.isMainThread()) {
            Log.w(TAG, "在子线程中调用 login 方法", new IllegalStateException());
        }
        mImpl.login(activity);
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout: ");
        if (activity == null) {
            throw new IllegalArgumentException("Param 'activity' is null.");
        }
        // When there is no current user, logout returns without touching preferences or the
        // implementation.
        if (mImpl.getUserOrDefault().getUserMiniId() == 0) {
            Log.w(TAG, "重复调用登出或用户未登录，已忽略");
            return;
        }
        if (!ApplicationUtils.isMainThread()) {
            Log.w(TAG, "在子线程中调用 logout 方法", new IllegalStateException());
        }
        QiyuPrefs.setLoginEdit(activity, true);
        mImpl.logout();
    }

    /**
     * Forwards the result only when an activity is given. The lifecycle methods below follow the
     * same pattern, and onNewIntent also needs a non-null intent.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: ");
        if (activity != null) {
            mImpl.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed: ");
        if (activity != null) {
            mImpl.onBackPressed(activity);
        }
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate: ");
        if (activity != null) {
            mImpl.onCreate(activity);
        }
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy: ");
        if (activity != null) {
            mImpl.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        if (activity != null && intent != null) {
            mImpl.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause: ");
        if (activity != null) {
            mImpl.onPause(activity);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: ");
        if (activity != null) {
            mImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart: ");
        if (activity != null) {
            mImpl.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume: ");
        if (activity != null) {
            mImpl.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart: ");
        if (activity != null) {
            mImpl.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop: ");
        if (activity != null) {
            mImpl.onStop(activity);
        }
    }

    public void pay(Activity activity, QiyuOrder qiyuOrder) {
        Log.d(TAG, "pay: ");
        if (activity == null) {
            throw new IllegalArgumentException("Param 'activity' is null.");
        }
        if (qiyuOrder == null) {
            throw new IllegalArgumentException("Param 'qiyuOrder' is null.");
        }
        // pay and uploadRole share the same gate. First, arguments must be non-null, or an
        // exception is thrown. Then the SDK must be initialized and a user logged in; otherwise
        // the call is logged and returns without any callback.
        if (!mImpl.isSdkInitialized()) {
            Log.e(TAG, "SDK 未初始化，无法支付", new IllegalStateException());
            return;
        }
        if (mImpl.getUserOrDefault().getUserMiniId() == 0) {
            Log.e(TAG, "用户未登录，无法支付", new IllegalStateException());
            return;
        }
        if (!ApplicationUtils.isMainThread()) {
            Log.w(TAG, "在子线程中调用 pay 方法", new IllegalStateException());
        }
        mImpl.pay(activity, qiyuOrder);
    }

    public void uploadRole(Activity activity, QiyuRole qiyuRole) {
        Log.d(TAG, "uploadRole: ");
        if (activity == null) {
            throw new IllegalArgumentException("Param 'activity' is null.");
        }
        if (qiyuRole == null) {
            throw new IllegalArgumentException("Param 'qiyuRole' is null.");
        }
        if (!mImpl.isSdkInitialized()) {
            Log.e(TAG, "SDK 未初始化，无法上传角色信息", new IllegalStateException());
            return;
        }
        if (mImpl.getUserOrDefault().getUserMiniId() == 0) {
            Log.e(TAG, "用户未登录，无法上传角色信息", new IllegalStateException());
            return;
        }
        if (!ApplicationUtils.isMainThread()) {
            Log.w(TAG, "在子线程中调用 upload 方法", new IllegalStateException());
        }
        mImpl.uploadRole(activity, qiyuRole);
    }

    /**
     * INSTANCE is created when Holder is first initialized, normally through instance(). JVM class
     * initialization makes that creation happen only once.
     */
    public static class Holder {

        public static final QiyuSdk INSTANCE = new QiyuSdk();
    }
}
