/*
 * Views a generic array as a fixed-size list backed by that array.
 */
package com.quatetra.sdk.collect;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils{public static<T>List<T> asList(T[] array){return Arrays.asList(array);}}
