/*
 * Turns a created recharge order into a payment. The order data is serialized back to JSON, its
 * recharge_type picks the path, and that same JSON string is the only input either path gets.
 * Channel pay results return through session.channelListener.
 */
package com.torsatro.qcfx.sdk.logic;

import android.app.DialogFragment;
import android.os.Bundle;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.GsonUtils;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.http.BaseResultObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

/**
 * Handles the recharge order response. If the server says
 * recharge_type == 2, route through the in-SDK {@link PaymentFragment}
 * dialog; otherwise pass the raw order JSON to the channel SDK's `pay`
 * call directly.
 */
public class RechargeCallback extends BaseResultObserver<Object> {

    public final SdkLogic session;

    public RechargeCallback(SdkLogic session, BaseView loadingView) {
        super(loadingView);
        this.session = session;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        if (result != null) {
            String json = new Gson().toJson(result.getData());
            // For example, recharge_type "2" opens PaymentFragment with the whole order under
            // paramsJson, while "1" goes to the channel.
            int rechargeType = Integer.parseInt(GsonUtils.getValue(json, "recharge_type"));
            if (rechargeType == 2) {
                DialogFragment paymentFragment = new PaymentFragment();
                Bundle args = new Bundle();
                args.putString("paramsJson", json);
                paymentFragment.setArguments(args);
                session.showDialogFragment(paymentFragment, false, false);
            } else if (session.channel != null) {
                // With no channel and a type other than 2, nothing happens and the game gets no
                // pay result.
                session.channel.pay(session.activity, json, session.channelListener);
            }
        }
    }

    @Override
    public void onFailure(String message, boolean isNetworkError) {
        // An order-creation failure reaches the game as a FAILED pay result with the server
        // message.
        session.callback.onPayResult(new PayResult(PayResult.Type.FAILED, message));
    }
}
