/*
 * Points the SDK at the ad server named in the intent, starts DraviZa, then sends the app config
 * and the user stats sync, whose callback sets sessionAnswered on an answer or an error. The
 * InMobi interstitial is requested right after and a runnable polls the main looper every 100 ms
 * until both the flag and the ad's availability hold. It then shows the ad and posts finish();
 * onDestroy drops a poll still queued.
 */
package com.draviza.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.SdkConfig;
import com.draviza.mediation.inmobi.CAInmobiInterstitial;
import com.draviza.mediation.network.NetworkManager;
import com.draviza.mediation.network.ResponseCallback;

/**
 * An app's use of the SDK: it starts DraviZa, sends the app's config, starts an ad session, and shows an
 * InMobi interstitial once the session has answered and the ad is available; then it finishes.
 */
public class ExampleActivity extends Activity {

    /**
     * Intent extra holding the ad server's base URL; RunExample fills it.
     */
    public static final String EXTRA_AD_SERVER = "adServer";

    /**
     * Polling and finish() run on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CAInmobiInterstitial interstitial = new CAInmobiInterstitial();
    /**
     * Shared by the session callback and the poller; the ad is shown only after it turns true.
     */
    private boolean sessionAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Environment and URL are set before DraviZa starts and before any request goes out.
        SdkConfig.environment = SdkConfig.Environment.SHEEDA;
        // Without the extra, getStringExtra gives null and the base URL becomes null.
        SdkConfig.sheedaBaseUrl = getIntent().getStringExtra(EXTRA_AD_SERVER);
        DraviZa.Instance().initialize(this, true);

        NetworkManager.getInstance().configUserApp(this, "example");
        NetworkManager.getInstance().syncUserStats(this, "example", new ResponseCallback() {
            @Override
            public void onAdSessionResponse(String rawResponse, String adsQueueEventStats) {
                System.out.println("Ad session answer: " + rawResponse);
                sessionAnswered = true;
            }

            @Override
            public void onStatsQueueResponse(String rawResponse, String adsQueueEventStats) {
                System.out.println("Stats answer: " + rawResponse);
            }

            @Override
            public void onAutomediationResponse(String rawResponse, AdFormat adType, int sceneIndex) {
                System.out.println("Automediation answer: " + rawResponse);
            }

            @Override
            public void onError(String error) {
                System.out.println("Ad session failed: " + error);
                // An error also ends the wait, so a failed session still lets the ad show once it
                // is available.
                sessionAnswered = true;
            }
        }, 2, "");

        interstitial.networkName = AdNetworkName.INMOBIINTERSTITIAL;
        interstitial.adIDs.put("appID", "example-account");
        interstitial.adIDs.put("adUnitID", "1000001");
        interstitial.initialize(false, this);
        // The poller checks the same Default placeholder that is requested here.
        interstitial.requestAd(PlaceholderName.Default);
        handler.post(showWhenReady);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(showWhenReady);
        super.onDestroy();
    }

    private final Runnable showWhenReady = new Runnable() {
        @Override
        public void run() {
            // Both must hold on the same run: with the answer at 250 ms and the ad ready at 400
            // ms, the show happens on the first poll after 400 ms.
            if (sessionAnswered && interstitial.isAdAvailable(PlaceholderName.Default)) {
                interstitial.showAd(ExampleActivity.this);
                // finish is queued behind showAd, so it runs after showAd returns and after
                // messages already waiting.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                // Polling goes on until both hold or onDestroy removes it.
                handler.postDelayed(this, 100);
            }
        }
    };
}
