/*
 * Immutable login user built only through its constructor. All four values must be supplied at
 * creation: token and user_id as text, and the real-name and adult flags as booleans.
 */
package com.torsatro.qcfx.sdk.data.entity;

/**
 * 登录用户
 */
public class LoginEntity {
    private String token;
    private boolean is_real;
    private String user_id;
    private boolean is_age;

    public LoginEntity(String token, boolean is_real, String user_id, boolean is_age) {
        this.token = token;
        this.is_real = is_real;
        this.user_id = user_id;
        this.is_age = is_age;
    }

    public String getToken() { return token; }
    public String getUser_id() { return user_id; }
    /** 是否已实名 */
    public boolean isIs_real() { return is_real; }
    /** 是否成年 */
    public boolean isIs_age() { return is_age; }
}
