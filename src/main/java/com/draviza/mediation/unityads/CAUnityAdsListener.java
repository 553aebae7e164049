package com.draviza.mediation.unityads;

import com.unity3d.ads.UnityAds;

/**
 * Hears the start and finish of the Unity Ads that are shown, through {@link CAUnityAdsManager}.
 */
public interface CAUnityAdsListener {

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);
}
