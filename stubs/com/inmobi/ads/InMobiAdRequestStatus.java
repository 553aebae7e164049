/*
 * Stand-in for the InMobi SDK's request status (see com.inmobi.sdk.InMobiSdk).
 */
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** A placement fills once the SDK is initialized, for a positive placement id. */
    static InMobiAdRequestStatus check(long placementId) {
        if (!com.inmobi.sdk.InMobiSdk.isSDKInitialized()) {
            return new InMobiAdRequestStatus("SDK not initialized");
        }
        return placementId > 0 ? null : new InMobiAdRequestStatus("No fill for placement " + placementId);
    }
}
