/*
 * Declares an empty subclass of CollectionBase that adds no fields or methods.
 */
package com.quatetra.sdk.collect;

public class ListBase extends CollectionBase{}
