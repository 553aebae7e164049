/*
 * Stand-in for the InMobi SDK (an ad service that no registry here serves), written from the calls of
 * DraviZa's InMobi adapters: only those members. Init succeeds for an account id that is not blank and
 * answers on the main looper, after the call returns, as the SDK does.
 */
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {

    public enum AgeGroup {
        BELOW_18
    }

    private static boolean initialized;

    public static void setAgeGroup(AgeGroup ageGroup) {
        // this stand-in serves no ads to pick by age
    }

    public static void init(Context context, final String accountId, JSONObject consentObject, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = accountId != null && !accountId.trim().isEmpty();
                listener.onInitializationComplete(initialized ? null : new Error("Invalid account id: " + accountId));
            }
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }
}
