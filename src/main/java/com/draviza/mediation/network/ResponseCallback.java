package com.draviza.mediation.network;

import com.draviza.mediation.constants.AdFormat;

/**
 * Where the answers of {@link NetworkManager#syncUserStats} go; the caller hands it in.
 */
public interface ResponseCallback {

    void onAdSessionResponse(String rawResponse, String adsQueueEventStats);

    void onStatsQueueResponse(String rawResponse, String adsQueueEventStats);

    void onAutomediationResponse(String rawResponse, AdFormat adType, int sceneIndex);

    void onError(String error);
}
