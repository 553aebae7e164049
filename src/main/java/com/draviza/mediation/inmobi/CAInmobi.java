/*
 * Runs the InMobi SDK's one-time startup through a lazily created singleton that the InMobi ad
 * formats share. initialize adds each caller's listener once, but starts the SDK only when the
 * state is None or InitFailed. A caller arriving while startup is in progress, or after it
 * succeeded, only gets its listener added. The SDK calls back onInitializationComplete, which sets
 * InitSucceeded or InitFailed and then calls the inherited notifyInitialized.
 */
package com.draviza.mediation.inmobi;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.draviza.mediation.AdNetworkManager;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdNetworkState;
import com.draviza.mediation.listeners.AdNetworkInitializeListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CAInmobi extends AdNetworkManager  implements SdkInitializationListener {

    public static final String SDK_VERSION = "9.1.6";
    private static CAInmobi _instance = null;

    /**
     * Creates the single shared instance on the first call; later calls return that same object.
     */
    public static CAInmobi Instance() {
        if (_instance == null) {
            _instance = new CAInmobi();
        }

        return _instance;
    }

    public void initialize(Activity _activity, String accountID, Boolean gdprForUser, AdNetworkInitializeListener adNetworkInitializeListener) {

        if (!adNetworkInitializeListeners.contains(adNetworkInitializeListener)) {
            adNetworkInitializeListeners.add(adNetworkInitializeListener);
        }

        // A failed startup may be retried by a later call, while Initializing or InitSucceeded
        // skips this block entirely.
        if (myState == AdNetworkState.None || myState == AdNetworkState.InitFailed) {
            myState = AdNetworkState.Initializing;

            JSONObject consentObject = new JSONObject();
            try {
                // Provide correct consent value to sdk which is obtained by User
                consentObject.put("gdpr_consent_available", gdprForUser);
                // Provide 0 if GDPR is not applicable and 1 if applicable
                consentObject.put("gdpr", "1");
            } catch (JSONException e) {
                // If a put throws, init still runs below with whatever the consent object holds so
                // far.
                e.printStackTrace();
            }

            // When the mediation layer is marked child-directed, the SDK gets the under-18 age
            // group before init so it applies to this startup.
            if(DraviZa.Instance().ChildDirected){

                InMobiSdk.setAgeGroup(InMobiSdk.AgeGroup.BELOW_18);
            }

            // Passing this object as the SdkInitializationListener is what routes the outcome into
            // onInitializationComplete.
            InMobiSdk.init(_activity, accountID, consentObject,this);
            myState = AdNetworkState.Initializing;
        }
    }

    @Override
    public void onInitializationComplete(@Nullable Error error) {
        // A null error means success, and both branches end by calling notifyInitialized so
        // waiting ad formats can go on or give up.
        if(error != null){
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onError initialize", "", error.getMessage());
            myState = AdNetworkState.InitFailed;
            notifyInitialized();
        }else{
            CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), "onSuccess initialize", "", "");
            myState = AdNetworkState.InitSucceeded;
            notifyInitialized();
        }
    }
}
