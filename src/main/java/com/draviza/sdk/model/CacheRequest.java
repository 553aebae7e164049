/*
 * Pairs an image or video request with the executor it must run on and its campaign type.
 * AdAssetLoader submits it to that queue and uses the type only in its log line.
 */
package com.draviza.sdk.model;

import com.guardanis.imageloader.ImageRequest;

import java.util.concurrent.ExecutorService;

/**
 * An image or video request and the queue it runs on.
 */
public class CacheRequest {

    /**
     * Chosen by whoever builds it, such as AdAssetLoader's default or rewarded queue.
     */
    private ExecutorService queue;
    private ImageRequest request;
    private BaseCampaign.CampaignType campaignType;

    public CacheRequest(ExecutorService queue, ImageRequest request, BaseCampaign.CampaignType campaignType) {
        this.queue = queue;
        this.request = request;
        this.campaignType = campaignType;
    }

    public ExecutorService getQueue() {
        return queue;
    }

    public ImageRequest getRequest() {
        return request;
    }

    public BaseCampaign.CampaignType getCampaignType() {
        return campaignType;
    }
}
