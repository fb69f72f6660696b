/*
 * Holds the two strings without validation; the field names double as the response keys.
 */
package com.quatetra.sdk.internal.data;

/**
 * 服务端生成的快速注册账号与密码.
 */
public class QucikAccount {

    public String account;
    public String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
