/*
 * Builds a SafeLazy from the initializer with the default lock. Mask 2 marks the lock as omitted,
 * so the instance locks on itself.
 */
package com.quatetra.sdk.lang;

import org.jetbrains.annotations.NotNull;

import com.quatetra.sdk.functions.Initializer;
import com.quatetra.sdk.jvm.Intrinsics;

public class LazyKt {
    @NotNull
    public static final <T> Lazy<T> lazy(@NotNull Initializer<? extends T> initializer) {
        Intrinsics.checkParameterIsNotNull(initializer, "initializer");
        return new SafeLazy<>(initializer, null, 2, null);
    }
}
