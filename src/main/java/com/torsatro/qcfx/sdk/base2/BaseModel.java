package com.torsatro.qcfx.sdk.base2;

/**
 * 数据层（model）标记接口
 */
public interface BaseModel {
}
