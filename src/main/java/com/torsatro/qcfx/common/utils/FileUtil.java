/*
 * Asset reader that turns any failure into a logged error and "", so ChannelManager's JSON parse
 * fails instead of receiving null.
 */
package com.torsatro.qcfx.common.utils;

import android.content.Context;

import com.quatetra.common.util.FileUtils;

public class FileUtil {

    /** 读取 assets 文件，读不到时返回空串 */
    public static String readAssetsFile(Context context, String fileName) {
        try {
            return FileUtils.readAssetAsString(context, fileName);
        } catch (Exception e) {
            LogUtils.e("读取 assets/" + fileName + " 失败：" + e);
            return "";
        }
    }
}
