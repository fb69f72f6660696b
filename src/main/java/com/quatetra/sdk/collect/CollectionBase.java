/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package com.quatetra.sdk.collect;

public class CollectionBase{}
