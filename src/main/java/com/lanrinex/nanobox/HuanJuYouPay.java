/*
 * Connects the host pay interface to the channel singleton: every method is reported as supported,
 * onPrePay stores the channel sign JSON into the login result's NNBData, and pay forwards the
 * order unchanged.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.PayParams;

public class HuanJuYouPay implements IPay {

    private Activity activity;
    public HuanJuYouPay(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void onPrePay() {
        NaNoSDK.getInstance().getLoginResult().setNNBData(HuanJuYouSDK.getInstance().getSignString());
    }

    @Override
    public void pay(PayParams params) {
        HuanJuYouSDK.getInstance().pay(activity,params);
    }
}
