/*
 * Turns the server's log-off response into a local logout. Both paths run the same teardown in the
 * same order: canLogin on, TOKEN removed (USER_ID kept), loggedIn cleared, hide posted, game
 * notified. With a channel, that teardown waits inside an ad-hoc listener passed to sdkLogOff,
 * where only onLogout does anything. A failed log-off is only logged, so session state stays
 * unchanged.
 */
package com.torsatro.qcfx.sdk.logic;

import android.app.Activity;
import android.util.Log;

import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.ui2.FloatingView;
import com.torsatro.qcfx.sdk.util.PreferenceHelper;

/**
 * Handles the log-off result. On success, hands the result data to the
 * channel SDK and finishes the local logout once the channel reports
 * `onLogout`; without a channel the local logout is finished at once:
 * login is allowed again, the stored token is removed, the logged-in flag
 * is cleared, the floating view is hidden and the game is notified.
 */
public class LogoffCallback extends BaseResultObserver<String> {

    public final SdkLogic session;
    /**
     * The activity handed to the channel's sdkLogOff. The floating view is hidden through
     * session.activity instead.
     */
    public final Activity activity;

    public LogoffCallback(SdkLogic session, BaseView loadingView, Activity activity) {
        // loadingView goes to BaseResultObserver as a BaseView, unlike the other observers here,
        // which pass the session.
        super(loadingView);
        this.session = session;
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseHttpResult<String> result) {
        Log.d("GameSdkLogic", "sdkLogOff: onSuccess");
        if (session.channel != null) {
            // result.getData() is the server's log-off payload, passed on to the channel as a
            // string.
            session.channel.sdkLogOff(activity, result.getData(), new ChannelCallBackListener() {
                @Override
                public void onLogout() {
                    SdkLogic.setCanLogin(session, true);
                    PreferenceHelper.instance.remove("TOKEN");
                    SdkLogic.getInstance().loggedIn = false;
                    // Posting to the decor view runs the hide on the UI thread whatever thread
                    // calls onLogout. On the UI thread itself, the game is notified before the
                    // hide runs.
                    session.activity.getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            FloatingView.getInstance().hide();
                        }
                    });
                    Log.d("GameSdkLogic", "sdkLogOff: 通知上游退出登录");
                    session.callback.onLogout();
                }

                // These callbacks exist only to satisfy the interface and are ignored during
                // log-off.
                @Override
                public void onInitResult(boolean isSuccess, String errorMessage) { }

                @Override
                public void onLoginResult(LoginResult loginResult) { }

                @Override
                public void onPayResult(PayResult payResult) { }

                @Override
                public void onExit() { }

                @Override
                public void onReportRoleInfo(boolean isSuccess, String errorMessage) { }
            });
        } else {
            // Same teardown as the channel path, run at once inside this observer.
            SdkLogic.setCanLogin(session, true);
            PreferenceHelper.instance.remove("TOKEN");
            SdkLogic.getInstance().loggedIn = false;
            session.activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    FloatingView.getInstance().hide();
                }
            });
            Log.d("GameSdkLogic", "sdkLogOff: 通知上游退出登录");
            session.callback.onLogout();
        }
    }

    @Override
    public void onFailure(String message, boolean isNetworkError) {
        // Nothing else happens: canLogin, the token and loggedIn stay as they were, and the game
        // is not notified.
        Log.d("GameSdkLogic", "sdkLogOff: onFailure: " + message);
    }
}
