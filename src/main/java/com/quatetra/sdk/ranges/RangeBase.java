/*
 * An empty base class with no members, extended by RangeSupport.
 */
package com.quatetra.sdk.ranges;

public class RangeBase {
}
