package com.torsatro.qcfx.sdk.logic;

/**
 * Reports the stored role info ({@code SdkLogic#roleInfo}) and then clears
 * it so it is not reported again.
 */
public class PendingRunner implements Runnable {

    public final SdkLogic session;

    public PendingRunner(SdkLogic session) {
        this.session = session;
    }

    @Override
    public void run() {
        // The report is made before clearing, so reportRoleInfo receives the stored value rather
        // than null.
        session.reportRoleInfo(session.roleInfo);
        session.roleInfo = null;
    }
}
