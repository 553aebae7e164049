/*
 * Stand-in for the AdColony SDK's filled interstitial (see AdColony.java): showing it opens it and,
 * as its viewer ends, closes it, on the main looper. It shows once.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {

    private final String zoneID;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneID, AdColonyInterstitialListener listener) {
        this.zoneID = zoneID;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneID;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
