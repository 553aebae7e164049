/*
 * Setup stages of an ad network, from None to success or failure.
 */
package com.draviza.mediation.constants;

public enum AdNetworkState {
    None,
    Initializing,
    InitSucceeded,
    InitFailed
}
