/*
 * Runs the delayed gift check with a toast, and resets the stored gift count first only after
 * join-server uploads.
 */
package com.quatetra.sdk.base;

import com.quatetra.common.QiyuRole;

public class RoleUploadRunnable implements Runnable {

    public final RoleUploadListener listener;

    public RoleUploadRunnable(RoleUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.channel.checkGiftStatus(true, listener.role.getUploadType() == QiyuRole.UploadType.JOIN_SERVER);
    }
}
