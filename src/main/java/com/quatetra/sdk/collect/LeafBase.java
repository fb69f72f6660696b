/*
 * Declares an empty subclass of MidBase that adds no fields or methods.
 */
package com.quatetra.sdk.collect;

public class LeafBase extends MidBase{}
