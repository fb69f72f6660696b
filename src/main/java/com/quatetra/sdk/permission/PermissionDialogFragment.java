/*
 * Shows one permission's name with an allow button, asks the system for that permission when the
 * button is tapped, and tells a PermissionCallback once the system answers.
 */
package com.quatetra.sdk.permission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.sdk.base.BaseDialogFragment2;

/**
 * 申请一项运行时权限前的说明页：确认后向系统申请，系统回复后交给 PermissionCallback.
 */
public class PermissionDialogFragment extends BaseDialogFragment2 {

    private static final int REQUEST_CODE = 628951477;

    public static PermissionDialogFragment newInstance(String permission) {
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle, so the permission survives the fragment being recreated.
        bundle.putString("permission", permission);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_permission";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String permission = getArguments().getString("permission");
        ((TextView) findView("tv_permission")).setText(permission);
        findView("btn_allow").setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                requestPermissions(new String[]{permission}, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // When getService finds no PermissionCallback, the reply is dropped.
            PermissionCallback callback = getService(PermissionCallback.class);
            if (callback != null) {
                // onResult carries no grant state and runs whether permission was granted or
                // denied, so the receiver must check the permission itself.
                callback.onResult();
            }
        }
    }

    public interface PermissionCallback {
        void onResult();
    }
}
