/*
 * Mutable order a game fills before payment. Each field starts as the empty string, so an unset
 * field reads as "" rather than null, though a setter given null stores null.
 */
package com.torsatro.qcfx.common.model;

/**
 * 游戏下单信息
 */
public class PayOrderInfoBean {
    private String appId = "";
    private String cpGoodsDesc = "";
    private String cpServerId = "";
    private String cpServerName = "";
    private String cpRoleId = "";
    private String cpRoleName = "";
    private String cpGoodsId = "";
    /**
     * Not made unique here. GameActivity builds it from "cp" plus the current milliseconds, so two
     * orders within one millisecond would share it.
     */
    private String cpOrderNumber = "";
    private String cpGoodsName = "";
    /**
     * Text in cents: "600" is the 6 yuan shown on the sample pay button, and OrderJsonBean carries
     * the same unit as an int.
     */
    private String orderMoney = "";
    private String extInfo = "";
    private String cpSign = "";
    /**
     * Free text; the sample game stores milliseconds since the epoch here.
     */
    private String requestTime = "";

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getCpGoodsDesc() { return cpGoodsDesc; }
    public void setCpGoodsDesc(String cpGoodsDesc) { this.cpGoodsDesc = cpGoodsDesc; }
    public String getCpServerId() { return cpServerId; }
    public void setCpServerId(String cpServerId) { this.cpServerId = cpServerId; }
    public String getCpServerName() { return cpServerName; }
    public void setCpServerName(String cpServerName) { this.cpServerName = cpServerName; }
    public String getCpRoleId() { return cpRoleId; }
    public void setCpRoleId(String cpRoleId) { this.cpRoleId = cpRoleId; }
    public String getCpRoleName() { return cpRoleName; }
    public void setCpRoleName(String cpRoleName) { this.cpRoleName = cpRoleName; }
    public String getCpGoodsId() { return cpGoodsId; }
    public void setCpGoodsId(String cpGoodsId) { this.cpGoodsId = cpGoodsId; }
    public String getCpOrderNumber() { return cpOrderNumber; }
    public void setCpOrderNumber(String cpOrderNumber) { this.cpOrderNumber = cpOrderNumber; }
    public String getCpGoodsName() { return cpGoodsName; }
    public void setCpGoodsName(String cpGoodsName) { this.cpGoodsName = cpGoodsName; }
    /** 订单金额，单位分 */
    public String getOrderMoney() { return orderMoney; }
    public void setOrderMoney(String orderMoney) { this.orderMoney = orderMoney; }
    public String getExtInfo() { return extInfo; }
    public void setExtInfo(String extInfo) { this.extInfo = extInfo; }
    public String getCpSign() { return cpSign; }
    public void setCpSign(String cpSign) { this.cpSign = cpSign; }
    public String getRequestTime() { return requestTime; }
    public void setRequestTime(String requestTime) { this.requestTime = requestTime; }
}
