/*
 * When the dialog is cancelled, for instance by back press or an outside touch, calls
 * cancelFileChooser on the customer-service fragment it was built with.
 */
package com.torsatro.qcfx.sdk.login;

import android.content.DialogInterface;

import com.torsatro.qcfx.sdk.ui.login.CustomerServiceFragment;

public class CustomerServiceCancelListener implements DialogInterface.OnCancelListener {
    public final CustomerServiceFragment fragment;

    public CustomerServiceCancelListener(CustomerServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.cancelFileChooser();
    }
}
