/*
 * Gson-mapped summary of gift packs: the list of gift categories plus the user's total number of
 * unclaimed packs, with plain getters and setters.
 */
package com.quatetra.sdk.self.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 礼包汇总信息.
 */
public class GiftOverview {
    /**
     * 礼包分类列表.
     */
    @SerializedName("category_list")
    public List<GiftCategory> categoryList;
    /**
     * 该用户未领取的礼包总数.
     */
    @SerializedName("total_unreceived_count")
    public int totalUnreceivedCount;

    /**
     * Returns null when the JSON had no category_list, so callers must check before iterating.
     */
    public List<GiftCategory> getCategoryList() {
        return categoryList;
    }

    /**
     * Because the field is a primitive int, a missing total_unreceived_count reads as 0, not null.
     */
    public int getTotalUnreceivedCount() {
        return totalUnreceivedCount;
    }

    public void setCategoryList(List<GiftCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public void setTotalUnreceivedCount(int totalUnreceivedCount) {
        this.totalUnreceivedCount = totalUnreceivedCount;
    }
}
