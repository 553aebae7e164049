/*
 * Stand-in for the InMobi SDK's init listener (see InMobiSdk.java).
 */
package com.inmobi.sdk;

public interface SdkInitializationListener {

    void onInitializationComplete(Error error);
}
