package com.torsatro.qcfx.sdk.certification;

import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;

public class ExitConfirmListener implements ExitDialog.OnExitListener {

    public final ExitDialog dialog;

    public ExitConfirmListener(CertificationFragment certificationFragment, ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onExit() {
        // The dialog is dismissed and the login state reset before login restarts through the
        // SdkLogic singleton.
        dialog.dismiss();
        SdkLogic sdkLogic = SdkLogic.getInstance();
        sdkLogic.loggedIn = false;
        sdkLogic.canLogin = true;
        sdkLogic.login();
    }
}
