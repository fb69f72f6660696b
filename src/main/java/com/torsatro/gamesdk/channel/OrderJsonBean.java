/*
 * Order returned by the order-placing call. Gson fills it from the snake_case keys in each
 * SerializedName, and it is read only through getters since there are no setters. Gson sets the
 * private fields directly, so renaming a Java field is harmless, but changing an annotation value
 * changes which JSON key fills it. Keys missing from the JSON leave Strings null and orderMoney
 * and orderTime at 0.
 */
package com.torsatro.gamesdk.channel;

import com.google.gson.annotations.SerializedName;

/**
 * 下单接口返回的订单（交给渠道支付）
 */
public class OrderJsonBean {
    @SerializedName("server_id") private String serverId;
    @SerializedName("server_name") private String serverName;
    @SerializedName("role_id") private String roleId;
    @SerializedName("role_name") private String roleName;
    @SerializedName("role_level") private String roleLevel;
    @SerializedName("product_id") private String productId;
    @SerializedName("product_name") private String productName;
    @SerializedName("product_desc") private String productDesc;
    /** 金额，单位分 */
    @SerializedName("order_money") private int orderMoney;
    /** 下单时间，秒 */
    @SerializedName("order_time") private long orderTime;
    @SerializedName("ext_info") private String extInfo;

    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getProductDesc() { return productDesc; }
    public int getOrderMoney() { return orderMoney; }
    public long getOrderTime() { return orderTime; }
    public String getExtInfo() { return extInfo; }
}
