/*
 * Both values are text: an update is forced only on "2", and the version must be parsed before
 * comparing versionCodes.
 */
package com.torsatro.qcfx.sdk.data.entity;

/**
 * 更新信息
 */
public class QcUpdateEntity {
    private String is_strong_update;
    private String internal_version;

    /** "2"：强制更新 */
    public String getIs_strong_update() { return is_strong_update; }
    /** 最新版本号（versionCode） */
    public String getInternal_version() { return internal_version; }
}
