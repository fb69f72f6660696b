/*
 * Stand-in for Tencent GDT's GDTAction (vendor ad-attribution SDK; not rebuilt): it keeps its settings and
 * records the actions in GDTAction.actions once started; nothing is uploaded.
 */
package com.qq.gdt.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {

    public static volatile String userActionSetId;
    public static volatile boolean started;
    /** Actions in order, e.g. "START_APP", "purchase:...". */
    public static final List<String> actions = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String secretKey, ChannelType channelType, String channelId) {
        GDTAction.userActionSetId = userActionSetId;
    }

    public static void start() {
        started = userActionSetId != null;
    }

    public static void logAction(String action) {
        if (started) {
            actions.add(action);
        }
    }
}
