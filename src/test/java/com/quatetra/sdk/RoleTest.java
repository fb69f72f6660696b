/*
 * Checks QiyuSdk.uploadRole on a logged-in account: the role reaching the backend with the user's
 * id and level, then a toast. It also covers the rules that an unchanged role is not sent again,
 * and that level-ups within ten seconds are held back until only the latest is sent.
 */
package com.quatetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetra.common.QiyuRole;
import com.torsatro.standin.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RoleTest extends QiyuTestBase {

    /** A role as QiyuChannel hands it on: the other fields left blank. */
    static QiyuRole role(int type, String level) {
        QiyuRole r = new QiyuRole();
        r.setServerId("s1");
        r.setServerName("一区");
        r.setRoleId("r1");
        r.setRoleName("勇者");
        r.setRoleLevel(level);
        r.setUploadType(type);
        return r;
    }

    @Test
    public void roleIsSubmittedWithItsSignThenUnreceivedGiftsAreToasted() {
        Backend.Account a = loggedIn();
        QiyuSdk.instance().uploadRole(activity, role(QiyuRole.UploadType.JOIN_SERVER, "10"));
        // The role reaches the backend over the network, so the test waits for it.
        await("role", () -> server.backend.roles.size() == 1);
        assertEquals(String.valueOf(a.userMiniId), server.backend.roles.get(0).get("user_id_mini"));
        assertEquals("10", server.backend.roles.get(0).get("cp_role_level"));
        // await steps the looper 100 ms a turn, so a delayed toast gets shown.
        await("gift toast", 100, () -> "您有未领取的礼包，请打开悬浮球领取".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnchangedRoleIsNotSentAgainAndLevelUpsWithinTenSecondsAreHeldBack() {
        loggedIn();
        QiyuSdk.instance().uploadRole(activity, role(QiyuRole.UploadType.JOIN_SERVER, "10"));
        await("role", () -> server.backend.roles.size() == 1);
        // Cleared so the checks below see only what the next three calls send.
        server.backend.roles.clear();
        QiyuSdk.instance().uploadRole(activity, role(QiyuRole.UploadType.JOIN_SERVER, "10"));
        QiyuSdk.instance().uploadRole(activity, role(QiyuRole.UploadType.LEVEL_UP, "11"));
        QiyuSdk.instance().uploadRole(activity, role(QiyuRole.UploadType.LEVEL_UP, "12"));
        // idleFor moves only the looper clock; this real second lets any request started then
        // reach the backend before the empty check.
        long sent = System.currentTimeMillis();
        idleFor(5000);
        await("a second for anything sent to arrive", () -> System.currentTimeMillis() > sent + 1000);
        assertTrue(server.backend.roles.isEmpty());
        idleFor(5000);
        // 5000 plus 5000 ms takes the held level-ups past ten seconds, and only one role arrives,
        // level 12, the later of the two.
        await("level 12", () -> server.backend.roles.size() == 1);
        assertEquals("12", server.backend.roles.get(0).get("cp_role_level"));
    }
}
