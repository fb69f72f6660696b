/*
 * Declares an empty marker interface with no methods, which IntIterator implements.
 */
package com.quatetra.sdk.marker;

public interface ReadOnlyMarker{}
