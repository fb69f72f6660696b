// Stand-in for the NaNo aggregation framework (the host program that loads this plugin): its pay side. It
// loads the pay plugin by its class name with the current activity, holds the params of the payment under way and has the
// plugin sign (onPrePay) before it pays. The game server's answer to that sign, the channel pay params, comes
// in the PayParams that the game hands over.
package com.lanrinex.nanobox.plugin;

import android.app.Activity;

import com.lanrinex.nanobox.IPay;
import com.lanrinex.nanobox.param.PayParams;

public class NaNoPay {
    /** The pay plugin the host loads. */
    static final String PAY_PLUGIN = "com.lanrinex.nanobox.HuanJuYouPay";

    private static NaNoPay instance;

    private IPay payPlugin;
    private PayParams payParams;

    public static NaNoPay getInstance() {
        if (instance == null) {
            instance = new NaNoPay();
        }
        return instance;
    }

    public void init(Activity activity) throws ReflectiveOperationException {
        payPlugin = (IPay) Class.forName(PAY_PLUGIN).getConstructor(Activity.class).newInstance(activity);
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
