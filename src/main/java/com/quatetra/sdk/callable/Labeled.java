/*
 * getLabel may return null, so callers must handle an object that has no label.
 */
package com.quatetra.sdk.callable;

import org.jetbrains.annotations.Nullable;

/**
 * An object that may have a label.
 */

public interface Labeled<T> extends Marker {

    @Nullable
    public String getLabel();
}
