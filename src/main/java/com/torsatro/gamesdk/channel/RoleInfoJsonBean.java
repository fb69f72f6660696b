/*
 * Role returned by the role-report call for the channel to report. Gson fills it through the
 * SerializedName keys, and it is read-only afterwards. uploadType arrives as plain text rather
 * than as RoleInfoBean.UploadType, so a value outside the five documented names is stored
 * unchanged.
 */
package com.torsatro.gamesdk.channel;

import com.google.gson.annotations.SerializedName;

/**
 * 角色上报接口返回的角色（交给渠道上报）
 */
public class RoleInfoJsonBean {
    @SerializedName("server_id") private String serverId;
    @SerializedName("server_name") private String serverName;
    @SerializedName("role_id") private String roleId;
    @SerializedName("role_name") private String roleName;
    @SerializedName("role_level") private String roleLevel;
    /** OTHER、CREATE_ROLE、JOIN_SERVER、UPGRADE 或 EXIT */
    @SerializedName("upload_type") private String uploadType;

    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getUploadType() { return uploadType; }
}
