/*
 * Its single instance is the sentinel that SafeLazy compares by identity to mark a value not yet
 * computed.
 */
package com.quatetra.sdk.lang;

public final class UninitializedValue {
    public static final UninitializedValue UNINITIALIZED = new UninitializedValue();

}
