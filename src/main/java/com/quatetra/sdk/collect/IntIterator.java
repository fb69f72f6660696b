/*
 * Adapts a primitive int iteration to Iterator<Integer>: next boxes whatever nextInt returns, and
 * remove throws by default.
 */
package com.quatetra.sdk.collect;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import com.quatetra.sdk.marker.ReadOnlyMarker;

public abstract class IntIterator implements Iterator<Integer>, ReadOnlyMarker {
   @Override
   @NotNull
   public final Integer next() {
      return this.nextInt();
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }

   /**
    * Subclasses advance the iteration here, and next calls it once for every element.
    */
   public abstract int nextInt();
}
