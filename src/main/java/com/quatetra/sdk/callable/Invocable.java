/*
 * Producer and Converter2.ConverterFactory build on invoke2. The args array itself is marked
 * non-null.
 */
package com.quatetra.sdk.callable;

import org.jetbrains.annotations.NotNull;

/**
 * Something that can be invoked with any arguments and returns R.
 */

public interface Invocable<R> {

    public R invoke2(@NotNull Object... args);
}
