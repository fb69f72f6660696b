/*
 * Holds the server's reply to order creation, parsed from snake_case keys; payMode is an Integer,
 * so an absent pay_mode stays null and must be checked before unboxing.
 */
package com.quatetra.sdk.internal.data;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端创建的订单.
 */
public class OrderInfo {

    @SerializedName("order_id")
    public String orderId;
    @SerializedName("order_number")
    public String orderNumber;
    /**
     * 2 表示由第三方渠道支付.
     */
    @SerializedName("pay_mode")
    public Integer payMode;
    @SerializedName("is_gs")
    public boolean isGs;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Integer getPayMode() {
        return payMode;
    }

    public boolean isGs() {
        return isGs;
    }
}
