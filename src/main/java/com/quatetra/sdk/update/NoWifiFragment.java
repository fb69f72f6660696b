/*
 * Dialog fragment that warns the user that the update download will use mobile data, and lets them
 * continue or back out. newInstance stores the VersionInfo under "version_info" in the arguments
 * bundle, and onViewCreated reads it back to fill in the size prompt and label the exit button.
 * Both buttons forward to a NoWifiListener looked up through getService.
 */
package com.quatetra.sdk.update;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.base.BaseDialogFragment2;
import com.quatetra.sdk.internal.data.VersionInfo;

import java.util.Locale;

public class NoWifiFragment extends BaseDialogFragment2 {

    public NoWifiListener listener;

    public static NoWifiFragment newInstance(VersionInfo versionInfo){
        NoWifiFragment fragment = new NoWifiFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("version_info",versionInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getLayoutName() {
        return "qy2_fragment_update_no_wifi";
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Looked up each time the view is created; the click handlers use this field, so it must
        // resolve before either button is tapped.
        listener = getService(NoWifiListener.class);

        // Arguments exist only when the fragment is built through newInstance.
        VersionInfo info = getArguments().getParcelable("version_info");

        Context context = rootView.getContext();

        TextView contentText = findView("tv_content");
        Button exitButton = findView("btn_exit");
        Button updateButton = findView("btn_update");

        contentText.setText(String.format(Locale.CHINA,"您正在使用非WIFI网络，当前为下载需要%s流量是否继续？",info.getSize()));

        // A forced update labels the button with the exit-game string; otherwise it gets the
        // don't-update string. Either way the tap still goes to onExit.
        exitButton.setText(ResourceUtils.getString(context,info.isForcedUpdate() ? "qy2_exit_game" : "qy2_dont_update"));

        exitButton.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                listener.onExit();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpdate();
            }
        });

    }

    public interface NoWifiListener{
        void onUpdate();

        void onExit();
    }

}
