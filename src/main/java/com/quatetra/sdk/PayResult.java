/*
 * A mutable holder for a payment's outcome (success, failure or cancellation) with an optional
 * message. The no-argument constructor leaves both fields null.
 */
package com.quatetra.sdk;

public class PayResult {

    public Type mType;

    public String mMessage;

    public PayResult() {
    }

    public PayResult(Type type) {
        this.mType = type;
    }

    public PayResult(Type type, String message) {
        this.mType = type;
        this.mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public Type getType() {
        return mType;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public enum Type {
        SUCCESS, FAILED, CANCEL
    }
}
