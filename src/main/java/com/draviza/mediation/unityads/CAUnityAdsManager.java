/*
 * Keeps one lazily created manager, registered once with Unity Ads as its show listener.
 * initialize records each distinct init listener and starts Unity Ads only from None or
 * InitFailed, so a call while a start is running just joins it. Completion or failure sets the
 * state, then tells every recorded listener through notifyInitialized. Show start and finish
 * events pass to every CAUnityAdsListener added.
 */
package com.draviza.mediation.unityads;

import android.app.Activity;

import com.draviza.mediation.AdNetworkManager;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.constants.AdNetworkState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Initializes the Unity Ads SDK once, or again after a start that failed, and hands the start and finish of its shows to each {@link CAUnityAdsListener}.
 */
public class CAUnityAdsManager extends AdNetworkManager implements IUnityAdsInitializationListener, IUnityAdsListener {

    private static CAUnityAdsManager _instance = null;
    private final List<CAUnityAdsListener> unityAdsListeners = new ArrayList<>();

    /**
     * UnityAds.addListener runs only when the instance is created, so the manager is registered
     * once.
     */
    public static CAUnityAdsManager Instance() {
        if (_instance == null) {
            _instance = new CAUnityAdsManager();
            UnityAds.addListener(_instance);
        }
        return _instance;
    }

    /**
     * The contains check keeps a listener from hearing an event twice.
     */
    public void addListener(CAUnityAdsListener listener) {
        if (!unityAdsListeners.contains(listener)) {
            unityAdsListeners.add(listener);
        }
    }

    public void initialize(Activity activity, String gameID, AdNetworkInitializeListener adNetworkInitializeListener) {
        // Listeners stay recorded, so a retry after a failure tells them its outcome as well.
        if (!adNetworkInitializeListeners.contains(adNetworkInitializeListener)) {
            adNetworkInitializeListeners.add(adNetworkInitializeListener);
        }
        if (myState == AdNetworkState.None || myState == AdNetworkState.InitFailed) {
            // Set before the call, so a second initialize during the start does not start again,
            // and a callback that comes back at once still has the last word on the state.
            myState = AdNetworkState.Initializing;
            UnityAds.initialize(activity, gameID, this);
        }
    }

    @Override
    public void onInitializationComplete() {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onSuccess initialize", "", "");
        // The state comes first because notifyInitialized reports isInitialized(), which reads it.
        myState = AdNetworkState.InitSucceeded;
        notifyInitialized();
    }

    @Override
    public void onInitializationFailed(String message) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onError initialize", "", message);
        // InitFailed lets the next initialize call start Unity Ads again.
        myState = AdNetworkState.InitFailed;
        notifyInitialized();
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        for (CAUnityAdsListener listener : unityAdsListeners) {
            listener.onUnityAdsStart(placementId);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        for (CAUnityAdsListener listener : unityAdsListeners) {
            listener.onUnityAdsFinish(placementId, finishState);
        }
    }
}
