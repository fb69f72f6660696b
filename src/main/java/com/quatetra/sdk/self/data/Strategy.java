/*
 * Holds one strategy id as a public Integer, which stays null until set.
 */
package com.quatetra.sdk.self.data;

/**
 * 攻略.
 */
public class Strategy {

    public Integer id;

    public Integer getId() {
        return id;
    }
}
