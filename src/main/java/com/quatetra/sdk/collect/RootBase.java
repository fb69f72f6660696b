package com.quatetra.sdk.collect;

/**
 * Top of the AbstractBase, MidBase and LeafBase chain; declares no members.
 */
public class RootBase{}
