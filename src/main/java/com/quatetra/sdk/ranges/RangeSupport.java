/*
 * Adds no members and sits between RangeBase and RangesKt.
 */
package com.quatetra.sdk.ranges;

public class RangeSupport extends RangeBase {
}
