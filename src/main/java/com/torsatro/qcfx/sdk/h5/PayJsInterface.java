/*
 * Calls the checkout web page can make: read order data and token, start a payment, report the
 * result, close.
 */
package com.torsatro.qcfx.sdk.h5;

/**
 * H5 收银台页面可调用的方法（JS 对象 android）
 */
public interface PayJsInterface {
    void closeOfficialPayWindow();

    void evokePayment(int type, String url);

    String getExtInfo();

    String getOfficialOrderInfo();

    String getOrderParams();

    String getToken();

    void onPaymentResult(String result);
}
