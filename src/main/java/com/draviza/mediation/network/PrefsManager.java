package com.draviza.mediation.network;

import com.draviza.mediation.helper.PrefUtils;

public class PrefsManager {

    private static PrefsManager instance;

    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /**
     * @return "1" when the SDK's preferences hold its settings as JSON, else "0"
     */
    public String getJsonPrefs() {
        return PrefUtils.getString("isPrefrJson", "0");
    }
}
