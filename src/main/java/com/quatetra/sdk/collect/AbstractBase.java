/*
 * Declares an empty subclass of RootBase that adds no fields or methods.
 */
package com.quatetra.sdk.collect;

public class AbstractBase extends RootBase{}
