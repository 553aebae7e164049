/*
 * Adapts an InMobi rewarded ad, loaded through the SDK's InMobiInterstitial class, to the
 * mediation layer's AdNetwork contract. initialize keeps the activity and starts the shared
 * CAInmobi setup once with this adapter as listener. requestAd fails fast when the adapter isn't
 * set up, parks one request until onAdNetworkInitialized runs, or builds and loads a new ad from
 * the numeric adUnitID. rewardedAdEventListener reports events to DraviZa as
 * INMOBIREWARDEDVIDEO/REWARDED, including onRewardsUnlocked as a completed rewarded video, and
 * updates adRequestState.
 */
package com.draviza.mediation.inmobi;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class CAInmobiRewardedVideo extends AdNetwork implements AdNetworkInitializeListener {

    /**
     * Rewarded ads use the SDK's interstitial class; a new instance replaces this on every load.
     */
    private InMobiInterstitial rewardedAd;
    /**
     * Set in initialize and passed to each new ad in requestAd; null until initialize has run.
     */
    private Activity _activity;
    @Override
    public boolean initialize(boolean isManualInitialize, Activity activity) {
        _activity = activity;
        // TextUtils.isEmpty covers null, so a missing, empty or "-1" app ID logs and returns the
        // current flag without starting setup.
        if(!TextUtils.isEmpty(adIDs.get("appID")) && !adIDs.get("appID").trim().equals("-1")){
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(),"initialize","called ",adIDs.get("appID"));

            if (!isInitialized) {
                // Marked true as soon as setup starts; readiness of the shared SDK is a separate
                // check in requestAd.
                isInitialized=true;
                // Skipped when another InMobi adapter has already set up the shared SDK, so later
                // calls just return true.
                if (!CAInmobi.Instance().isInitialized())
                {
                    CAInmobi.Instance().initialize(activity,adIDs.get("appID"), isManualInitialize,this);
                }
            }

        }
        else
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(),"initialize","Failed to call initialize",adIDs.get("appID"));
        }
        return isInitialized;

    }

    @Override
    public void requestAd(PlaceholderName placeholderName) {
        // Without a prior successful initialize the request fails immediately instead of waiting.
        if(!isInitialized) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(),"requestAd" ,networkName +" not initialized", "");
            DraviZa.Instance().onAdLoadFailed(AdNetworkName.INMOBIREWARDEDVIDEO, AdFormat.REWARDED);
            return ;
        }
        if (!CAInmobi.Instance().isInitialized())
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(),"requestAd" ,"adding in pending ", "");
            // Only the latest placeholder survives if several requests arrive before the SDK is
            // ready.
            pendingRequest.isPending=true;
            pendingRequest.placeholderName=placeholderName;
            return ;
        }
        if(!TextUtils.isEmpty(adIDs.get("adUnitID"))  && !adIDs.get("adUnitID").trim().equals("-1"))
        {
            adRequestState= RequestState.Requested;

            // Stays 0 when parsing fails; the failure is only logged and the load still goes ahead
            // with that value.
            long adUnitID=0;
            try {
                adUnitID = Long.parseLong(adIDs.get("adUnitID"));
            }catch(Exception e)
            {
                CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(),"requestAd","called ", "Unable To Parse Interstitial Video Plcement ");
            }
            // Each request drops the previous ad object and loads a new one; outcomes come back
            // through rewardedAdEventListener.
            rewardedAd = new InMobiInterstitial(_activity, adUnitID, rewardedAdEventListener);
            rewardedAd.load();
        }
        else
        {
            CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(),"requestAd","Failed to call requestAd",adIDs.get("appID"));
            DraviZa.Instance().onAdLoadFailed(AdNetworkName.INMOBIREWARDEDVIDEO, AdFormat.REWARDED);

        }

    }

    @Override
    public boolean showAd(Activity activity) {
        // False when nothing was loaded yet or the latest ad isn't ready; the activity argument is
        // not used for display.
        if(rewardedAd!=null && rewardedAd.isReady()) {
            rewardedAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isAdAvailable(PlaceholderName placeholderName) {
        // Ignores the placeholder; availability is only the newest ad's ready state.
        if(rewardedAd!=null)
        {
            return rewardedAd.isReady();
        }
        return false;
    }

    @Override
    public void onAdNetworkInitialized(boolean success) {
        // Only a request parked while the shared SDK was starting is acted on.
        if(pendingRequest.isPending)
        {
            // Cleared first so a replay can't run the same request twice.
            pendingRequest.isPending=false;
            if(success)
            {
                CALogManager.Instance().Log(CALogManager.LogType.INFO,getClass().getSimpleName(),"onNetworkManagerInitialized", "requestAd called for pending placeholder ", ""+pendingRequest.placeholderName);

                requestAd(pendingRequest.placeholderName);
            }
            else
            {
                // A failed SDK setup turns the parked request into a load failure for the
                // mediator.
                DraviZa.Instance().onAdLoadFailed(AdNetworkName.INMOBIREWARDEDVIDEO, AdFormat.REWARDED);
            }
        }
    }



    /**
     * One listener for every rewarded ad this adapter loads; it updates adRequestState and
     * forwards each event to DraviZa.
     */
    private InterstitialAdEventListener rewardedAdEventListener = new InterstitialAdEventListener() {

        // Logs only; no state or DraviZa call.
        public void onAdFetchSuccessful(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onAdFetchSuccessful Callback", "", "");
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial,@NonNull AdMetaInfo adMetaInfo) {
            // Completed is set before the success notice so the mediator sees the final state.
            adRequestState=RequestState.Completed;
            DraviZa.Instance().onAdLoadSuccess(AdNetworkName.INMOBIREWARDEDVIDEO, AdFormat.REWARDED);
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial,@NonNull AdMetaInfo adMetaInfo) {
            DraviZa.Instance().onAdShowSuccess(AdNetworkName.INMOBIREWARDEDVIDEO,AdFormat.REWARDED);
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            DraviZa.Instance().onAdClosed(AdNetworkName.INMOBIREWARDEDVIDEO,AdFormat.REWARDED);
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            DraviZa.Instance().onAdClick(AdNetworkName.INMOBIREWARDEDVIDEO, AdFormat.REWARDED);
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewards) {
            // The rewards map is not read; any unlock is reported only as the rewarded video being
            // completed.
            DraviZa.Instance().onRewardedVideoAdCompleted(AdNetworkName.INMOBIREWARDEDVIDEO);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            CALogManager.Instance().Log(CALogManager.LogType.ERROR, getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", inMobiAdRequestStatus.getMessage());
            // Failed marks the attempt as finished so it isn't taken as still Requested.
            adRequestState= RequestState.Failed;
            DraviZa.Instance().onAdLoadFailed(AdNetworkName.INMOBIREWARDEDVIDEO, AdFormat.REWARDED);
        }

    };

}
