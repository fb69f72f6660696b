/*
 * Timer task that ticks the SMS resend countdown once per run, sharing countdownSeconds with the
 * login fragment and posting button changes to the UI thread.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.ui.login.LoginFragment;

import java.util.TimerTask;

public class SmsCountdownTask extends TimerTask {
    public final LoginFragment fragment;

    public SmsCountdownTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The counter is decremented before the check, so a start of 60 shows 59s on the first run
        // and the button stays disabled until it reaches 0.
        if((--fragment.countdownSeconds) > 0) {
            if(fragment.getActivity() == null || fragment.getActivity().isFinishing())
                return;
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.getVerificationCodeView.setEnabled(false);
                    fragment.getVerificationCodeView.setText(fragment.countdownSeconds + "s重新获取");
                }
            });
        } else {
            // countdown finished: reset and re-enable the button
            cancel();
            // The reset comes before the activity check, so the next countdown starts from 60 even
            // if the screen is already gone.
            fragment.countdownSeconds = 60;

            if(fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.getVerificationCodeView.setEnabled(true);
                    fragment.getVerificationCodeView.setText("获取验证码");
                }
            });
        }
    }
}
