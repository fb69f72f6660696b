/*
 * Robolectric tests of LeopardFeedback and FeedbackRnnable against a StandInServer that is started
 * before and stopped after every test, whose backend records each report as a string map.
 */
package com.bytedance.ad.sdk.mediation.leopard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.torsatro.standin.StandInServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LeopardFeedbackTest {
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void keepsTheUidTheServerReturnsAndSendsItWithLaterReports() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Map<String, String>> reports = server.backend.reports;
        // The test polls because it expects both the report and the stored uid to appear later,
        // each within 5 s.
        LeopardFeedback.active(context);
        awaitReports(1);
        String uid = reports.get(0).get("uid");
        assertNotNull(uid);
        for (long end = System.currentTimeMillis() + 5000; LeopardFeedback.getAdUID(context) == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(uid, LeopardFeedback.getAdUID(context));

        // A second activation followed by feedback must produce a second report with isactive "0"
        // that reuses the same uid.
        LeopardFeedback.active(context);
        FeedbackProperty property = new FeedbackProperty();
        property.setAdUnitId("unit-1");
        LeopardFeedback.feedback(context, property);
        awaitReports(2);
        assertEquals("0", reports.get(1).get("isactive"));
        assertEquals(uid, reports.get(1).get("uid"));
        assertEquals(uid, LeopardFeedback.getAdUID(context));
    }

    @Test
    public void anAcceptedReportWithoutAUidIsSentOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // The backend accepts the report but returns no uid; running the runnable synchronously
        // must record exactly one report, with no retry.
        server.backend.feedbackWithoutUid = true;
        new FeedbackRnnable(context, "", "", context.getPackageName(), null).run();
        assertEquals(1, server.backend.reports.size());
    }

    /**
     * Polls every 10 ms for up to 5 s, reading the list under the backend's lock; on timeout it
     * returns quietly and the caller's assertions fail instead.
     */
    void awaitReports(int n) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            synchronized (server.backend) {
                if (server.backend.reports.size() >= n) return;
            }
        }
    }
}
