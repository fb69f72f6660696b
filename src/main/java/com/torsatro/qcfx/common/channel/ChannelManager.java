/*
 * Holds the process's one Channel. init must run before getInstance returns anything but null, and
 * loadChannel then creates the channel at most once.
 */
package com.torsatro.qcfx.common.channel;

import android.content.Context;

import com.torsatro.qcfx.common.utils.FileUtil;
import com.torsatro.qcfx.common.utils.LogUtils;

import org.json.JSONObject;

/**
 * 按 assets/qcfx_channel.json 的 "impl" 创建渠道类（构造参数为 Context）；找不到或创建失败时没有渠道。
 */
public class ChannelManager {
    private static volatile ChannelManager instance;
    private final Context context;
    private Channel channel;

    private ChannelManager(Context context) {
        this.context = context;
    }

    public static ChannelManager init(Context context) {
        synchronized (ChannelManager.class) {
            // Later init calls keep the first context and return the same instance.
            if (instance == null) {
                instance = new ChannelManager(context);
            }
        }
        return instance;
    }

    public static ChannelManager getInstance() {
        return instance;
    }

    public void loadChannel(Context context) {
        // A loaded channel is never replaced, but after a failure the next call tries again. The
        // context argument is used only to read the asset.
        if (channel != null) {
            return;
        }
        String config = FileUtil.readAssetsFile(context, "qcfx_channel.json");
        try {
            String impl = new JSONObject(config).getString("impl");
            channel = (Channel) Class.forName(impl).getConstructor(Context.class).newInstance(this.context);
            channel.initChannel(config);
            LogUtils.d("渠道：" + impl);
        } catch (Throwable e) {
            // Needed because channel is already assigned when initChannel throws. An empty asset
            // also lands here, since JSONObject rejects "".
            channel = null;
            LogUtils.e("没有可用的渠道：" + e);
        }
    }

    public Channel getChannel() {
        return channel;
    }
}
