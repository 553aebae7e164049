/*
 * Stand-in for the Unity Ads SDK's init listener (see UnityAds.java).
 */
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {

    void onInitializationComplete();

    void onInitializationFailed(String message);
}
