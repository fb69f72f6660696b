/*
 * Immutable payment outcome of SUCCESS, FAILED or CANCEL. The one-argument constructor sets the
 * message to "", so only the two-argument form can leave it null.
 */
package com.torsatro.qcfx.common.result;

/**
 * 支付结果
 */
public class PayResult {
    public enum Type { SUCCESS, FAILED, CANCEL }

    private final Type type;
    private final String message;

    public PayResult(Type type) {
        this(type, "");
    }

    public PayResult(Type type, String message) {
        this.type = type;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PayResult{" + type + ", " + message + "}";
    }
}
