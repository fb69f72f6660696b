/*
 * Stand-in for rxandroid's AndroidSchedulers (served only as an AAR): mainThread() runs work on the main
 * Looper through a Handler.
 */
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static Scheduler mainThread;

    private AndroidSchedulers() {
    }

    public static synchronized Scheduler mainThread() {
        if (mainThread == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Unlike rxandroid's mainThread(), no RxAndroidPlugins hook is applied here.
            mainThread = Schedulers.from(handler::post);
        }
        return mainThread;
    }
}
