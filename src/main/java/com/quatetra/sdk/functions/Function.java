package com.quatetra.sdk.functions;

/**
 * Takes one T and returns one R.
 */
public interface Function<T, R>{R invoke(T value);}
