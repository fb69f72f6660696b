package com.quatetra.sdk.functions;

/**
 * Takes one Object and returns one, leaving any type checks to callers.
 */
public interface Function{Object invoke(Object value);}
