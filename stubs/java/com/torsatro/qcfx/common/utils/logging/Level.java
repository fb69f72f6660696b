/* Stand-in (with LoggingInterceptor) for the okhttp logging helper carried under this package. */
package com.torsatro.qcfx.common.utils.logging;

/** 日志级别：不记录、只记请求行与响应码、记头部、连同请求体与响应体 */
public enum Level { NONE, BASIC, HEADERS, BODY }
