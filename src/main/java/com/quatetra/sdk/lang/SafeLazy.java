/*
 * Holds a value computed once, on first use, with double-checked locking. value starts as the
 * UNINITIALIZED sentinel, and reads check it without locking. The first caller to find it unset
 * runs the initializer inside synchronized(lock).
 */
package com.quatetra.sdk.lang;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.quatetra.sdk.functions.Initializer;
import com.quatetra.sdk.jvm.DefaultConstructorMarker;
import com.quatetra.sdk.jvm.Intrinsics;

/**
 * Implementation of [Lazy] interface that allows an explicit initializer lock object to be passed.
 *
 * @param initializer initializer function
 * @param lock lock to use for synchronization
 */

public final class SafeLazy<T> implements Lazy<T>, Serializable {

    public Initializer<? extends T> initializer;
    /**
     * volatile so that a value written inside the lock is seen by the unlocked fast-path read in
     * getValue. Checks compare by identity against UNINITIALIZED, so null is a valid computed
     * value.
     */
    public volatile Object value;
    public final Object lock;

    public SafeLazy(@NotNull Initializer<? extends T> initializer, @Nullable Object lock) {
        Intrinsics.checkParameterIsNotNull(initializer, "initializer");

        this.initializer = initializer;
        this.value = UninitializedValue.UNINITIALIZED;
        // With no lock given, the instance itself is the monitor.
        this.lock = lock != null ? lock : this;
    }

    // Bit 2 of mask means the lock argument was left out
    public SafeLazy(Initializer initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }


    public boolean isInitialized() {
        return value != UninitializedValue.UNINITIALIZED;
    }


    @Override
    public T getValue() {
        Object current = value;
        if (current != UninitializedValue.UNINITIALIZED) {
            //noinspection unchecked
            return (T) current;
        }

        // value is read again under the lock because another thread may have finished initializing
        // between the first check and getting the lock.
        synchronized (lock) {
            Object latest = value;
            if (latest != UninitializedValue.UNINITIALIZED) {
                //noinspection unchecked
                return (T) latest;
            }
            else {
                Initializer<? extends T> init = initializer;
                if (init != null) {
                    latest = init.invoke();
                    value = latest;
                    // Clearing the initializer after success releases it. If init.invoke() throws,
                    // value stays unset and the initializer is kept, so the next call tries again.
                    initializer = null;
                    //noinspection unchecked
                    return (T) latest;
                }
                else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }
    }


    @Override
    @NotNull
    public String toString() {
        // Calls getValue only when the value is already set, so toString never runs the
        // initializer.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
