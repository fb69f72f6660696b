/*
 * Has no instances, because its constructor is private; its only usable value is null.
 */
package com.quatetra.sdk.jvm;

/**
 * Marks a constructor that fills in left-out arguments; callers pass null.
 */
public final class DefaultConstructorMarker {

    private DefaultConstructorMarker() {
    }
}
