/*
 * Static helpers for ranges: downTo builds a descending progression with step -1, and the coerce
 * methods clamp a value to a one-sided bound, so coerceAtMost(9, 5) returns 5.
 */
package com.quatetra.sdk.ranges;

import org.jetbrains.annotations.NotNull;

public class RangesKt extends RangeSupport {

  @NotNull
  public static final IntProgression downTo(int from, int to) {
    return IntProgression.Companion.fromClosedRange(from, to, -1);
  }

  public static final int coerceAtLeast(int value, int minimumValue) {
    return value < minimumValue ? minimumValue : value;
  }

  public static final int coerceAtMost(int value, int maximumValue) {
    return value > maximumValue ? maximumValue : value;
  }
}
