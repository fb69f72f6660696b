/* Stand-in (with LoggingInterceptor) for the okhttp logging helper carried under this package. */
package com.torsatro.qcfx.common.utils.logging;

/** 日志级别：连同请求体与响应体 */
public enum Level { BODY }
