/*
 * Declares an empty subclass of SecondaryRoot that adds no fields or methods.
 */
package com.quatetra.sdk.collect;

public class SecondaryBase extends SecondaryRoot{}
