/*
 * A floating dialog panel with two actions, logout and close. Both actions first call
 * SdkLogic.restoreDialog(). Logout then calls logout(true) 500 ms later. The back key does the
 * same as close. The fragment supplies no view and no presenter to its base class.
 */
package com.torsatro.qcfx.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.api2.ApiClient;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.base2.BaseRepository;
import com.torsatro.qcfx.sdk.base2.BasePresenter;
import com.torsatro.qcfx.sdk.base2.BaseView;
import com.torsatro.qcfx.sdk.logic.SdkLogic;

public class FloatingContentFragment extends BaseDialogFragment<BaseRepository, BaseView, BasePresenter<BaseRepository, BaseView>> {
    public TextView logoutButton;
    public TextView closeButton;

    @Override
    public BaseView provideView() {
        return null;
    }

    @Override
    public String getLayoutId() {
        return "qcfx_floating_content";
    }

    @Override
    public void onBackKey() {
        SdkLogic.getInstance().restoreDialog();
    }

    @Override
    public BasePresenter<BaseRepository, BaseView> createPresenter() {
        return null;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both button ids are looked up by name through ApiClient.getIdResId, so the
        // qcfx_floating_content layout must define tv_logout and tv_close.
        logoutButton = getView().findViewById(ApiClient.getIdResId(getView().getContext(), "tv_logout"));
        closeButton = getView().findViewById(ApiClient.getIdResId(getView().getContext(), "tv_close"));
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkLogic.getInstance().restoreDialog();
                // logout(true) is posted to run 500 ms after restoreDialog() returns. The post
                // goes to the activity's decor view rather than this fragment's view, which ties
                // the delayed call to the activity window.
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SdkLogic.getInstance().logout(true);
                    }
                },500);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkLogic.getInstance().restoreDialog();
            }
        });
    }
}
