package com.quatetra.sdk.ranges;

import org.jetbrains.annotations.NotNull;

public class RangesKt extends RangeSupport {

  @NotNull
  public static final IntProgression downTo(int $receiver, int to) {
    return IntProgression.Companion.fromClosedRange($receiver, to, -1);
  }

  public static final int coerceAtLeast(int $this$coerceAtLeast, int minimumValue) {
    return $this$coerceAtLeast < minimumValue ? minimumValue : $this$coerceAtLeast;
  }

  public static final int coerceAtMost(int $this$coerceAtMost, int maximumValue) {
    return $this$coerceAtMost > maximumValue ? maximumValue : $this$coerceAtMost;
  }
}
