/*
 * status stays text, so comparisons must use the strings "2" and "3".
 */
package com.torsatro.qcfx.sdk.data.entity;

/**
 * H5 收银台回传的支付状态："2" 成功，"3" 失败，其余为取消
 */
public class PayResultEntity {
    private String status;

    public String getStatus() { return status; }
}
