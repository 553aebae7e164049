/*
 * Lazily creates one loader with two single-thread executors; each CacheRequest names the executor
 * it runs on. Downloads on one queue run one after another in submission order, while the default
 * and rewarded queues run alongside each other. The callbacks record on the campaign what got
 * cached: ImageCallback marks the main image on any image success, and MediaCallback marks a video
 * campaign's video when the finished request is a VideoRequest.
 */
package com.draviza.sdk;

import com.draviza.sdk.logging.DebugLogger;
import com.draviza.sdk.model.BaseCampaign;
import com.draviza.sdk.model.CacheRequest;
import com.draviza.sdk.model.VideoCampaign;
import com.guardanis.imageloader.ImageRequest;
import com.guardanis.imageloader.VideoRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the campaigns' image and video downloads, one at a time on each queue: rewarded campaigns on their own.
 */
public class AdAssetLoader {

    private static AdAssetLoader instance;
    /**
     * One thread each, so tasks on a queue run in FIFO order, one at a time.
     */
    private final ExecutorService defaultQueue = Executors.newSingleThreadExecutor();
    private final ExecutorService rewardedQueue = Executors.newSingleThreadExecutor();

    public static AdAssetLoader getInstance() {
        if (instance == null) {
            instance = new AdAssetLoader();
        }
        return instance;
    }

    public ExecutorService getDefaultQueue() {
        return defaultQueue;
    }

    public ExecutorService getRewardedQueue() {
        return rewardedQueue;
    }

    /**
     * Logs on the caller's thread and returns at once; execute() runs later on the request's own
     * queue.
     */
    public void enqueue(final CacheRequest cacheRequest) {
        DebugLogger.getInstance().log("AdAssetLoader", "caching an asset of a " + cacheRequest.getCampaignType() + " campaign");
        cacheRequest.getQueue().execute(new Runnable() {
            @Override
            public void run() {
                cacheRequest.getRequest().execute();
            }
        });
    }

    /**
     * Keeps argument order, so requests bound for the same queue run in that order.
     */
    public void enqueueAll(CacheRequest... cacheRequests) {
        for (CacheRequest cacheRequest : cacheRequests) {
            enqueue(cacheRequest);
        }
    }

    /** Marks the campaign's main image cached once an image is; logs a failed download. */
    public static class ImageCallback implements ImageRequest.SuccessCallback, ImageRequest.ErrorCallback {

        protected final BaseCampaign campaign;

        public ImageCallback(BaseCampaign campaign) {
            this.campaign = campaign;
        }

        @Override
        public void onSuccess(ImageRequest request) {
            // Any image that succeeds sets the flag, not only a particular one.
            campaign.setIsCampaignMainImageCached(true);
        }

        @Override
        public void onError(ImageRequest request, Exception error) {
            // A failure is only logged; the flag keeps its earlier value.
            DebugLogger.getInstance().log("AdAssetLoader", "caching failed: " + error.getMessage());
        }
    }

    /**
     * Behaves exactly as ImageCallback; only the type differs.
     */
    public static class BannerCallback extends ImageCallback {

        public BannerCallback(BaseCampaign campaign) {
            super(campaign);
        }
    }

    /** For a video campaign's images and video: a video marks the video cached. */
    public static class MediaCallback extends ImageCallback {

        public MediaCallback(BaseCampaign campaign) {
            super(campaign);
        }

        @Override
        public void onSuccess(ImageRequest request) {
            // The cast needs a VideoCampaign; any other campaign here would throw
            // ClassCastException.
            if (request instanceof VideoRequest) {
                ((VideoCampaign) campaign).setVideoCached(true);
            } else {
                super.onSuccess(request);
            }
        }
    }
}
