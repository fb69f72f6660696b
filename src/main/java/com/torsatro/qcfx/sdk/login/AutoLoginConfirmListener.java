/*
 * Confirm action of an ExitDialog that closes the dialog and restarts login through SdkLogic.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.certification.ExitDialog;
import com.torsatro.qcfx.sdk.logic.SdkLogic;
import com.torsatro.qcfx.sdk.ui.login.AutoLoginFragment;

public class AutoLoginConfirmListener implements ExitDialog.OnExitListener {
    public final ExitDialog dialog;

    public AutoLoginConfirmListener(AutoLoginFragment fragment, ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onExit() {
        dialog.dismiss();
        // canLogin is set before login() is called, so login runs with the flag already true.
        SdkLogic.getInstance().canLogin = true;
        SdkLogic.getInstance().login();
    }
}
