/*
 * A single-method callback interface: implementers put the action to run in execute.
 */
package com.torsatro.qcfx.sdk.callback;

public interface Callback {
    void execute();
}
