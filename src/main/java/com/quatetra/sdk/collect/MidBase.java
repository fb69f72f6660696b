/*
 * Declares an empty subclass of AbstractBase that adds no fields or methods.
 */
package com.quatetra.sdk.collect;

public class MidBase extends AbstractBase{}
