/*
 * Two static checks that return normally for any non-null value and otherwise throw a
 * NullPointerException whose message names the parameter or expression passed in.
 */
package com.quatetra.sdk.internal;

/**
 * Null checks for the collection helpers: a null parameter or a null platform result throws.
 */
public final class Intrinsics {

    private Intrinsics() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
