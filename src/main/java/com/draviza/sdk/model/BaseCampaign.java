package com.draviza.sdk.model;

import java.util.HashMap;

/**
 * A campaign of the SDK's own, built by whoever has its data: its type and its images.
 */
public class BaseCampaign {

    public enum CampaignType {
        INTERSTITIALAD,
        VIDEOAD,
        REWARDEDAD,
        BANNERAD,
        NATIVEAD,
        ICONAD
    }

    private final CampaignType campaignType;
    // keyed by image URL
    private final HashMap<String, Object> imagePathsMap = new HashMap<>();
    private boolean isCampaignMainImageCached;

    public BaseCampaign(CampaignType campaignType) {
        this.campaignType = campaignType;
    }

    public CampaignType getCampaignType() {
        return campaignType;
    }

    public HashMap<String, Object> getImagePathsMap() {
        return imagePathsMap;
    }

    public boolean isCampaignMainImageCached() {
        return isCampaignMainImageCached;
    }

    public void setIsCampaignMainImageCached(boolean isCampaignMainImageCached) {
        this.isCampaignMainImageCached = isCampaignMainImageCached;
    }
}
