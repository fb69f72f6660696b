/*
 * Models an inclusive int range with step 1 on top of IntProgression. All empty ranges are equal
 * and hash to -1, so new IntRange(5, 1) equals new IntRange(1, 0); non-empty ranges compare and
 * hash by first and last.
 */
package com.quatetra.sdk.ranges;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A range of values of type Int.
 */
public final class IntRange extends IntProgression {

  public IntRange(int start, int endInclusive) {
    super(start, endInclusive, 1);
  }

  @Override
  public boolean isEmpty() {
    return getFirst() > getLast();
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (other instanceof IntRange) {
      return isEmpty() && ((IntRange) other).isEmpty() ||
          getFirst() == ((IntRange) other).getFirst() && getLast() == ((IntRange) other).getLast();
    }
    return false;
  }

  @Override
  public int hashCode() {
    return isEmpty() ? -1 : 31 * getFirst() + getLast();
  }

  @Override
  @NotNull
  public String toString() {
    return getFirst() + ".." + getLast();
  }

  static {
    new IntRange(1, 0);
  }
}
