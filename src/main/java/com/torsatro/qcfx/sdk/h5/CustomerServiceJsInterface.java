/*
 * The one call the customer-service web page can make, to close its window.
 */
package com.torsatro.qcfx.sdk.h5;

/**
 * H5 客服页面可调用的方法（JS 对象 android）
 */
public interface CustomerServiceJsInterface {
    void closeCustomerServiceWindow();
}
