package com.quatetra.sdk.functions;

public interface Initializer<T> {
   /**
    * Takes no arguments and returns the value it makes.
    */
   T invoke();
}
