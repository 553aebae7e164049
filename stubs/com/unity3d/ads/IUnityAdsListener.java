/*
 * Stand-in for the Unity Ads SDK's show listener (see UnityAds.java).
 */
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);
}
