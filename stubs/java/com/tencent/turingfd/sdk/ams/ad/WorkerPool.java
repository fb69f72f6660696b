// Stand-in for the turingfd vendor SDK's worker pool (outside code, not in this tree): one background
// thread that runs submitted tasks in order.
package com.tencent.turingfd.sdk.ams.ad;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerPool {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "turingfd-worker");
        t.setDaemon(true);
        return t;
    });
}
