package com.draviza.mediation;

import android.app.Activity;
import android.text.TextUtils;

import com.draviza.mediation.constants.AdNetworkName;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.RequestState;

import java.util.HashMap;

/**
 * The ids and state that every network adapter holds, full-screen ({@link AdNetwork}) or banner ({@link BannerAdNetwork}).
 */
public abstract class BaseAdNetwork {

    /**
     * A request kept with the placeholder it was made for, until it can be served.
     */
    public static class PendingRequest {
        public boolean isPending;
        public PlaceholderName placeholderName;
    }

    /** "appID", "adUnitID", "extraID_1".."extraID_3", filled by whoever creates the adapter. */
    public HashMap<String, String> adIDs = new HashMap<>();
    public AdNetworkName networkName;

    protected boolean isInitialized;
    protected RequestState adRequestState = RequestState.Idle;
    protected PendingRequest pendingRequest = new PendingRequest();

    public abstract boolean initialize(boolean value, Activity activity);

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Empty unless an adapter overrides it.
     */
    public String getSdkVersion() {
        return "";
    }

    /**
     * Null, "" and "-1" with surrounding spaces are invalid. " " is valid, because it is not empty
     * and trims to "" rather than "-1".
     */
    public static boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && !id.trim().equals("-1");
    }
}
