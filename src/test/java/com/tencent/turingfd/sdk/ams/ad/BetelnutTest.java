/*
 * Checks that Betelnut.record appends each record as "time:text", comma-joined, to a file under
 * the app's turingfd directory named by Cranberry.recordFileName, and that a record with empty
 * text is neither written nor kept in Betelnut.records.
 */
package com.tencent.turingfd.sdk.ams.ad;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BetelnutTest {

    @Test
    public void recordsAreAppendedToTheRecordFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder.context = context;
        Betelnut.record(1000L, "first");
        Betelnut.record(2000L, "");
        Betelnut.record(3000L, "second");
        // Submitting an empty task to WorkerPool.executor and awaiting it lets the record writes
        // queued before it finish before the file is read.
        WorkerPool.executor.submit(() -> { }).get();
        File file = new File(context.getDir("turingfd", 0), Cranberry.recordFileName);
        assertEquals("1000:first,3000:second", new String(Files.readAllBytes(file.toPath())));
        assertEquals(2, Betelnut.records.size());
    }
}
