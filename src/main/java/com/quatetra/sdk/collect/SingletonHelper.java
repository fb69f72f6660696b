/*
 * Returns Collections.singletonList, an immutable one-element list, after passing it through
 * Intrinsics.checkNotNullExpressionValue.
 */
package com.quatetra.sdk.collect;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.quatetra.sdk.internal.Intrinsics;

public class SingletonHelper{@NotNull public static final<T>List<T> singletonList(T element){List<T> list=Collections.singletonList(element);Intrinsics.checkNotNullExpressionValue(list,"java.util.Collections.singletonList(element)");return list;}}
