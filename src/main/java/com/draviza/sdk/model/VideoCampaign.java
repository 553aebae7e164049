/*
 * A campaign with one video URL and a cached flag that stays false until set; RewardedCampaign
 * builds on it with the REWARDEDAD type.
 */
package com.draviza.sdk.model;

public class VideoCampaign extends BaseCampaign {

    private final String videoUrl;
    private boolean videoCached;

    public VideoCampaign(CampaignType campaignType, String videoUrl) {
        super(campaignType);
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isVideoCached() {
        return videoCached;
    }

    public void setVideoCached(boolean videoCached) {
        this.videoCached = videoCached;
    }
}
