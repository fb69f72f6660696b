/*
 * An immutable, iterable int range with a step, whose last value is computed once in the
 * constructor by getProgressionLast.
 */
package com.quatetra.sdk.ranges;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import com.quatetra.sdk.progressionutil.ProgressionUtilKt;

/**
 * A progression of values of type Int: from first to last by step, where last is the final value that
 * the step reaches without passing endInclusive. A zero step is refused.
 */
public class IntProgression implements Iterable<Integer> {
  public static final Companion Companion = new Companion();

  private final int first;
  private final int last;
  private final int step;

  public IntProgression(int start, int endInclusive, int step) {
    this.first = start;
    this.last = ProgressionUtilKt.getProgressionLast(start, endInclusive, step);
    this.step = step;
  }

  public int getFirst() {
    return first;
  }

  public int getLast() {
    return last;
  }

  public boolean isEmpty() {
    // Empty when the step points away from last: step 2 with first 5 and last 3 is empty, while
    // step -2 with the same ends is not.
    return step > 0 ? first > last : first < last;
  }

  @Override
  @NotNull
  public Iterator<Integer> iterator() {
    // A new iterator on every call, so the progression can be iterated more than once.
    return new IntProgressionIterator(first, last, step);
  }

  public static final class Companion {
    private Companion() {
    }

    @NotNull
    public IntProgression fromClosedRange(int rangeStart, int rangeEnd, int step) {
      return new IntProgression(rangeStart, rangeEnd, step);
    }
  }
}
