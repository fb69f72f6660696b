package com.quatetra.sdk.functions;

public interface Initializer {
   /**
    * Takes no arguments and returns Object, so callers must cast the result.
    */
   Object invoke();
}
