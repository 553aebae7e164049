/*
 * Drives InMobi, AdColony and Unity Ads adapters through Robolectric's main looper and checks the
 * ad events DraviZa logs, in order. Before each test the managers' singletons and the Unity Ads
 * listener list are reset, then a fresh activity is built and DraviZa started. Tests build an
 * adapter with ids, initialize, request and show it, calling idle() between steps so posted
 * callbacks run. They cover full-screen lifecycles, banners landing in the mediated view with
 * refresh, click and destroy, and load failures from bad ids, failed starts and failed loads.
 */
package com.draviza.mediation;

import static com.draviza.mediation.TestSupport.forget;
import static com.draviza.mediation.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.draviza.mediation.adcolony.CAAdColonyManager;
import com.draviza.mediation.adcolony.CAAdColonyStaticInterstitial;
import com.draviza.mediation.bannerads.CAMediatedBannerView;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.BannerSize;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.inmobi.CAInmobi;
import com.draviza.mediation.inmobi.CAInmobiBannerAd;
import com.draviza.mediation.inmobi.CAInmobiInterstitial;
import com.draviza.mediation.inmobi.CAInmobiRewardedVideo;
import com.draviza.mediation.unityads.CAUnityAdsManager;
import com.draviza.mediation.unityads.CAUnityAdsStaticInterstitial;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private static final PlaceholderName PLACEHOLDER = PlaceholderName.Default;
    private Activity activity;
    private final List<String> bannerEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Aimed at each manager's _instance, so a state such as InitSucceeded or InitFailed from
        // one test does not carry into the next.
        forget(CAInmobi.class, "_instance");
        forget(CAAdColonyManager.class, "_instance");
        forget(CAUnityAdsManager.class, "_instance");
        // the Unity Ads stand-in outlives a test: the managers of earlier tests stop hearing its shows
        java.lang.reflect.Field unityAdsListeners = UnityAds.class.getDeclaredField("listeners");
        unityAdsListeners.setAccessible(true);
        ((List<?>) unityAdsListeners.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraviZa.Instance().initialize(activity, false);
    }

    /**
     * Sets only the network name, appID and adUnitID, and returns the same instance typed as
     * passed, so tests can call subclass methods.
     */
    private static <T extends BaseAdNetwork> T adapter(T adapter, AdNetworkName networkName, String appID, String adUnitID) {
        adapter.networkName = networkName;
        adapter.adIDs.put("appID", appID);
        adapter.adIDs.put("adUnitID", adUnitID);
        return adapter;
    }

    /**
     * Runs the tasks already due on the main looper; the clock does not advance.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad events DraviZa heard, in order. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // A CALogManager line is className | method | message+value, so "DraviZa | onAdLoadSuccess
        // | INMOBIINTERSTITIAL INTERSTITIAL" becomes "onAdLoadSuccess | INMOBIINTERSTITIAL
        // INTERSTITIAL".
        for (String line : logged("DraviZa | on")) {
            events.add(line.substring("DraviZa | ".length()));
        }
        return events;
    }

    private void initializeRequestAndShow(AdNetwork ad) {
        // Must report true even though the request follows before any posted start callback has
        // run.
        assertTrue(ad.initialize(false, activity));
        ad.requestAd(PLACEHOLDER);
        idle();
        // Checked only after idle(), once the load callbacks have been delivered.
        assertTrue(ad.isAdAvailable(PLACEHOLDER));
        assertTrue(ad.showAd(activity));
        // Lets the show, reward and close callbacks run before the caller reads the events.
        idle();
    }

    @Test
    public void adColonyInterstitialLoadsShowsAndCloses() {
        initializeRequestAndShow(adapter(new CAAdColonyStaticInterstitial(), AdNetworkName.ADCOLONYSTATICINTERSTITIAL, "app7", "zone1"));
        assertEquals(List.of("onAdLoadSuccess | ADCOLONYSTATICINTERSTITIAL STATICINTERSTITIAL",
                "onAdShowSuccess | ADCOLONYSTATICINTERSTITIAL STATICINTERSTITIAL",
                "onAdClosed | ADCOLONYSTATICINTERSTITIAL STATICINTERSTITIAL"), events());
    }

    @Test
    public void inmobiInterstitialRequestedBeforeInitLoadsOnceInitSucceedsAndShows() {
        // Per its name, the request is made before InMobi's start completes and loads once the
        // start succeeds.
        initializeRequestAndShow(adapter(new CAInmobiInterstitial(), AdNetworkName.INMOBIINTERSTITIAL, "account", "1234"));
        assertEquals(List.of("onAdLoadSuccess | INMOBIINTERSTITIAL INTERSTITIAL",
                "onAdShowSuccess | INMOBIINTERSTITIAL INTERSTITIAL",
                "onAdClosed | INMOBIINTERSTITIAL INTERSTITIAL"), events());
    }

    @Test
    public void inmobiRewardedVideoRewardsTheUser() {
        initializeRequestAndShow(adapter(new CAInmobiRewardedVideo(), AdNetworkName.INMOBIREWARDEDVIDEO, "account", "1234"));
        // A rewarded show adds a completion event between show and close.
        assertEquals(List.of("onAdLoadSuccess | INMOBIREWARDEDVIDEO REWARDED",
                "onAdShowSuccess | INMOBIREWARDEDVIDEO REWARDED",
                "onRewardedVideoAdCompleted | INMOBIREWARDEDVIDEO REWARDED",
                "onAdClosed | INMOBIREWARDEDVIDEO REWARDED"), events());
    }

    @Test
    public void unityAdsInterstitialLoadsShowsAndCloses() {
        initializeRequestAndShow(adapter(new CAUnityAdsStaticInterstitial(), AdNetworkName.UNITYADSSTATICINTERSTITIAL, "game9", "-"));
        assertEquals(List.of("onAdLoadSuccess | UNITYADSSTATICINTERSTITIAL STATICINTERSTITIAL",
                "onAdShowSuccess | UNITYADSSTATICINTERSTITIAL STATICINTERSTITIAL",
                "onAdClosed | UNITYADSSTATICINTERSTITIAL STATICINTERSTITIAL"), events());
    }

    private CAMediatedBannerView loadBanner() {
        CAInmobiBannerAd banner = adapter(new CAInmobiBannerAd(), AdNetworkName.INMOBIBANNERAD, "account", "1234");
        CAMediatedBannerView view = new CAMediatedBannerView(activity, null);
        // Records the view's own events, apart from DraviZa's log.
        view.setBannerListener(new CAMediatedBannerView.BannerListener() {
            public void onBannerAdShownEvent() {
                bannerEvents.add("shown");
            }

            public void onBannerAdClickEvent() {
                bannerEvents.add("click");
            }

            public void onBannerAdRefreshEvent() {
                bannerEvents.add("refresh");
            }
        });
        assertTrue(banner.initialize(false, activity));
        // Medium rectangle; the next test checks its height of 250 dp.
        banner.loadBanner(activity, view, BannerSize.MediumRectangle);
        idle();
        return view;
    }

    @Test
    public void inmobiBannerLandsInTheMediatedView() {
        CAMediatedBannerView view = loadBanner();
        assertEquals(1, view.getChildCount());
        // 250 dp in pixels: at density 1.0 that is 250, at 1.5 it is 375.
        assertEquals(Math.round(250 * activity.getResources().getDisplayMetrics().density), view.getChildAt(0).getLayoutParams().height);
        assertEquals(List.of("shown"), bannerEvents);
        assertEquals(List.of("onAdLoadSuccess | INMOBIBANNERAD BANNER", "onBannerAdShowSuccess | INMOBIBANNERAD BANNER"), events());
    }

    @Test
    public void bannerRefreshAndClickReachTheViewsListenerAndDestroyTakesTheBannerOut() {
        CAMediatedBannerView view = loadBanner();
        // Calling load again on the banner shown in the view acts as a refresh.
        com.inmobi.ads.InMobiBanner shown = (com.inmobi.ads.InMobiBanner) view.getChildAt(0);
        shown.load();
        idle();
        shown.performClick();
        assertEquals(List.of("shown", "refresh", "click"), bannerEvents);
        assertEquals(List.of("onAdLoadSuccess | INMOBIBANNERAD BANNER", "onBannerAdShowSuccess | INMOBIBANNERAD BANNER",
                "onBannerAdShowSuccess (refresh) | INMOBIBANNERAD BANNER", "onBannerAdClick | INMOBIBANNERAD BANNER"), events());

        // After destroy, a further load on the old banner neither re-adds it nor logs, so the
        // count stays at 4.
        view.destroyBanner();
        shown.load();
        idle();
        assertEquals(0, view.getChildCount());
        assertEquals(4, events().size());
    }

    @Test
    public void aRequestPendingOnAnInitThatFailsReportsALoadFailureAlsoInAFormatStartedAfterIt() {
        // A single space passes isValidId: it is not empty and trims to "", not "-1". So
        // initialize returns true, yet the network's start fails. The second InMobi format and the
        // second Unity Ads adapter start after their network's first start has failed, and each
        // still reports a load failure.
        AdNetwork[] ads = {adapter(new CAInmobiInterstitial(), AdNetworkName.INMOBIINTERSTITIAL, " ", "1234"),
                adapter(new CAInmobiRewardedVideo(), AdNetworkName.INMOBIREWARDEDVIDEO, " ", "1234"),
                adapter(new CAUnityAdsStaticInterstitial(), AdNetworkName.UNITYADSSTATICINTERSTITIAL, " ", "-"),
                adapter(new CAUnityAdsStaticInterstitial(), AdNetworkName.UNITYADSSTATICINTERSTITIAL, " ", "-")};
        for (AdNetwork ad : ads) {
            assertTrue(ad.initialize(false, activity));
            ad.requestAd(PLACEHOLDER);
            idle();
            assertFalse(ad.isAdAvailable(PLACEHOLDER));
        }
        assertEquals(List.of("onAdLoadFailed | INMOBIINTERSTITIAL INTERSTITIAL", "onAdLoadFailed | INMOBIREWARDEDVIDEO REWARDED",
                "onAdLoadFailed | UNITYADSSTATICINTERSTITIAL STATICINTERSTITIAL",
                "onAdLoadFailed | UNITYADSSTATICINTERSTITIAL STATICINTERSTITIAL"), events());
    }

    @Test
    public void anInmobiRequestWithoutAnAdUnitReportsALoadFailure() {
        // "-1" trims to "-1" and "" is empty, so neither passes isValidId as an ad unit, even
        // though the appID is valid.
        for (AdNetwork ad : new AdNetwork[]{adapter(new CAInmobiInterstitial(), AdNetworkName.INMOBIINTERSTITIAL, "account", "-1"),
                adapter(new CAInmobiRewardedVideo(), AdNetworkName.INMOBIREWARDEDVIDEO, "account", "")}) {
            ad.initialize(false, activity);
            ad.requestAd(PLACEHOLDER);
            idle();
        }
        assertEquals(List.of("onAdLoadFailed | INMOBIINTERSTITIAL INTERSTITIAL", "onAdLoadFailed | INMOBIREWARDEDVIDEO REWARDED"), events());
    }

    @Test
    public void anInvalidIdFailsToInitializeAndTheRequestReportsALoadFailure() {
        // Both fail isValidId, so initialize returns false; the failure is asserted without
        // idle(), so it is logged during requestAd.
        for (String invalid : new String[]{"-1", ""}) {
            CAAdColonyStaticInterstitial ad = adapter(new CAAdColonyStaticInterstitial(), AdNetworkName.ADCOLONYSTATICINTERSTITIAL, invalid, "zone1");
            assertFalse(ad.initialize(false, activity));
            ad.requestAd(PLACEHOLDER);
        }
        assertEquals(List.of("onAdLoadFailed | ADCOLONYSTATICINTERSTITIAL STATICINTERSTITIAL",
                "onAdLoadFailed | ADCOLONYSTATICINTERSTITIAL STATICINTERSTITIAL"), events());
    }

    @Test
    public void aLoadThatFailsIsReported() {
        // Per its name, this load fails: no ad becomes available, showAd returns false, and only
        // the load failure is logged.
        CAInmobiRewardedVideo ad = adapter(new CAInmobiRewardedVideo(), AdNetworkName.INMOBIREWARDEDVIDEO, "account", "0");
        ad.initialize(false, activity);
        ad.requestAd(PLACEHOLDER);
        idle();
        assertFalse(ad.isAdAvailable(PLACEHOLDER));
        assertFalse(ad.showAd(activity));
        assertEquals(List.of("onAdLoadFailed | INMOBIREWARDEDVIDEO REWARDED"), events());
    }
}
