/*
 * Builds request URLs for the SDK's server calls by joining a base address, chosen from
 * SdkConfig.environment, with a path picked by the endpoint constant passed in.
 */
package com.draviza.mediation.network;

import com.draviza.mediation.constants.SdkConfig;

public enum ApiEndpoint {

    REQUESTCODE_CONFIG_USER_APP,
    REQUESTCODE_SYNC_USER_APP,
    REQUESTCODE_SEND_STATS_ONPAUSE,
    REQUESTCODE_PLUGIN_PATCH,
    REQUESTCODE_LOAD_AUTOMEDIATION,
    REQUESTCODE_EMPTY;


    public String buildUrl(ApiEndpoint endpoint) {
        String baseUrl = "";

        if (SdkConfig.environment == SdkConfig.Environment.LIVE)
        {
            baseUrl = "https://sdk.adserver.example/admin";
        }
        else if (SdkConfig.environment == SdkConfig.Environment.NOORI)
        {
            baseUrl = "http://staging-api.adserver.example/admin";
        }
        else if (SdkConfig.environment == SdkConfig.Environment.SHEEDA)
        {
            // SdkConfig.sheedaBaseUrl is read on each call, so a change to it applies to later
            // URLs.
            baseUrl = SdkConfig.sheedaBaseUrl;

        }

        // REQUESTCODE_EMPTY has no case here, so it returns the bare base address.
        switch (endpoint) {
            case REQUESTCODE_CONFIG_USER_APP:
                baseUrl = baseUrl + "/json/syncApp";
                break;
            case REQUESTCODE_SYNC_USER_APP:
                baseUrl = baseUrl+"/analytics/syncUserDevice";
                break;
            case REQUESTCODE_SEND_STATS_ONPAUSE:
                baseUrl = baseUrl+"/analytics/saveNetworkStats";
                break;
            case REQUESTCODE_LOAD_AUTOMEDIATION:
                baseUrl = baseUrl+"/analytics/loadAutoMediation";
                break;
            case REQUESTCODE_PLUGIN_PATCH:
                baseUrl = baseUrl+"/analytics/getPluginPatch";
                break;
        }

        return baseUrl;
    }

}
