// Stand-in for the NaNo aggregation framework (the host program that loads this plugin): its pay side. It
// creates the pay plugin from the current activity, holds the params of the payment under way and has the
// plugin sign (onPrePay) before it pays. The game server's answer to that sign, the channel pay params, comes
// in the PayParams that the game hands over.
package com.lanrinex.nanobox.plugin;

import android.app.Activity;

import com.lanrinex.nanobox.HuanJuYouPay;
import com.lanrinex.nanobox.IPay;
import com.lanrinex.nanobox.param.PayParams;

public class NaNoPay {
    private static NaNoPay instance;

    private IPay payPlugin;
    private PayParams payParams;

    public static NaNoPay getInstance() {
        if (instance == null) {
            instance = new NaNoPay();
        }
        return instance;
    }

    public void init(Activity activity) {
        payPlugin = new HuanJuYouPay(activity);
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void pay(PayParams params) {
        if (payPlugin == null || !payPlugin.isSupportMethod("pay")) {
            return;
        }
        payParams = params;
        payPlugin.onPrePay();
        payPlugin.pay(params);
    }
}
