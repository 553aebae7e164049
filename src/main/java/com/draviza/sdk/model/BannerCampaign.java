/*
 * A BANNERAD campaign mapping each banner size to its image URL; getBannerUrl returns null for a
 * size the map lacks.
 */
package com.draviza.sdk.model;

import com.draviza.sdk.bannerads.CABannerSize;

import java.util.Map;

public class BannerCampaign extends BaseCampaign {

    private final Map<CABannerSize, String> bannerUrls;

    public BannerCampaign(Map<CABannerSize, String> bannerUrls) {
        super(CampaignType.BANNERAD);
        this.bannerUrls = bannerUrls;
    }

    public String getBannerUrl(CABannerSize size) {
        return bannerUrls.get(size);
    }
}
