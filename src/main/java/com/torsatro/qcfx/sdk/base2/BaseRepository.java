package com.torsatro.qcfx.sdk.base2;

/**
 * 数据层基类
 */
public class BaseRepository implements BaseModel {
}
