package com.draviza.sdk.model;

/**
 * A video campaign that rewards the user who watches it.
 */
public class RewardedCampaign extends VideoCampaign {

    public RewardedCampaign(String videoUrl) {
        super(CampaignType.REWARDEDAD, videoUrl);
    }
}
