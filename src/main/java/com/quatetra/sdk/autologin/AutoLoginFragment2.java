/*
 * Dialog that shows the saved username, logs in with the saved token, and lets the user switch
 * account. Results go to a LoginResultListener obtained with getService, through two gates.
 * Failure is reported only once both the verify result and a 1-second timer have arrived. Success
 * is reported only once both the login and a 3-second timer have arrived. Clicking switch account
 * reports unavailable at once and sets switchClicked, which silences both gates.
 */
package com.quatetra.sdk.autologin;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetra.common.util.AnimUtils;
import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.base.BaseDialogFragment2;

/** 用户自动登录 */
public class AutoLoginFragment2 extends BaseDialogFragment2 implements AutoLoginListener {
    public TextView usernameView;
    public ImageView progressView;
    public Button switchAccountButton;

    /**
     * Set in onViewCreated, so it is null before the view exists.
     */
    public LoginResultListener listener;

    public AutoLoginRequester requester;
    public boolean delayElapsed;
    public boolean loginSucceeded;
    public User user;
    public UserInfo userInfo;

    public static AutoLoginFragment2 newInstance(String username, String token) {
        AutoLoginFragment2 fragment = new AutoLoginFragment2();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    public interface LoginResultListener {
        /** 自动登录失败或用户切换账号 */
        void onAutoLoginUnavailable();
        void onAutoLoginSuccess(User user, UserInfo userInfo);
    }

    public ValueAnimator progressAnimator;
    public boolean verifyDone;
    public boolean switchClicked;
    public boolean initialDelayElapsed;

    public final void maybeFallBack() {
        // Fires on whichever of the two events comes second: a result at 400 ms waits for the
        // timer at 1000 ms, while a result at 2000 ms fires at once.
        if (!switchClicked && initialDelayElapsed && verifyDone) {
            listener.onAutoLoginUnavailable();
        }
    }

    @Override
    public void onAutoLoginResult(boolean tokenInvalid) {
        if (tokenInvalid) {
            // When tokenInvalid is true, the stored token is cleared before falling back.
            QiyuPrefs.setLoggedInToken(progressView.getContext(), null);
        }

        verifyDone = true;
        maybeFallBack();
    }

    public final void maybeNotifySuccess() {
        // Keeps the dialog up for at least 3 seconds: a login done at 1.2 s is reported at 3 s,
        // one done at 4 s is reported at 4 s.
        if (!switchClicked && delayElapsed && loginSucceeded) {
            listener.onAutoLoginSuccess(user, userInfo);
        }
    }

    @Override
    public void onLoginSuccess(User user, UserInfo userInfo) {
        // The new token is saved at once, even though the listener may only be told after the
        // 3-second delay.
        QiyuPrefs.setLoggedInToken(progressView.getContext(), user.getToken());
        loginSucceeded = true;
        this.user = user;
        this.userInfo = userInfo;
        maybeNotifySuccess();
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_auto_login";
    }

    @Override
    public void onStart() {
        super.onStart();
        // 开启旋转动画
        progressAnimator = AnimUtils.newRotateProgressAnim(progressView, 8, 1000);
        progressAnimator.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener = getService(AutoLoginFragment2.LoginResultListener.class);

        usernameView = findView("tv_username");
        progressView = findView("iv_progress");
        switchAccountButton = findView("btn_switch_account");

        String username = getArguments().getString("username");
        String token = getArguments().getString("token");

        // 登录
        requester = new AutoLoginRequester(this);
        // The request starts before the timers are posted; either gate may complete first.
        requester.autoLogin(token);

        usernameView.setText(username);

        // 设置自动登录失败回调
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initialDelayElapsed = true;
                maybeFallBack();
            }
        }, 1000);

        // 设置延迟
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                maybeNotifySuccess();
            }
        }, 3000);

        switchAccountButton.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                // The flag is set before notifying, so timers or results arriving later do
                // nothing.
                switchClicked = true;
                listener.onAutoLoginUnavailable();
            }
        });
    }
}
