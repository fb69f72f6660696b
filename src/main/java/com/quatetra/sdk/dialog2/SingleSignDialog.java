/*
 * Shows a dialog that tells the user the account has been signed in on another device. It cannot
 * be cancelled. The base class inflates the layout named by getLayoutName, after which onCreate
 * fills in the message text and makes the single OK button dismiss the dialog.
 */
package com.quatetra.sdk.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.base.BaseAlertDialog;

/**
 * 用户异地登录时弹出的对话框.
 */
public class SingleSignDialog extends BaseAlertDialog {

    public SingleSignDialog(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "qy2_dialog_single_sign";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so the back key and touches outside the dialog never
        // close it. The OK button is the only way out.
        setCancelable(false);
        super.onCreate(savedInstanceState);

        // The view ids are resolved by name at runtime through ResourceUtils, so the layout must
        // define views with the ids "tv" and "btn_ok".
        TextView tv = this.<TextView>findViewById(ResourceUtils.getId(getContext(), "tv"));
        tv.setText("当前账号在另外一台设备登录。若非本人操作，你的登录密码可能已经泄露，请及时修改密码。");

        Button btnOk = this.<Button>findViewById(ResourceUtils.getId(getContext(), "btn_ok"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
