package com.quatetra.sdk.collect;

/**
 * Top of the SecondaryBase and SecondaryLeaf chain; declares no members.
 */
public class SecondaryRoot{}
