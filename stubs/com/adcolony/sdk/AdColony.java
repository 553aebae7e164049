/*
 * Stand-in for the AdColony SDK (an ad service that no registry here serves), written from the calls of
 * DraviZa's AdColony adapter: only those members. Configuring needs an app id; an interstitial request
 * fills for a zone that was configured and is not filled otherwise, answered on the main looper.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {

    private static final Set<String> configuredZoneIDs = new HashSet<>();

    public static boolean configure(Activity activity, String appID, String... zoneIDs) {
        configuredZoneIDs.clear();
        if (appID == null || appID.trim().isEmpty()) {
            return false;
        }
        configuredZoneIDs.addAll(Arrays.asList(zoneIDs));
        return true;
    }

    public static boolean requestInterstitial(final String zoneID, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (configuredZoneIDs.contains(zoneID)) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneID, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneID));
                }
            }
        });
        return true;
    }
}
