/*
 * Told the outcome each time a network SDK's start ends.
 */
package com.draviza.mediation.listeners;

public interface AdNetworkInitializeListener {

    void onAdNetworkInitialized(boolean success);
}
