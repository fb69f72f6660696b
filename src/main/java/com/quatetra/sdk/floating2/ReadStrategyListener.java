/*
 * Receives the integer id of a strategy to be recorded as read.
 */
package com.quatetra.sdk.floating2;

public interface ReadStrategyListener {

    void markRead(int id);

}
