package com.quatetra.sdk.ksmonitor;

/**
 * 文本结果回调接口
 */
public interface TextCallback {

    /**
     * 文本结果回调
     *
     * @param text 文本结果
     */
    void onResult(String text);
}
