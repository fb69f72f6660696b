/*
 * Stand-in for ByteDance AppLog's ILogger (vendor analytics SDK; not rebuilt).
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
