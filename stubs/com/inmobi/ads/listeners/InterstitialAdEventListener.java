/*
 * Stand-in for the InMobi SDK's interstitial listener (see com.inmobi.sdk.InMobiSdk).
 */
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

/**
 * Each callback, rewards included, defaults to a no-op for subclasses to override.
 */
public abstract class InterstitialAdEventListener {

    public void onAdLoadSucceeded(InMobiInterstitial interstitial, AdMetaInfo adMetaInfo) {
    }

    public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
    }

    public void onAdDisplayed(InMobiInterstitial interstitial, AdMetaInfo adMetaInfo) {
    }

    public void onAdDismissed(InMobiInterstitial interstitial) {
    }

    public void onAdClicked(InMobiInterstitial interstitial, Map<Object, Object> params) {
    }

    public void onRewardsUnlocked(InMobiInterstitial interstitial, Map<Object, Object> rewards) {
    }
}
