/*
 * SafeLazy implements this interface, computing the value once, under a lock, on the first
 * getValue call.
 */
package com.quatetra.sdk.lang;

/**
 * Represents the value of lazy property.
 * The value could be computed or not at the moment, however this is invisible to the user.
 */
public interface Lazy<T> {

    public T getValue();
}
