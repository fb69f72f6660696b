/*
 * Holds a game role's server, identity, progress and profile values as strings, plus an integer
 * upload kind, with getters that substitute fixed defaults for empty values. Setters store values
 * as given, so defaults appear only through the getters. equals, hashCode, set and toString all
 * work on the raw fields. Sex is the one value converted on input: setSex turns a nullable Boolean
 * into a code string.
 */
package com.quatetra.common;

import android.text.TextUtils;

import java.util.Objects;

public class QiyuRole {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleBalance;
    private String roleVip;
    private String roleParty;
    private String reincarnation;
    private String fightingCapacity;
    private String profession;
    private String sex;
    /**
     * Meant to hold one of the UploadType constants, but setUploadType accepts any int;
     * getUploadTypeString reports values it doesn't know as "undefined".
     */
    private int uploadType;

    /**
     * Integer codes for the kind of event a role upload describes; getUploadTypeString maps each
     * to its text name.
     */
    public static class UploadType {
        public static final int UNDEFINED = 0;
        public static final int CREATE_ROLE = 1;
        public static final int JOIN_SERVER = 2;
        public static final int LEVEL_UP = 3;
        public static final int EXIT_GAME = 4;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either yields "0". Any other text,
     * including blanks, is returned unchanged. The other defaulting getters follow the same
     * pattern with their own fallback values.
     */
    public String getFightingCapacity() {
        return TextUtils.isEmpty(fightingCapacity)? "0" : fightingCapacity;
    }

    public String getProfession() {
        // Falls back to a fixed placeholder text rather than a number, as do getReincarnation and
        // getRoleParty.
        return TextUtils.isEmpty(profession)? "无" : profession;
    }

    public String getReincarnation() {
        return TextUtils.isEmpty(reincarnation)? "无" : reincarnation;
    }

    public String getRoleBalance() {
        return TextUtils.isEmpty(roleBalance)? "0" : roleBalance;
    }

    /**
     * Unlike most getters, roleId, roleName, serverId and serverName have no fallback and may
     * return null.
     */
    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return TextUtils.isEmpty(roleLevel)? "1" : roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleParty() {
        return TextUtils.isEmpty(roleParty)? "无" : roleParty;
    }

    public String getRoleVip() {
        return TextUtils.isEmpty(roleVip)? "0" : roleVip;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSex() {
        // The fallback "1" is also what setSex stores for null, so an unset sex and a null one
        // read the same.
        return TextUtils.isEmpty(sex)? "1" : sex;
    }

    public int getUploadType() {
        return uploadType;
    }

    public String getUploadTypeString() {
        // Example: uploadType 3 gives "level_up", while 0 or an unlisted value such as 7 gives
        // "undefined".
        switch (uploadType) {
            case UploadType.CREATE_ROLE: return "create_role";
            case UploadType.JOIN_SERVER: return "join_server";
            case UploadType.LEVEL_UP: return "level_up";
            case UploadType.EXIT_GAME: return "exit_game";
            default: return "undefined";
        }
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof QiyuRole)) {
            return false;
        }
        QiyuRole qiyuRole = (QiyuRole) o;
        // Compares raw fields, not getter results. A role with a null level and one with "" are
        // unequal, though getRoleLevel returns "1" for both.
        return uploadType == qiyuRole.uploadType &&
                Objects.equals(serverId, qiyuRole.serverId) &&
                Objects.equals(serverName, qiyuRole.serverName) &&
                Objects.equals(roleId, qiyuRole.roleId) &&
                Objects.equals(roleName, qiyuRole.roleName) &&
                Objects.equals(roleLevel, qiyuRole.roleLevel) &&
                Objects.equals(roleBalance, qiyuRole.roleBalance) &&
                Objects.equals(roleVip, qiyuRole.roleVip) &&
                Objects.equals(roleParty, qiyuRole.roleParty) &&
                Objects.equals(reincarnation, qiyuRole.reincarnation) &&
                Objects.equals(fightingCapacity, qiyuRole.fightingCapacity) &&
                Objects.equals(profession, qiyuRole.profession) &&
                Objects.equals(sex, qiyuRole.sex);

    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen raw fields that equals compares, so equal objects get equal
        // hashes.
        return Objects.hash(serverId, serverName, roleId, roleName, roleLevel, roleBalance,
                            roleVip, roleParty, reincarnation, fightingCapacity, profession, sex, uploadType);
    }

    /**
     * Copies the raw fields, uploadType included, so the copy equals the source.
     */
    public void set(QiyuRole qiyuRole) {
        setServerId(qiyuRole.getServerId());
        setServerName(qiyuRole.getServerName());
        setRoleId(qiyuRole.getRoleId());
        setRoleName(qiyuRole.getRoleName());
        // Reads the field rather than the getter, since the getter would turn an empty level into
        // "1" and the copy would no longer equal the source.
        setRoleLevel(qiyuRole.roleLevel);
        setRoleBalance(qiyuRole.roleBalance);
        setRoleVip(qiyuRole.roleVip);
        setRoleParty(qiyuRole.roleParty);
        setReincarnation(qiyuRole.reincarnation);
        setFightingCapacity(qiyuRole.fightingCapacity);
        setProfession(qiyuRole.profession);
        // Assigned directly because setSex takes a Boolean and would re-encode the stored code
        // string.
        sex = qiyuRole.sex;
        uploadType = qiyuRole.uploadType;
    }

    public void setFightingCapacity(String fightingCapacity) {
        this.fightingCapacity = fightingCapacity;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Encodes the argument as "1" for null, "2" for true and "3" for false. There is no setter
     * that takes a code string.
     */
    public void setSex(Boolean sex) {
        if(sex == null) {
            this.sex = "1";
        } else {
            this.sex = sex? "2" : "3";
        }
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    @Override
    public String toString() {
        // Prints raw fields, so empty values show as null or blank rather than the getter
        // defaults.
        return "QiyuRole{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleBalance='" + roleBalance + '\'' +
                ", roleVip='" + roleVip + '\'' +
                ", roleParty='" + roleParty + '\'' +
                ", reincarnation='" + reincarnation + '\'' +
                ", fightingCapacity='" + fightingCapacity + '\'' +
                ", profession='" + profession + '\'' +
                ", sex='" + sex + '\'' +
                ", uploadType=" + uploadType +
                '}';
    }
}
