/*
 * Mutable holder for one ad event's details. LeopardFeedback.feedback hands it to FeedbackRnnable,
 * which copies each getter's value into the report JSON under its own key. The fields are public,
 * so they can be set directly as well as through the setters.
 */
package com.bytedance.ad.sdk.mediation.leopard;

public class FeedbackProperty {
    public String mAdUnitId;
    public boolean mIsVertical;
    public int mAdNetworkPlatformId;
    public String mAdNetworkRitId;
    /**
     * Kept as a string and sent unchanged under "preecpm".
     */
    public String mPreEcpm;

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(String mAdUnitId) {
        this.mAdUnitId = mAdUnitId;
    }

    public boolean getIsVertical() {
        return mIsVertical;
    }

    public void setIsVertical(boolean mIsVertical) {
        this.mIsVertical = mIsVertical;
    }

    public int getAdNetworkPlatformId() {
        return mAdNetworkPlatformId;
    }

    public void setAdNetworkPlatformId(int mAdNetworkPlatformId) {
        this.mAdNetworkPlatformId = mAdNetworkPlatformId;
    }

    public String getAdNetworkRitId() {
        return mAdNetworkRitId;
    }

    public void setAdNetworkRitId(String mAdNetworkRitId) {
        this.mAdNetworkRitId = mAdNetworkRitId;
    }

    public String getPreEcpm() {
        return mPreEcpm;
    }

    public void setPreEcpm(String mPreEcpm) {
        this.mPreEcpm = mPreEcpm;
    }
}
