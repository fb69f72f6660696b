/*
 * A ClassCastException subtype that carries only the given message, which may be null.
 */
package com.quatetra.sdk.lang;

import org.jetbrains.annotations.Nullable;

/**
 * 类型强转异常扩展.
 */
public class TypeCastException extends ClassCastException {


    public TypeCastException(@Nullable String message) {
        super(message);
    }
}
