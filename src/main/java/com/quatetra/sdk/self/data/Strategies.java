/*
 * Wraps a list of Strategy entries, readable directly or through getList.
 */
package com.quatetra.sdk.self.data;

import java.util.List;

/**
 * 攻略列表.
 */
public class Strategies {

    public List<Strategy> list;

    public List<Strategy> getList() {
        return list;
    }
}
