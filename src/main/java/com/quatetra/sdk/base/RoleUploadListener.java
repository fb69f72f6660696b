/*
 * Handles the server's answer to a role upload. On code 200, a create_role upload is reported to
 * the self channel's GDT tracking, and a gift check is posted 3 seconds later through
 * RoleUploadRunnable. On any other code or a network failure, the channel's currentRole is cleared
 * so the same role can be uploaded again.
 */
package com.quatetra.sdk.base;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.quatetra.common.QiyuRole;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.core.QiyuSdkImpl;
import com.quatetra.sdk.internal.data.Result;

public class RoleUploadListener extends RequestListener<Object> {
    public final ChannelImpl channel;
    public final QiyuRole role;

    public RoleUploadListener(ChannelImpl channel, QiyuRole role) {
        this.channel = channel;
        this.role = role;
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
        Result<Void> result = (Result<Void>) response;
        if (Integer.valueOf(200).equals(result.getCode())) {
            Log.d("SelfImpl", "上传角色成功");
            Activity activity = ChannelImpl.activityOf(channel);
            if (activity != null) {
                // Only create_role uploads are reported as role creation, and only while an
                // activity exists.
                if (TextUtils.equals("create_role",role.getUploadTypeString())) {
                    QiyuSdkImpl.getInstance().getSelfChannel().reportCreateRoleGdt(role.getRoleName());
                }
                // The gift check runs on the UI thread 3000 ms later, through the decor view.
                activity.getWindow().getDecorView().postDelayed(new RoleUploadRunnable(this), 3000);
            }
        } else {
            Log.e("SelfImpl", "上传角色失败：" + result.getMsg());
            channel.currentRole = null;
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        super.onFailed(error);
        Log.e("SelfImpl", "上传角色失败：" + error.getMessage());
        channel.currentRole = null;
    }
}
