/*
 * Adapts Unity Ads to the mediation layer's AdNetwork contract for a static interstitial that
 * loads and shows the fixed placement "static". initialize registers this object with the shared
 * CAUnityAdsManager and starts the SDK, passing itself as the callback, but only if the manager is
 * not already up. A requestAd made while the manager is still starting is parked in pendingRequest
 * and replayed from onAdNetworkInitialized. Otherwise requestAd calls UnityAds.load. Load,
 * show-start and finish events are passed on to DraviZa as load success or failure, show success
 * and close for the static interstitial format.
 */
package com.draviza.mediation.unityads;

import android.app.Activity;
import android.text.TextUtils;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public class CAUnityAdsStaticInterstitial  extends AdNetwork implements IUnityAdsLoadListener, CAUnityAdsListener, AdNetworkInitializeListener {

    /**
     * Placement id used for every load, readiness check and show; requestAd's placeholder argument
     * never replaces it.
     */
    private String interstitialPlacementId = "static";

    @Override
    public boolean initialize(boolean isTestMode, Activity activity) {
        // A null or empty app id, or one that trims to "-1", skips setup entirely, so the method
        // returns whatever isInitialized already held, false on a first call.
        if (!TextUtils.isEmpty(adIDs.get("appID")) && !adIDs.get("appID").trim().equals("-1")) {
            if (!isInitialized) {
                CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "initialize", "called ", adIDs.get("appID"));
                CAUnityAdsManager.Instance().addListener(this);
                // The local flag is set before the manager finishes starting, so a true return
                // means setup was begun, not completed; isInitialized() checks both flags.
                isInitialized = true;
                if(!CAUnityAdsManager.Instance().isInitialized())
                    CAUnityAdsManager.Instance().initialize(activity,adIDs.get("appID"), this);
            }
        } else {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "initialize", "Failed to call initialize", adIDs.get("appID"));
        }
        return isInitialized;
    }

    @Override
    public boolean isInitialized() {
        return isInitialized  && CAUnityAdsManager.Instance().isInitialized();
    }

    @Override
    public void requestAd(PlaceholderName placementName) {
        // Without initialize there is no manager registration, so the request fails at once rather
        // than waiting.
        if ( !isInitialized) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "requestAd", networkName + " not initialized", "");
            DraviZa.Instance().onAdLoadFailed(AdNetworkName.UNITYADSSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
            return;
        }
        if(!CAUnityAdsManager.Instance().isInitialized())
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "requestAd", "adding in pending ","");
            // There is only one pending slot: a second request before the manager is ready
            // overwrites the placeholder, and nothing is reported until onAdNetworkInitialized
            // runs.
            pendingRequest.isPending = true;
            pendingRequest.placeholderName = placementName;
            return;
        }
        CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "requestAd", "called ", adIDs.get("appID"));
        adRequestState = RequestState.Requested;
        UnityAds.load(interstitialPlacementId, this);
    }

    @Override
    public boolean showAd(Activity activity) {
        // When the placement is not ready this returns false without telling DraviZa; show results
        // arrive later through onUnityAdsStart and onUnityAdsFinish.
        if(UnityAds.isReady(interstitialPlacementId))
        {
            UnityAds.show(activity, interstitialPlacementId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAdAvailable(PlaceholderName placeholderName) {
        if(UnityAds.isReady(interstitialPlacementId))
            return true;
        return false;
    }



    @Override
    public void onUnityAdsAdLoaded(String placementId) {
        adRequestState = RequestState.Completed;
        DraviZa.Instance().onAdLoadSuccess(AdNetworkName.UNITYADSSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
    }

    @Override
    public void onUnityAdsFailedToLoad(String placementId) {
        adRequestState = RequestState.Failed;
        DraviZa.Instance().onAdLoadFailed(AdNetworkName.UNITYADSSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        // Start and finish events come through the manager's listener list, so they are filtered
        // to this placement id.
        if(placementId.equals(interstitialPlacementId))
            DraviZa.Instance().onAdShowSuccess(AdNetworkName.UNITYADSSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // Every finish state, including skipped or errored, is reported as a close.
        if(placementId.equals(interstitialPlacementId))
            DraviZa.Instance().onAdClosed(AdNetworkName.UNITYADSSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
    }

    @Override
    public void onAdNetworkInitialized(boolean status) {
        // The pending flag is cleared before retrying so the request is replayed once; if the
        // manager still reports not initialized, requestAd parks it again.
        if(pendingRequest.isPending) {
            pendingRequest.isPending = false;
            if (status) {
                CALogManager.Instance().Log(CALogManager.LogType.INFO, this.getClass().getSimpleName(), "onNetworkManagerInitialized", "requestAd called for pending placeholder ", "" + pendingRequest.placeholderName);
                requestAd(pendingRequest.placeholderName);
            } else {
                DraviZa.Instance().onAdLoadFailed(AdNetworkName.UNITYADSSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
            }
        }
    }
}
