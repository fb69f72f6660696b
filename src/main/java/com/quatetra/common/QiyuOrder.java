/*
 * Carries one purchase request as a plain holder: the server, role and product fields describe
 * what is bought, next to the amount, the time and an extInfo string. Every field is public, and
 * roleLevel, productDesc, orderId and orderNum have a setter but no getter, so code that needs
 * them reads the fields directly. Nothing is checked on the way in, so null strings and a zero
 * amount are stored as given.
 */
package com.quatetra.common;

/**
 * 订单信息：游戏下单时传入，orderId 与 orderNum 由服务端创建订单后写回。
 */
public class QiyuOrder {

    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String productId;
    public String productName;
    public String productDesc;
    /**
     * 订单金额，单位为分.
     */
    public int orderMoney;
    /**
     * orderTime is a long with no unit fixed here; it is stored as passed in and printed as a
     * plain number by toString.
     */
    public long orderTime;
    public String extInfo;
    public String orderId;
    public String orderNum;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(int orderMoney) {
        this.orderMoney = orderMoney;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    @Override
    public String toString() {
        // serverName, roleName, roleLevel, productDesc and extInfo are left out, so the string
        // shows only identifiers, the amount and the time.
        return "QiyuOrder{serverId='" + serverId + "', roleId='" + roleId + "', productId='" + productId
                + "', productName='" + productName + "', orderMoney=" + orderMoney + ", orderTime=" + orderTime
                + ", orderId='" + orderId + "', orderNum='" + orderNum + "'}";
    }
}
