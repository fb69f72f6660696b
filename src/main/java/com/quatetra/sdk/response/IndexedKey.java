/*
 * Pairs an integer index with a name.
 */
package com.quatetra.sdk.response;

public class IndexedKey {

    public final int index;
    public final String name;

    public IndexedKey(int index, String name) {
        this.index = index;
        this.name = name;
    }

    @Override
    public String toString() {
        // Index 2 with name "foo" prints as "2:foo".
        return index + ":" + name;
    }

}
