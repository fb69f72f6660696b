package com.torsatro.qcfx;

import com.torsatro.qcfx.sdk.ui.certification.CertificationFragment;
import com.torsatro.qcfx.sdk.ui.login.LoginFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SmokeTest extends QcfxTestBase {
    @Test
    public void smoke() {
        ShadowLog.stream = System.out;
        startGameToLogin();
        LoginFragment login = page(LoginFragment.class);
        type(login, "et_account", "player01");
        type(login, "et_password", "secret123");
        click(login, "tv_login");
        CertificationFragment cert = page(CertificationFragment.class);
        type(cert, "et_name", "张三");
        type(cert, "et_id_card_number", "11010519491231002X");
        click(cert, "tv_bind");
        waitFor("login", () -> shown().contains("onReportRoleInfoResult"));
        System.out.println("SHOWN:\n" + shown());
    }
}
