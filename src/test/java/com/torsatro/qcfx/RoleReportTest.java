package com.torsatro.qcfx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torsatro.qcfx.common.model.RoleInfoBean;
import com.torsatro.qcfx.sdk.GameSdkFrameEntrance;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Job 5: reportRoleInfo, with the same-role skip and one upgrade report a minute. */
public class RoleReportTest extends QcfxTestBase {

    static RoleInfoBean role(String level, RoleInfoBean.UploadType type) {
        // Every field is fixed except level and type, so two calls with equal arguments build
        // identical roles; the repeated create below relies on that.
        return new RoleInfoBean("20001", "1", "一区", "r9", "勇者", level, "", "0", "", "", "100", "0", "1", "1", type, "");
    }

    List<Map<String, String>> reported(String roleId) {
        // One idle pass delivers pending replies before the backend's list is read.
        waitFor("replies", () -> true);
        // Locks on qcfx while the list is filtered; toList gives the caller a copy it can read
        // after the lock is released.
        synchronized (server.backend.qcfx) {
            return server.backend.qcfx.roles.stream().filter(r -> r.get("cp_role_id").equals(roleId)).toList();
        }
    }

    @Test
    public void rolesReachTheServerOnceAndUpgradesAtMostOnceAMinute() {
        loginAs("role01");
        waitFor("game's join report", () -> shown().contains("onReportRoleInfoResult: true"));
        GameSdkFrameEntrance sdk = GameSdkFrameEntrance.getInstance();
        sdk.reportRoleInfo(role("1", RoleInfoBean.UploadType.CREATE_ROLE));
        waitFor("create", () -> reported("r9").size() == 1);
        // Identical to the first create, so it is skipped; the count is still 1 at the assertion
        // below.
        sdk.reportRoleInfo(role("1", RoleInfoBean.UploadType.CREATE_ROLE));
        // Within the minute: held back, and only the newest is sent when the minute is up.
        sdk.reportRoleInfo(role("2", RoleInfoBean.UploadType.UPGRADE));
        sdk.reportRoleInfo(role("3", RoleInfoBean.UploadType.UPGRADE));
        // 30 s into the minute, both upgrades are still held: one record. Another 31 s takes the
        // clock to 61 s, past the minute, and one upgrade record follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, reported("r9").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor("deferred upgrade", () -> reported("r9").size() == 2);
        // Index 1 is the second r9 record. It carries level 3, the later of the two upgrades;
        // level 2 was dropped.
        assertEquals("UPGRADE", reported("r9").get(1).get("upload_type"));
        assertEquals("3", reported("r9").get(1).get("cp_role_level"));

        // Other types are never held back.
        sdk.reportRoleInfo(role("4", RoleInfoBean.UploadType.EXIT));
        waitFor("exit", () -> reported("r9").size() == 3);
    }
}
