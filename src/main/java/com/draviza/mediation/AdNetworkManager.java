package com.draviza.mediation;

import com.draviza.mediation.constants.AdNetworkState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a network SDK's initializer, started once or again after a start that failed: the adapters of that network wait on it.
 */
public abstract class AdNetworkManager {

    protected List<AdNetworkInitializeListener> adNetworkInitializeListeners = new ArrayList<>();
    /**
     * Moves from None to Initializing, then to InitSucceeded or InitFailed.
     */
    protected AdNetworkState myState = AdNetworkState.None;

    public boolean isInitialized() {
        return myState == AdNetworkState.InitSucceeded;
    }

    /**
     * Every listener hears every outcome, failure included. Listeners are never removed, so they
     * also hear a later retry.
     */
    protected void notifyInitialized() {
        for (AdNetworkInitializeListener listener : adNetworkInitializeListeners) {
            listener.onAdNetworkInitialized(isInitialized());
        }
    }
}
