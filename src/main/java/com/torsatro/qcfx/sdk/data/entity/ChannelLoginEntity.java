/*
 * Gson fills fields from keys matching their names, except other_params, which is kept as a raw
 * JsonObject. Missing keys leave the Strings and otherParams null and is_real false.
 */
package com.torsatro.qcfx.sdk.data.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 渠道登录校验结果
 */
public class ChannelLoginEntity {
    private String user_id;
    private String token;
    private boolean is_real;
    @SerializedName("other_params")
    private JsonObject otherParams;
    private String channel_extend_params;

    public String getUser_id() { return user_id; }
    public String getToken() { return token; }
    public boolean isIs_real() { return is_real; }
    public JsonObject getOtherParams() { return otherParams; }
    public String getChannel_extend_params() { return channel_extend_params; }
}
