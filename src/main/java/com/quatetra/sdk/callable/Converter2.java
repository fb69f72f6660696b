/*
 * Combines Producer and Function into a converter from T to R. toCallback exposes it as a raw
 * ConverterFactory.
 */
package com.quatetra.sdk.callable;

import com.quatetra.sdk.functions.Function;

import org.jetbrains.annotations.NotNull;

public interface Converter2<T, R> extends Producer<R>, Function<T, R> {
    R get(T t);

    @NotNull
    ConverterFactory toCallback();

    interface ConverterFactory extends Invocable, Function {
    }
}
