// Stand-in for the NaNo aggregation framework (the host program that loads this plugin): the pay plugin's
// interface. NaNoPay calls onPrePay, then pay.
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.PayParams;

public interface IPay {
    boolean isSupportMethod(String method);

    void onPrePay();

    void pay(PayParams params);
}
