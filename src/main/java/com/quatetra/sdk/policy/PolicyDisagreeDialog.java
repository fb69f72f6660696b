/*
 * Shows a dialog built from the layout named by getLayoutName that back press cannot close, so its
 * close button, which calls dismiss, is the way out.
 */
package com.quatetra.sdk.policy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quatetra.common.util.OnFilteredClickListener;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.base.BaseAlertDialog;

public class PolicyDisagreeDialog extends BaseAlertDialog {
    public PolicyDisagreeDialog(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "qy2_dialog_policy_disagreed";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turned off so the back key cannot close the dialog; the close button's handler below is
        // the only dismiss call here.
        setCancelable(false);
        super.onCreate(savedInstanceState);
        Button btnClose = findViewById(ResourceUtils.getId(getContext(), "btn_close"));
        btnClose.setOnClickListener(new OnFilteredClickListener() {
            @Override
            public void onFilteredClick(View v) {
                dismiss();
            }
        });
    }
}
