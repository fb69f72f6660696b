/*
 * Static checks only, with no instances. A null parameter raises IllegalArgumentException rather
 * than NullPointerException, and throwNpe always ends by throwing NullValueException, so code
 * after its call never runs.
 */
package com.quatetra.sdk.jvm;

import com.quatetra.sdk.lang.NullValueException;

/**
 * Null checks for the lazy helpers: a null parameter throws, and throwNpe reports a value that is gone.
 */
public final class Intrinsics {

    private Intrinsics() {
    }

    public static void checkParameterIsNotNull(Object value, String paramName) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static void throwNpe() {
        throw new NullValueException();
    }
}
