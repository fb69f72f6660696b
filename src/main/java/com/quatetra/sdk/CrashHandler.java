/*
 * Writes each uncaught exception to a file in the app's private storage, then hands it to the
 * handler that was installed before. The constructor both saves the previous default handler and
 * installs itself, so creating one instance is all the setup needed. A second instance would chain
 * in front of the first.
 */
package com.quatetra.sdk;

import android.annotation.SuppressLint;
import android.content.Context;

import com.quatetra.sdk.api.ParamsUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Context mContext;

    public final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler(Context context) {
        this.mContext = context;
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void handleCrash(Throwable t) {
        StringWriter swStackTrace = new StringWriter();
        PrintWriter pwTraceLog = new PrintWriter(swStackTrace);
        t.printStackTrace(pwTraceLog);
        // After the full trace of t, each cause's trace is written again in turn, walking outward
        // until getCause returns null.
        Throwable cause = t.getCause();
        while (cause != null) {
            cause.printStackTrace(pwTraceLog);
            cause = cause.getCause();
        }
        pwTraceLog.close();
        String stackTrace = swStackTrace.toString();
        StringBuilder log = new StringBuilder()
                .append("Stack trace: \n").append(stackTrace).append("\n")
                .append("Ext info: \n").append(ParamsUtils.getExtInfo());
        // 写入文件
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        // Files go under filesDir/crash, one per crash, named by local time to the second.
        String fileName = sdf.format(new Date()) + ".log";
        File dir = new File(mContext.getFilesDir(), "crash");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdir();
        }
        File file = new File(dir, fileName);
        // Any write failure is swallowed, so the crash still reaches the previous handler below.
        try {
            FileWriter fw = new FileWriter(file);
            try {
                fw.write(log.toString());
                fw.flush();
            } finally {
                try {
                    fw.close();
                } catch (Throwable ignore) {
                }
            }
        } catch (IOException e) {
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleCrash(e);
        // The previous handler runs last, after the log is already on disk.
        mDefaultHandler.uncaughtException(t, e);
    }
}
