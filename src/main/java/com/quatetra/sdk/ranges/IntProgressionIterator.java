/*
 * Walks an arithmetic progression from first by step and ends after returning last; a progression
 * that is empty for the step's sign starts with nothing remaining.
 */
package com.quatetra.sdk.ranges;

import com.quatetra.sdk.collect.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
  public final int step;
  public final int last;
  public boolean hasRemaining;
  public int next;

  public IntProgressionIterator(int first, int last, int step) {
    this.step = step;
    this.last = last;
    if (this.step > 0) {
      this.hasRemaining = first <= last;
    } else {
      this.hasRemaining = first >= last;
    }

    this.next = this.hasRemaining ? first : this.last;
  }

  @Override
  public boolean hasNext() {
    return this.hasRemaining;
  }

  @Override
  public int nextInt() {
    int value = this.next;
    // Ending on equality means that first 1, last 7 and step 3 yield 1, 4, 7 and then stop.
    if (value == this.last) {
      if (!this.hasRemaining) {
        throw new NoSuchElementException();
      }

      this.hasRemaining = false;
    } else {
      this.next += this.step;
    }

    return value;
  }
}
