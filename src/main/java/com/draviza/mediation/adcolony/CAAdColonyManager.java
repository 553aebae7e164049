/*
 * Configures AdColony through a lazily created singleton. initialize gathers up to four zone ids,
 * keeps those that BaseAdNetwork.isValidId accepts, logs them, calls AdColony.configure, and
 * stores success or failure in the inherited state before calling the inherited notifyInitialized.
 */
package com.draviza.mediation.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.draviza.mediation.AdNetworkManager;
import com.draviza.mediation.BaseAdNetwork;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.constants.AdNetworkState;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures the AdColony SDK once, with the app id and the zones of the AdColony adapters.
 */
public class CAAdColonyManager extends AdNetworkManager {

    private static CAAdColonyManager _instance = null;

    public static CAAdColonyManager Instance() {
        if (_instance == null) {
            _instance = new CAAdColonyManager();
        }
        return _instance;
    }

    public void initialize(Activity activity, String appID, boolean isTestDevice, String adUnitID, String extraID_1, String extraID_2, String extraID_3) {
        List<String> zoneIDs = new ArrayList<>();
        // Order is kept, adUnitID first and then the three extras; an id isValidId rejects is
        // skipped, so anywhere from zero to four zones are passed.
        for (String zoneID : new String[]{adUnitID, extraID_1, extraID_2, extraID_3}) {
            if (BaseAdNetwork.isValidId(zoneID)) {
                zoneIDs.add(zoneID);
            }
        }
        CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "initialize", "zones " + zoneIDs + ", test device ", "" + isTestDevice);
        // configure's boolean result alone decides the state, and notifyInitialized runs after
        // either outcome.
        myState = AdColony.configure(activity, appID, zoneIDs.toArray(new String[0])) ? AdNetworkState.InitSucceeded : AdNetworkState.InitFailed;
        notifyInitialized();
    }
}
