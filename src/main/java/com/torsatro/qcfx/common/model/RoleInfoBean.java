/*
 * Mutable, value-compared snapshot of a game role for role reporting. Every text field defaults to
 * "" and the upload type defaults to OTHER. The full constructor fills all fields except
 * profession, reincarnation and sex. set copies another bean field by field. equals and hashCode
 * both go through values, so they always agree.
 */
package com.torsatro.qcfx.common.model;

import java.util.Arrays;
import java.util.Objects;

/**
 * 游戏角色信息。构造参数的帮派名、元宝、战力、VIP 分别即上报的 party、balance、fighting_capacity、vip。
 */
public class RoleInfoBean {
    /**
     * The same five names appear as text in RoleInfoJsonBean's upload_type.
     */
    public enum UploadType { OTHER, CREATE_ROLE, JOIN_SERVER, UPGRADE, EXIT }

    private String appId = "";
    private String cpServerId = "";
    private String cpServerName = "";
    private String cpRoleId = "";
    private String cpRoleName = "";
    private String cpRoleLevel = "";
    private String cpRoleParty = "";
    private String cpRoleBalance = "";
    private String cpPartyId = "";
    private String cpServerRoleId = "";
    private String cpFightingCapacity = "";
    private String cpRoleVip = "";
    private String serverIsNew = "";
    private String cpProfession = "";
    private String cpReincarnation = "";
    private String cpSex = "";
    private String requestTime = "";
    private UploadType uploadType = UploadType.OTHER;
    private String cpSign = "";

    public RoleInfoBean() {
    }

    /**
     * Fourteen text arguments come before uploadType, so swapped positions still compile. For
     * example, GameActivity passes level "1", party "", gold "0", party id "", server role id "",
     * power "100", VIP "0" and serverIsNew "1". A null argument replaces the "" default with null.
     */
    public RoleInfoBean(String appId, String cpServerId, String cpServerName, String cpRoleId, String cpRoleName,
                        String cpRoleLevel, String cpPartyName, String cpGold, String cpPartyId, String cpServerRoleId,
                        String cpRolePower, String cpVip, String serverIsNew, String requestTime,
                        UploadType uploadType, String sign) {
        this.appId = appId;
        this.cpServerId = cpServerId;
        this.cpServerName = cpServerName;
        this.cpRoleId = cpRoleId;
        this.cpRoleName = cpRoleName;
        this.cpRoleLevel = cpRoleLevel;
        this.cpRoleParty = cpPartyName;
        this.cpRoleBalance = cpGold;
        this.cpPartyId = cpPartyId;
        this.cpServerRoleId = cpServerRoleId;
        this.cpFightingCapacity = cpRolePower;
        this.cpRoleVip = cpVip;
        this.serverIsNew = serverIsNew;
        this.requestTime = requestTime;
        this.uploadType = uploadType;
        this.cpSign = sign;
    }

    /**
     * Fixed order of all nineteen fields. A field added to the class but not listed here is
     * ignored by both equals and hashCode.
     */
    private Object[] values() {
        return new Object[]{appId, cpServerId, cpServerName, cpRoleId, cpRoleName, cpRoleLevel, cpRoleParty,
                cpRoleBalance, cpPartyId, cpServerRoleId, cpFightingCapacity, cpRoleVip, serverIsNew, cpProfession,
                cpReincarnation, cpSex, requestTime, uploadType, cpSign};
    }

    /**
     * Copies every field by reference from other, including uploadType and cpSign. other must be
     * non-null, and afterwards this.equals(other) holds.
     */
    public void set(RoleInfoBean other) {
        appId = other.appId;
        cpServerId = other.cpServerId;
        cpServerName = other.cpServerName;
        cpRoleId = other.cpRoleId;
        cpRoleName = other.cpRoleName;
        cpRoleLevel = other.cpRoleLevel;
        cpRoleParty = other.cpRoleParty;
        cpRoleBalance = other.cpRoleBalance;
        cpPartyId = other.cpPartyId;
        cpServerRoleId = other.cpServerRoleId;
        cpFightingCapacity = other.cpFightingCapacity;
        cpRoleVip = other.cpRoleVip;
        serverIsNew = other.serverIsNew;
        cpProfession = other.cpProfession;
        cpReincarnation = other.cpReincarnation;
        cpSex = other.cpSex;
        requestTime = other.requestTime;
        uploadType = other.uploadType;
        cpSign = other.cpSign;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rather than a class check lets a subclass instance equal a plain
        // RoleInfoBean. Arrays.equals then compares the values element by element with null-aware
        // equals.
        return o instanceof RoleInfoBean && Arrays.equals(values(), ((RoleInfoBean) o).values());
    }

    @Override
    public int hashCode() {
        // The array is passed as the varargs array itself, so this equals Arrays.hashCode of the
        // nineteen values, consistent with equals.
        return Objects.hash(values());
    }

    public String getAppId() { return appId; }
    public String getCpServerId() { return cpServerId; }
    public String getCpServerName() { return cpServerName; }
    public String getCpRoleId() { return cpRoleId; }
    public String getCpRoleName() { return cpRoleName; }
    public String getCpRoleLevel() { return cpRoleLevel; }
    public String getCpRoleParty() { return cpRoleParty; }
    public String getCpRoleBalance() { return cpRoleBalance; }
    public String getCpFightingCapacity() { return cpFightingCapacity; }
    public String getCpRoleVip() { return cpRoleVip; }
    public String getCpProfession() { return cpProfession; }
    public String getCpReincarnation() { return cpReincarnation; }
    public String getCpSex() { return cpSex; }
    public String getRequestTime() { return requestTime; }
    public UploadType getUploadType() { return uploadType; }
    public String getCpSign() { return cpSign; }
}
