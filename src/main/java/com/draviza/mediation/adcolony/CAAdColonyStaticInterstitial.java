/*
 * Adapts AdColony interstitials to the mediation layer's AdNetwork contract. initialize reads the
 * zone and app IDs from adIDs and starts the shared CAAdColonyManager when it is not yet running.
 * requestAd then asks AdColony for an interstitial, and the inner listener reports fill, failure,
 * open, click and close back to DraviZa. adRequestState moves from Requested to Completed or
 * Failed through the listener. showAd and isAdAvailable depend on the interstitial the listener
 * stores, so a request must fill before an ad can be shown.
 */
package com.draviza.mediation.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.draviza.mediation.AdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.helper.DeviceUtils;

/**
 * Extension class for Adcolony Interstitial Ads.
 */
public class CAAdColonyStaticInterstitial extends AdNetwork
{
	/**
	 * Set only by onRequestFilled, so it stays null until the first fill and showAd returns false
	 * until then.
	 */
	AdColonyInterstitial mInterstitialAd = null;
	String interstitialZoneID = null;

	@Override
	public boolean initialize(boolean isTestDevice, Activity activityObj)
	{
		// The zone ID is used both to request the ad and to filter every listener callback.
		this.interstitialZoneID = adIDs.get("adUnitID");

		String adAppID = adIDs.get("appID");
		if(isValidId(interstitialZoneID) && isValidId(adAppID))
		{
			CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize","called ", adIDs.get("appID"));
			// isInitialized() also checks the manager, so this flag alone does not make the
			// adapter ready.
			isInitialized = true;
			// The manager is a singleton, and this guard starts it only when it reports that it is
			// not initialized, so a second adapter reuses it.
			if(!CAAdColonyManager.Instance().isInitialized())
			{
				// Passes this unit's zone and the three extra IDs along with the app ID and the
				// test flag.
				CAAdColonyManager.Instance().initialize(activityObj, adAppID, isTestDevice, adIDs.get("adUnitID"),adIDs.get("extraID_1"),adIDs.get("extraID_2"),adIDs.get("extraID_3"));
			}
		}
		else
			CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "Failed to call initialize", adIDs.get("appID"));

		// Returns false when either ID fails isValidId, but the flag is never reset, so after one
		// success a later failing call still returns true.
		return isInitialized;
	}

	@Override
	public boolean isInitialized()
	{
		return isInitialized && CAAdColonyManager.Instance().isInitialized() ;
	}

	@Override
	public void requestAd(PlaceholderName placeholderName)
	{
		// Without an earlier successful initialize, the failure is reported to DraviZa at once and
		// no SDK request is made.
		if (!isInitialized)
		{
			CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", networkName + " not initialized", "");

			DraviZa.Instance().onAdLoadFailed(AdNetworkName.ADCOLONYSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
			return;
		}
		CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "ADAPP_ID",adIDs.get("appID") + " & AD_UNIT_ID : " + interstitialZoneID);
		// Set before the SDK call, so isAdAvailable reports false until onRequestFilled marks the
		// request Completed.
		adRequestState = RequestState.Requested;
		AdColony.requestInterstitial(interstitialZoneID,new AdColonyInterstitialAdListener());
	}

	@Override
	public boolean showAd(Activity activityObj)
	{
		if (mInterstitialAd != null)
		{
			mInterstitialAd.show();
			return true;
		}
		return false;
	}

	@Override
	public boolean isAdAvailable(PlaceholderName placeholderName) {
		return mInterstitialAd != null && adRequestState == RequestState.Completed;
	}


	/**
	 * Each callback ignores events whose zone ID differs from interstitialZoneID and forwards the
	 * rest to DraviZa under ADCOLONYSTATICINTERSTITIAL and STATICINTERSTITIAL.
	 */
	private class AdColonyInterstitialAdListener extends AdColonyInterstitialListener
	{
		@Override
		public void onRequestFilled(AdColonyInterstitial interstitial) {

			if (interstitial.getZoneID().equals(interstitialZoneID))
			{
				// Replaces any earlier interstitial, so showAd plays the most recent fill.
				mInterstitialAd = interstitial;
				adRequestState = RequestState.Completed;
				DraviZa.Instance().onAdLoadSuccess(AdNetworkName.ADCOLONYSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
			}
		}

		@Override
		public void onRequestNotFilled(AdColonyZone zone) {
			if (zone.getZoneID().equals(interstitialZoneID))
			{
				// mInterstitialAd is left as it was, but isAdAvailable still returns false because
				// the state is no longer Completed.
				adRequestState = RequestState.Failed;
				DraviZa.Instance().onAdLoadFailed(AdNetworkName.ADCOLONYSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
				CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", "");
				super.onRequestNotFilled(zone);
			}
		}

		@Override
		public void onClicked(AdColonyInterstitial interstitial) {

			if (interstitial.getZoneID().equals(interstitialZoneID))
			{
				DraviZa.Instance().onAdClick(AdNetworkName.ADCOLONYSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
				super.onClicked(interstitial);
				}
		}

		@Override
		public void onClosed(AdColonyInterstitial interstitial) {

			if (interstitial.getZoneID().equals(interstitialZoneID))
			{
				DraviZa.Instance().onAdClosed(AdNetworkName.ADCOLONYSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
				super.onClosed(interstitial);
			}
		}

		@Override
		public void onOpened(AdColonyInterstitial interstitial) {

			if (interstitial.getZoneID().equals(interstitialZoneID))
			{
				// DraviZa counts the SDK's open event as a successful show, not the showAd call
				// itself.
				DraviZa.Instance().onAdShowSuccess(AdNetworkName.ADCOLONYSTATICINTERSTITIAL, AdFormat.STATICINTERSTITIAL);
				super.onOpened(interstitial);
			}
		}
	}
}
