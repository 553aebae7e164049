/*
 * Loads InMobi banners and places them into the mediation layer's banner container. initialize
 * checks the configured appID and asks the shared CAInmobi to start the SDK, with this object as
 * its listener. loadBanner parks a request in pendingRequest while the SDK is still starting or
 * another load is in flight. onAdNetworkInitialized or the current load's callback then replays
 * the parked request through loadRecentBanner. A load that succeeds before any banner was shown is
 * marked Completed, reported to DraviZa and placed by showBanner, while later loads are reported
 * as refresh shows.
 */
package com.draviza.mediation.inmobi;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.draviza.mediation.BannerAdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.BannerSize;
import com.draviza.mediation.constants.RequestState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class CAInmobiBannerAd extends BannerAdNetwork implements AdNetworkInitializeListener {

    private BannerAdEventListener bannerAdEventListener;
    /**
     * Holds the single live InMobi view, which each load replaces and destroyBanner releases.
     */
    private InMobiBanner bannerView;

    @Override
    public boolean initialize(boolean userGDPRConsent, Activity _activity) {
        // An empty appID or the value -1 means the network is not configured, so the current flag
        // is returned unchanged and no startup is requested.
        if (TextUtils.isEmpty(adIDs.get("appID"))
                || adIDs.get("appID").trim().equals("-1")) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "Failed to call initialize", adIDs.get("appID"));
            return isInitialized;
        }
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "called ", adIDs.get("appID"));

        // isInitialized records that startup was requested, not that it finished. It is set before
        // the asynchronous init so repeated calls do not request it again.
        if (!isInitialized) {
            isInitialized = true;
            // When CAInmobi already reports itself initialized, its initialize is skipped and this
            // adapter is not added as a listener.
            if (!CAInmobi.Instance().isInitialized()) {
                CAInmobi.Instance().initialize(_activity, adIDs.get("appID"), userGDPRConsent, this);
            }
        }

        return isInitialized;
    }

    @Override
    public void loadBanner(final Activity _activity, final CAMediatedBannerView mediatedBannerView, final BannerSize pendingBannerSize) {

        // Without a startup request there is nothing to wait for, so the failure goes straight to
        // DraviZa.
        if (!isInitialized) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", networkName + " not initialized", "");
            DraviZa.Instance().onBannerAdLoadFailed(AdNetworkName.INMOBIBANNERAD, _activity, mediatedBannerView);
            return;
        }
        // The SDK is still starting, so the activity, size and container are saved.
        // onAdNetworkInitialized later replays the request or fails it.
        if (!CAInmobi.Instance().isInitialized()) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", "adding in pending ", "");
            pendingRequest.isPending = true;
            pendingActivity = _activity;
            this.pendingBannerSize = pendingBannerSize;
            this.pendingMediatedBannerView = mediatedBannerView;
            return;
        }

        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "loadBanner", "ADUNIT_ID", adIDs.get("adUnitID"));

        if (!isBannerSizeSupported(pendingBannerSize)) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "loadBanner", pendingBannerSize + " is not supported", "");
            DraviZa.Instance().onBannerAdLoadFailed(AdNetworkName.INMOBIBANNERAD, _activity, mediatedBannerView);
            return;
        }
        // If adUnitID does not parse as a long, placementID stays 0 and the load still goes ahead
        // with that value.
        long placementID = 0;
        try {
            placementID = Long.parseLong(adIDs.get("adUnitID"));
        } catch (Exception e) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", "called ", "Unable To Parse Interstitial Video Plcement ");
        }

        // Only one load may be in flight at a time. A newer request overwrites any earlier parked
        // one and is replayed when the current load's callback fires.
        if (adRequestState == RequestState.Requested) {
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "requestAd", "adding in recent requests for ", "" + networkName);
            pendingRequest.isPending = true;
            pendingActivity = _activity;
            this.pendingBannerSize = pendingBannerSize;
            this.pendingMediatedBannerView = mediatedBannerView;
            return;
        }
        // The view is built from the application context rather than the activity.
        bannerView = new InMobiBanner(_activity.getApplicationContext(), placementID);
        // For example, Banner is 320x50 dp, which on a screen with density 2.0 becomes 640x100 px,
        // aligned to the bottom and centred.
        setBannerLayoutParams(bannerView, getAdSize(pendingBannerSize), _activity);

        bannerAdEventListener = new BannerAdEventListener() {

            @Override
            public void onAdFetchSuccessful(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
                CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onAdFetchSuccessful Callback", "", "");
            }

            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
                // A newer request arrived during this load, so this result is thrown away and the
                // parked request is loaded instead. Setting Failed first keeps the Requested guard
                // in loadBanner from parking the replay again.
                if (pendingRequest.isPending) {
                    adRequestState = RequestState.Failed;
                    destroyBanner();
                    loadRecentBanner();
                } else {
                    CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onAdLoadSucceeded Callback", "", "");
                    // After the first showBanner, a successful load is reported as a refresh show
                    // and raises the container's refresh event instead of going through
                    // showBanner.
                    if (isShown) {
                        onShowSuccess(true);
                        if(mediatedBannerView.getBannerListener() != null){
                            mediatedBannerView.getBannerListener().onBannerAdRefreshEvent();
                        }
                    } else {
                        // Completed must be set before showBanner, which does nothing in any other
                        // state.
                        adRequestState = RequestState.Completed;
                        DraviZa.Instance().onAdLoadSuccess(AdNetworkName.INMOBIBANNERAD, AdFormat.BANNER);
                        showBanner(_activity, mediatedBannerView);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus
                    inMobiAdRequestStatus) {
                // A failure of a superseded load is not reported; the parked request is tried
                // instead.
                if (pendingRequest.isPending) {
                    adRequestState = RequestState.Failed;
                    destroyBanner();
                    loadRecentBanner();
                } else {
                    CALogManager.Instance().Log(CALogManager.LogType.ERROR, getClass().getSimpleName(), "onAdLoadFailed Callback", "Failed to load ad with error", inMobiAdRequestStatus.getMessage());

                    adRequestState = RequestState.Failed;
                    DraviZa.Instance().onBannerAdLoadFailed(AdNetworkName.INMOBIBANNERAD, _activity, mediatedBannerView);
                }
            }

            // A click is passed to DraviZa and also to the container's listener when one is set.
            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                DraviZa.Instance().onBannerAdClick(CAInmobiBannerAd.this);
                if(mediatedBannerView.getBannerListener() != null){
                    mediatedBannerView.getBannerListener().onBannerAdClickEvent();
                }
            }
        };
        bannerView.setListener(bannerAdEventListener);
        // The state is set before load() so that a second loadBanner call during this request gets
        // parked rather than starting another view.
        adRequestState = RequestState.Requested;
        bannerView.load();

    }

    public boolean showBanner(Activity _activity, CAMediatedBannerView mediatedBannerView) {
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "showBanner", "called ", "");

        // Returns false and changes nothing unless a loaded banner is waiting and a container is
        // given.
        if (bannerView != null && adRequestState == RequestState.Completed) {
            if (mediatedBannerView != null) {
                // Removes whatever banner the container held before adding the new view.
                mediatedBannerView.destroyBanner();
                updateHashtable(mediatedBannerView, _activity);

                mediatedBannerView.addView(bannerView);
                if(mediatedBannerView.getBannerListener() != null){
                    mediatedBannerView.getBannerListener().onBannerAdShownEvent();
                }

                onShowSuccess(false);
                isShown = true;
                // Idle after a show lets the next loadBanner start a fresh request.
                adRequestState = RequestState.Idle;
                return true;

            }
        }
        return false;
    }

    @Override
    public boolean isBannerSizeSupported(BannerSize bannerSize) {

        // These cases must match those in getAdSize, and any other size fails in loadBanner before
        // a view is created.
        switch (bannerSize) {
            case Banner:
            case LargeBanner:
            case MediumRectangle:
            case IABBanner:
            case Leaderboard:
                return true;

            default:
                return false;

        }
    }


    /**
     * Width and height are in dp. Since loadBanner rejects unsupported sizes first, the default
     * case is not reached from there.
     */
    private InmobiAdSize getAdSize(BannerSize bannerSize) {
        switch (bannerSize) {
            case Banner:
                return new InmobiAdSize(320, 50);

            case LargeBanner:
                return new InmobiAdSize(320, 100);

            case MediumRectangle:
                return new InmobiAdSize(300, 250);

            case IABBanner:
                return new InmobiAdSize(468, 60);
            case Leaderboard:
                return new InmobiAdSize(728, 90);
            default:
                return new InmobiAdSize(320, 50);
        }

    }


    @Override
    public void onAdNetworkInitialized(boolean success) {
        // Acts only when a request was parked. On failure the parked request is dropped and
        // reported as failed, using the saved activity and container.
        if (pendingRequest.isPending) {
            if (success) {
                loadRecentBanner();
            } else {
                pendingRequest.isPending = false;
                DraviZa.Instance().onBannerAdLoadFailed(AdNetworkName.INMOBIBANNERAD, pendingActivity, pendingMediatedBannerView);
            }
        }
    }

    /**
     * Holds one banner size in dp, which setBannerLayoutParams converts to pixels.
     */
    private class InmobiAdSize {
        private int width;
        private int height;

        public InmobiAdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }


    private void setBannerLayoutParams(InMobiBanner bannerView, InmobiAdSize adSize, Activity activity) {
        int width = adSize.getWidth();
        int height = adSize.getHeight();

        int widthPixel = toPixelUnits(width, activity);
        int heightPixel = toPixelUnits(height, activity);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(widthPixel, heightPixel);
        // For positioning the ad at the bottom and center of the screen.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerView.setLayoutParams(layoutParams);
    }

    /**
     * Multiplies by the screen density and rounds, so 250 dp at density 2.75 gives 687.5, which
     * rounds to 688 px.
     */
    private int toPixelUnits(int dipUnit, Activity activity) {

        float density = activity.getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }

    /**
     * isRefreshCall is true for loads after the first show and false for the first placement by
     * showBanner.
     */
    private void onShowSuccess(boolean isRefreshCall) {
        DraviZa.Instance().onBannerAdShowSuccess(this, isRefreshCall);
    }



    @Override
    public void destroyBanner() {
        // Setting the field to null makes repeated calls do nothing and keeps showBanner from
        // adding a destroyed view.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
