package com.quatetra.sdk.self.data;

/**
 * 礼包分类.
 */
public class GiftCategory {
}
