/*
 * Supplies an Android Context on demand to code that needs one.
 */
package com.quatetra.sdk.floating2;

import android.content.Context;

public interface ContextProvider {

    Context getContext();

}
