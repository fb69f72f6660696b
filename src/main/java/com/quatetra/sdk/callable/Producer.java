package com.quatetra.sdk.callable;

/**
 * An invocable producing R.
 */

public interface Producer<R> extends Invocable<R> {
}
