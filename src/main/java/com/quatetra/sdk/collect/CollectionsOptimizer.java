/*
 * Builds lists by size, using the shared EmptyList.INSTANCE for zero elements and a one-element
 * list for a single element.
 */
package com.quatetra.sdk.collect;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.quatetra.sdk.internal.Intrinsics;

/**
 * optimizeReadOnlyList returns the caller's list unchanged for sizes two and up, so size 1 gives
 * singletonList(list.get(0)) and size 0 gives emptyList(). listOf with no arguments also returns
 * emptyList().
 */
public class CollectionsOptimizer extends SingletonHelper{@NotNull public static final<T>List<T> emptyList(){return EmptyList.INSTANCE;}@NotNull public static final<T>List<T> optimizeReadOnlyList(@NotNull List<?extends T>list){Intrinsics.checkNotNullParameter(list,"$this$optimizeReadOnlyList");int n=list.size();return n!=0?(n!=1?(List<T>)list:SingletonHelper.singletonList(list.get(0))):CollectionsOptimizer.emptyList();}@NotNull public static final<T>List<T> listOf(@NotNull T...elements){Intrinsics.checkNotNullParameter(elements,"elements");return elements.length>0 ?ArrayUtils.asList(elements):CollectionsOptimizer.emptyList();}}
