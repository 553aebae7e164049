/*
 * Stand-in for the InMobi SDK's interstitial (see com.inmobi.sdk.InMobiSdk): a load answers on the main
 * looper; a show is displayed, unlocks its rewards (which a plain interstitial's listener leaves unheard:
 * this stand-in cannot tell the kinds of placement apart) and is dismissed. It shows once.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {

    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InMobiAdRequestStatus status = InMobiAdRequestStatus.check(placementId);
                ready = status == null;
                if (ready) {
                    listener.onAdLoadSucceeded(InMobiInterstitial.this, new AdMetaInfo());
                } else {
                    listener.onAdLoadFailed(InMobiInterstitial.this, status);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(InMobiInterstitial.this, new AdMetaInfo());
                listener.onRewardsUnlocked(InMobiInterstitial.this, new HashMap<Object, Object>());
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
