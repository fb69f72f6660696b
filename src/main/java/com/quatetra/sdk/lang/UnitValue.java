/*
 * The one shared INSTANCE stands for a no-result value, and toString always returns the same fixed
 * text.
 */
package com.quatetra.sdk.lang;

import org.jetbrains.annotations.NotNull;

/**
 * The type with only one value: the [Unit] object. This type corresponds to the `void` type in Java.
 */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();


    @Override
    @NotNull
    public String toString() {
        return "kotlin.Unit";
    }
}
