package com.quatetra.sdk.lang;

/**
 * 不允许null异常
 */

public class NullValueException extends NullPointerException {
}
