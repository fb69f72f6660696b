/*
 * Gson fills is_age from the same-named key; it is false when absent.
 */
package com.torsatro.qcfx.sdk.data.entity;

/**
 * 实名认证结果
 */
public class CertificationEntity {
    private boolean is_age;

    /** 是否成年 */
    public boolean isIs_age() { return is_age; }
}
