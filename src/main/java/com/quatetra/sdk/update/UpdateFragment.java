/*
 * Dialog fragment that announces a new version, with its name and description, and offers to
 * update. newInstance stores the VersionInfo under "version_info" in the arguments bundle, and
 * onViewCreated reads it back. The update button calls onConfirm on an UpdateListener obtained
 * from getService. The close button calls onCancel only when the update is optional.
 */
package com.quatetra.sdk.update;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.internal.data.VersionInfo;

import java.util.Locale;

public class UpdateFragment extends BaseDialogFragment2 {

    public UpdateListener listener;

    public static UpdateFragment newInstance(VersionInfo versionInfo){
        UpdateFragment fragment = new UpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("version_info",versionInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_update";
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Looked up when the view is created; both click handlers call through this field.
        listener = getService(UpdateListener.class);

        // Arguments are present only when the fragment is created through newInstance.
        VersionInfo info = getArguments().getParcelable("version_info");

        TextView titleText = findView("tv_title");
        TextView detailsText = findView("tv_details");

        Button updateButton = findView("btn_update");
        ImageView closeButton = findView("iv_close");

        titleText.setText(String.format(Locale.CHINA,"发现新版本%s",info.getVersionName()));

        detailsText.setText(info.getDescription());

        updateButton.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                listener.onConfirm();
            }
        });

        // A forced update hides the close button and gives it no listener, so onConfirm is the
        // only callback the user can trigger.
        if(info.isForcedUpdate()){
            closeButton.setVisibility(View.GONE);
        } else{
            closeButton.setOnClickListener(new OnFilteredClickListener() {
                @Override
                public void onFilteredClick(View v) {
                    listener.onCancel();
                }
            });
        }

    }

    public interface UpdateListener{
        void onConfirm();

        void onCancel();
    }

}
