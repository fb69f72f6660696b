/*
 * Marker interface with no members; it bounds the dataType accepted by MyVolley's Gson factories.
 */
package com.quatetra.common.network;

public interface BaseResult<T> {
}
