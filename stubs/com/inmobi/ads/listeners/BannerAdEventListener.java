/*
 * Stand-in for the InMobi SDK's banner listener (see com.inmobi.sdk.InMobiSdk).
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

/**
 * Callbacks default to no-ops; subclasses override only events they need.
 */
public abstract class BannerAdEventListener {

    public void onAdFetchSuccessful(InMobiBanner banner, AdMetaInfo adMetaInfo) {
    }

    public void onAdLoadSucceeded(InMobiBanner banner, AdMetaInfo adMetaInfo) {
    }

    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
    }

    public void onAdClicked(InMobiBanner banner, Map<Object, Object> params) {
    }
}
