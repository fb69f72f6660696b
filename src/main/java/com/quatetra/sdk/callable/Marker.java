package com.quatetra.sdk.callable;

/**
 * An interface denoting a marker interface.
 */

public interface Marker {
}
