/*
 * Declares an empty subclass of SecondaryBase that adds no fields or methods.
 */
package com.quatetra.sdk.collect;

public class SecondaryLeaf extends SecondaryBase{}
