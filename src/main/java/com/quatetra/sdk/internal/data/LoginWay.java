/*
 * Holds three login switches as strings, keyed in the response by the field names quick, phone and
 * account.
 */
package com.quatetra.sdk.internal.data;

/**
 * 登录方式开关，"1" 表示开启.
 */
public class LoginWay {

    public String quick;
    public String phone;
    public String account;

    public String getQuick() {
        return quick;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccount() {
        return account;
    }
}
