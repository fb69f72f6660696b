/*
 * Receives the outcome of requestOaid: either the OAID string or the failure.
 */
package com.quatetra.sdk.device;

public interface OaidListener {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
