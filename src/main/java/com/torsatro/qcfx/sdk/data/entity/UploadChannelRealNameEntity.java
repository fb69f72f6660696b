package com.torsatro.qcfx.sdk.data.entity;

/**
 * 上传渠道实名信息的结果（无字段被读取）
 */
public class UploadChannelRealNameEntity {
}
