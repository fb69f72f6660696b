/*
 * Runs tasks off the caller's thread on one shared single-thread executor, which is created on the
 * first execute call. Tasks therefore run one at a time, in the order they were submitted.
 */
package com.quatetra.sdk.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    public static volatile Executor executor;

    public static void execute(Runnable runnable) {
        // Double-checked locking: the volatile field makes the executor created inside the lock
        // visible to every later caller without locking again.
        if (executor == null) {
            synchronized (BackgroundExecutor.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        executor.execute(runnable);
    }
}
