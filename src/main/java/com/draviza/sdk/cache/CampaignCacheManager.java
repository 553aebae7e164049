/*
 * Builds image and video cache requests for ad campaigns and hands them to the AdAssetLoader
 * singleton, which owns the download queues. Each image request takes its URL from a key of the
 * campaign's imagePathsMap and is sized to the screen width. Each request gets a cache lifetime
 * chosen by campaign type through getCacheDuration. cacheRewardedCampaign sends its requests to
 * the loader's rewarded queue in a single batch; everything else is enqueued one request at a time
 * on the default queue. Success and error are both routed to the loader's MediaCallback,
 * ImageCallback or BannerCallback bound to the campaign, so results are handled there rather than
 * here.
 */
package com.draviza.sdk.cache;

import android.text.TextUtils;

import com.draviza.sdk.AdAssetLoader;
import com.draviza.sdk.AdAssetLoader.BannerCallback;
import com.draviza.sdk.AdAssetLoader.ImageCallback;
import com.draviza.sdk.AdAssetLoader.MediaCallback;
import com.draviza.sdk.ScreenUtils;
import com.draviza.sdk.SdkConfig;
import com.draviza.sdk.bannerads.CABannerSize;
import com.draviza.sdk.logging.DebugLogger;
import com.draviza.sdk.model.BaseCampaign;
import com.draviza.sdk.model.BaseCampaign.CampaignType;
import com.draviza.sdk.model.BannerCampaign;
import com.draviza.sdk.model.CacheRequest;
import com.draviza.sdk.model.RewardedCampaign;
import com.draviza.sdk.model.VideoCampaign;
import com.guardanis.imageloader.ImageRequest;
import com.guardanis.imageloader.VideoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CampaignCacheManager {
    /**
     * Created by getInstance on first use; the private constructor keeps this the only instance.
     */
    private static CampaignCacheManager instance;
    private CampaignCacheManager() {

    }

    /**
     * Returns the SdkConfig lifetime passed to setMaxCacheDurationMs: interstitial and video share
     * the default, while rewarded, banner, native and icon each have their own. Any other value,
     * null included, falls back to the default.
     */
    private long getCacheDuration(CampaignType campaignType)
    {
        if(campaignType == CampaignType.INTERSTITIALAD || campaignType ==CampaignType.VIDEOAD)
        {
            return SdkConfig.DEFAULT_CACHE_DURATION;
        }
        else if(campaignType == CampaignType.REWARDEDAD )
        {
            return SdkConfig.REWARDED_CACHE_DURATION;

        }
        else if(campaignType == CampaignType.BANNERAD )
        {
            return SdkConfig.BANNER_CACHE_DURATION;

        }
        else if(campaignType == CampaignType.NATIVEAD )
        {
            return SdkConfig.NATIVE_CACHE_DURATION;

        }

        else if(campaignType == CampaignType.ICONAD )
        {
            return SdkConfig.ICON_CACHE_DURATION;

        }
        return SdkConfig.DEFAULT_CACHE_DURATION;
    }



    public static CampaignCacheManager getInstance() {
        if (instance == null) {
            instance = new CampaignCacheManager();
        }
        return instance;
    }

    public void cacheRewardedCampaign(BaseCampaign baseCampaign) {


        HashMap<String, Object> imagePathsMap = baseCampaign.getImagePathsMap();
        List<CacheRequest> cacheRequests = new ArrayList<>();

        String sMediaUrl = "";

        // Only a REWARDEDAD campaign supplies a video URL; for any other type sMediaUrl stays
        // empty and the method returns without caching anything, images included.
        if(baseCampaign.getCampaignType() == CampaignType.REWARDEDAD)
            sMediaUrl = ((RewardedCampaign) baseCampaign).getVideoUrl();

        if (sMediaUrl == null || sMediaUrl.equals(""))
        {
            return;

        }
        else
        {
            // Only the keys are read as image URLs; the values are ignored. Example: a map with
            // two keys yields two ImageRequests followed by one VideoRequest, three CacheRequests
            // in all.
            if (imagePathsMap.size() > 0) {
                Iterator it = imagePathsMap.entrySet().iterator();
                while (it.hasNext()) {

                    Map.Entry pair = (Map.Entry) it.next();
                    String sImageUrl = (String) pair.getKey();

                    ImageRequest request = new ImageRequest(SdkConfig.context);
                    request.setRequiredImageWidth(ScreenUtils.getScreenWidth(SdkConfig.context));
                    request.setSuccessCallback(new MediaCallback(baseCampaign));
                    request.setErrorCallback(new MediaCallback(baseCampaign));
                    request.setTargetUrl(sImageUrl);
                    request.setMaxCacheDurationMs(getCacheDuration(baseCampaign.getCampaignType()));


                    // Requests are only collected here; they are enqueued together after the
                    // cached-state check.
                    cacheRequests.add(new CacheRequest(AdAssetLoader.getInstance().getRewardedQueue(), request,CampaignType.REWARDEDAD));
                    DebugLogger.getInstance().log("tagResponse", "Url formed is :"+ sImageUrl );

                }
            }

            VideoRequest videoRequest = new VideoRequest(SdkConfig.context);
            videoRequest.setTargetUrl(sMediaUrl);
            videoRequest.setSuccessCallback(new MediaCallback(baseCampaign));
            videoRequest.setErrorCallback(new MediaCallback(baseCampaign));
            videoRequest.setMaxCacheDurationMs(getCacheDuration(baseCampaign.getCampaignType()));

            cacheRequests.add(new CacheRequest(AdAssetLoader.getInstance().getRewardedQueue(), videoRequest,CampaignType.REWARDEDAD));

            // The cast cannot fail here because a non-empty URL is only read from a REWARDEDAD
            // campaign.
            RewardedCampaign rewardedCampaign = ((RewardedCampaign) baseCampaign);
            // check already cached or not
            if(rewardedCampaign.isCampaignMainImageCached() && rewardedCampaign.isVideoCached())
            {
                rewardedCampaign.setIsCampaignMainImageCached(true);
                rewardedCampaign.setVideoCached(true);
            }
            else
                AdAssetLoader.getInstance().enqueueAll(cacheRequests.toArray(new CacheRequest[0]));


        }
    }

    public void cacheBannerCampaign(BaseCampaign baseCampaign, CABannerSize size) {

        // The campaign must be a BannerCampaign, or this cast throws ClassCastException; a size
        // whose URL is null or empty is skipped silently.
        String bannerUrl = ((BannerCampaign) baseCampaign).getBannerUrl(size);


        if(!TextUtils.isEmpty(bannerUrl))
        {
            ImageRequest request = new ImageRequest(SdkConfig.context);
            request.setRequiredImageWidth(ScreenUtils.getScreenWidth(SdkConfig.context));
            request.setSuccessCallback(new BannerCallback(baseCampaign));
            request.setErrorCallback(new BannerCallback(baseCampaign));
            request.setTargetUrl(bannerUrl);
            request.setMaxCacheDurationMs(getCacheDuration(baseCampaign.getCampaignType()));

            // Banners use the default queue and are tagged with the campaign's own type, so a
            // BANNERAD campaign gets BANNER_CACHE_DURATION.
            AdAssetLoader.getInstance().enqueue(new CacheRequest(AdAssetLoader.getInstance().getDefaultQueue(), request,baseCampaign.getCampaignType()));

            DebugLogger.getInstance().log("tagResponse", "Url formed is :"+ bannerUrl );

        }



    }



    public void cacheMediaCampaign(BaseCampaign baseCampaign) {

        // A video campaign is skipped only when both image and video are cached, and interstitial,
        // icon and native campaigns when the main image is cached. Rewarded and banner campaigns
        // have no check and are requested again on every call.
        if(baseCampaign.getCampaignType() == CampaignType.VIDEOAD)
        {
            VideoCampaign campaign = ((VideoCampaign) baseCampaign);
            if(campaign.isCampaignMainImageCached() && campaign.isVideoCached())
            {
                campaign.setIsCampaignMainImageCached(true);
                campaign.setVideoCached(true);
                return;
            }
        }
        else if(baseCampaign.getCampaignType() == CampaignType.INTERSTITIALAD || baseCampaign.getCampaignType() == CampaignType.ICONAD || baseCampaign.getCampaignType() == CampaignType.NATIVEAD)
        {
            if(baseCampaign.isCampaignMainImageCached())
                return;
        }


        HashMap<String, Object> imagePathsMap = baseCampaign.getImagePathsMap();



        String sMediaUrl = "";
        // The video URL is read for VIDEOAD and REWARDEDAD only, so every other type takes the
        // image-only branch.
        if(baseCampaign.getCampaignType() == CampaignType.VIDEOAD)
            sMediaUrl = ((VideoCampaign) baseCampaign).getVideoUrl();
        else if(baseCampaign.getCampaignType() == CampaignType.REWARDEDAD)
            sMediaUrl = ((RewardedCampaign) baseCampaign).getVideoUrl();

        if (sMediaUrl == null || sMediaUrl.equals(""))
        {
            // In the image-only path, ImageCallback is used and each request keeps the campaign's
            // own type. For example, an INTERSTITIALAD campaign with two image keys queues two
            // requests tagged INTERSTITIALAD with DEFAULT_CACHE_DURATION.
            if (imagePathsMap.size() > 0) {
                Iterator it = imagePathsMap.entrySet().iterator();
                while (it.hasNext()) {

                    Map.Entry pair = (Map.Entry) it.next();
                    String sImageUrl = (String) pair.getKey();

                    ImageRequest request = new ImageRequest(SdkConfig.context);
                    request.setRequiredImageWidth(ScreenUtils.getScreenWidth(SdkConfig.context));
                    request.setSuccessCallback(new ImageCallback(baseCampaign));
                    request.setErrorCallback(new ImageCallback(baseCampaign));
                    request.setTargetUrl(sImageUrl);
                    request.setMaxCacheDurationMs(getCacheDuration(baseCampaign.getCampaignType()));

                    AdAssetLoader.getInstance().enqueue(new CacheRequest(AdAssetLoader.getInstance().getDefaultQueue(), request,baseCampaign.getCampaignType()));
                    DebugLogger.getInstance().log("tagResponse", "Url formed is :"+ sImageUrl );

                }
            }

        }
        else
        {
            if (imagePathsMap.size() > 0) {
                Iterator it = imagePathsMap.entrySet().iterator();
                while (it.hasNext()) {

                    Map.Entry pair = (Map.Entry) it.next();
                    String sImageUrl = (String) pair.getKey();

                    ImageRequest request = new ImageRequest(SdkConfig.context);
                    request.setRequiredImageWidth(ScreenUtils.getScreenWidth(SdkConfig.context));
                    request.setSuccessCallback(new MediaCallback(baseCampaign));
                    request.setErrorCallback(new MediaCallback(baseCampaign));
                    request.setTargetUrl(sImageUrl);
                    request.setMaxCacheDurationMs(getCacheDuration(baseCampaign.getCampaignType()));

                    // With a video present, images use MediaCallback and are tagged VIDEOAD even
                    // for a rewarded campaign, but the lifetime still comes from the campaign's
                    // type. A rewarded campaign here therefore gets REWARDED_CACHE_DURATION on the
                    // default queue, not the rewarded queue used by cacheRewardedCampaign.
                    AdAssetLoader.getInstance().enqueue(new CacheRequest(AdAssetLoader.getInstance().getDefaultQueue(), request,CampaignType.VIDEOAD));
                    DebugLogger.getInstance().log("tagResponse", "Url formed is :"+ sImageUrl );

                }
            }
            // The video request is queued after its images, each with its own enqueue call.
            VideoRequest request = new VideoRequest(SdkConfig.context);
            request.setTargetUrl(sMediaUrl);
            request.setSuccessCallback(new MediaCallback(baseCampaign));
            request.setErrorCallback(new MediaCallback(baseCampaign));
            request.setMaxCacheDurationMs(getCacheDuration(baseCampaign.getCampaignType()));

            AdAssetLoader.getInstance().enqueue(new CacheRequest(AdAssetLoader.getInstance().getDefaultQueue(), request,CampaignType.VIDEOAD));

        }



    }
    //Caching ALL sizes of banners for an ad

    public void cacheAllBannerSizes(BaseCampaign baseCampaign){

        // Makes one cacheBannerCampaign call per CABannerSize constant, so the campaign must be a
        // BannerCampaign and sizes without a URL are skipped.
        CABannerSize[] sizes = CABannerSize.values();
        for (CABannerSize s: sizes) {
            cacheBannerCampaign(baseCampaign,s);

        }
    }


}
