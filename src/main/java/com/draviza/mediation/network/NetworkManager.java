/*
 * Builds the SDK's POST requests to its backend and queues them with Volley, behind a lazily
 * created singleton. configUserApp sends app and SDK identity fields and only logs the message
 * text of the reply. syncUserStats and loadAutoMediation share a private method that maps an
 * integer request code to an ApiEndpoint. It attaches identity, session and stats fields plus
 * extras, and hands the reply to ResponseDispatcher together with the same code. Code 3 clears
 * DraviZa's isStatsInProcess flag on success and on error, and codes 2 and 4 pass network errors
 * to the caller's callback.
 */
package com.draviza.mediation.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draviza.mediation.CALogManager;
import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.CAConstants;
import com.draviza.mediation.constants.SdkConfig;
import com.draviza.mediation.helper.DeviceUtils;
import com.draviza.mediation.helper.PrefUtils;
import com.draviza.mediation.helper.StringUtils;
import com.draviza.mediation.models.ApiResponse;
import com.draviza.mediation.models.AppInfo;

import java.util.Hashtable;
import java.util.Map;

public class NetworkManager {

    public static String logTag = "info_NetworkManager";
    private static NetworkManager instance;


    // Maps a numeric request code to its endpoint.
    private ApiEndpoint toEndpoint(int requestCode) {
        // Codes outside 1 to 5, such as 0 or negative values, fall through to REQUESTCODE_EMPTY
        // rather than throwing.
        switch (requestCode) {
            case 1:
                return ApiEndpoint.REQUESTCODE_CONFIG_USER_APP;
            case 2:
                return ApiEndpoint.REQUESTCODE_SYNC_USER_APP;
            case 3:
                return ApiEndpoint.REQUESTCODE_SEND_STATS_ONPAUSE;
            case 4:
                return ApiEndpoint.REQUESTCODE_LOAD_AUTOMEDIATION;
            case 5:
                return ApiEndpoint.REQUESTCODE_PLUGIN_PATCH;

            default:
                return ApiEndpoint.REQUESTCODE_EMPTY;

        }

    }

    /**
     * Creates the shared instance on first use and returns that same object afterwards.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }



    public void configUserApp(Context context, String tag) {

        // The reply is never parsed as JSON; only a message text is cut out of the raw body for
        // logging.
        SignedRequest signedRequest = new SignedRequest(SignedRequest.HttpMethod.POST, ApiEndpoint.REQUESTCODE_CONFIG_USER_APP, new Response.Listener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {

                if (response != null && response.getBody() != null) {

                    String responseString = response.getBody();
                    try {

                        // For example, the body {"status":1,"message":"ok"} splits into two parts,
                        // and the last part, ok"}, is cut at its first quote so ok is logged. A
                        // body without the marker is its own last part and is logged up to its
                        // first quote.
                        String[] messageParts = responseString.split("message\":\"");
                        String messageTail = messageParts[messageParts.length - 1];

                        if (messageTail == null || messageTail.isEmpty()) {
                            CALogManager.Instance().SafeLog(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "response: ", "" + responseString);
                        } else {
                            String[] messageTailParts = messageTail.split("\"");
                            CALogManager.Instance().SafeLog(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "response: ", "" + messageTailParts[0]);

                        }
                    } catch (Exception e) {
                        // Any exception from the string cutting, such as a split that leaves no
                        // parts, falls back to logging the raw body.
                        CALogManager.Instance().SafeLog(CALogManager.LogType.INFO,NetworkManager.class.getSimpleName(), DeviceUtils.getMethodName(), "response: ", "" + responseString);
                        CALogManager.printWarningMessage(e.getMessage());
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors here are only logged, and nothing is passed back to a caller.
                if (error != null && error.getMessage() != null) {
                    CALogManager.printWarningMessage(error.getMessage());
                }

            }
        });
        signedRequest.addBodyParam("isHideAds", "0");
        signedRequest.addBodyParam("package", DraviZa.Instance().getBundleIdentifier());
        signedRequest.addBodyParam("store", DraviZa.Instance().platform.getValue());
        signedRequest.addBodyParam("gssdkVersion", CAConstants.DraviZaVersion);
        signedRequest.addBodyParam("sdkVersionID", CAConstants.sdkVersionID);
        signedRequest.addBodyParam("sdkVersion", CAConstants.sdkVersionID);
        // Boolean flags go into the body as the strings "1" and "0".
        signedRequest.addBodyParam("nativeApp", DraviZa.Instance().isNativeApp() ? "1" : "0");
        signedRequest.addBodyParam("devMode", DraviZa.Instance().isDevModeEnabled() ? "1" : "0");
        signedRequest.addBodyParam("userSignature", AppInfo.userSignature);
        signedRequest.addBodyParam("totalSequences", "0");
        signedRequest.addBodyParam("appAdnetwork", AppInfo.appAdnetwork);
        signedRequest.addBodyParam("appVersionName", AppInfo.appVersionName);
        signedRequest.addBodyParam("appVersionCode", AppInfo.appVersionCode);
        signedRequest.addBodyParam("inAppVersionName", AppInfo.getInAppVersionName());
        signedRequest.addBodyParam("inAppVersionID", AppInfo.getInAppVersionId());
        // In the SHEEDA environment Volley allows one retry: the first attempt waits 10 s, and a
        // backoff multiplier of 1 doubles the wait to 20 s for the retry.
        if (SdkConfig.environment == SdkConfig.Environment.SHEEDA) {
            signedRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            10 * 1000,
                            1,
                            1f
                    )
            );
        }
        RequestQueueHelper.getInstance(context).add(signedRequest, tag);


    }


    /**
     * Public form for stats syncs with no extras, where requestCode picks both the endpoint and
     * the error handling.
     */
    public void syncUserStats(Context context, String tag, final ResponseCallback responseCallback, final int requestCode, String adsQueueEventStats) {
        syncUserStats(context, tag, responseCallback, requestCode, adsQueueEventStats, new Hashtable<String, Object>());
    }

    // Asks the server for the automediation of an ad type's scene; the answer goes to onAutomediationResponse.
    public void loadAutoMediation(Context context, String tag, ResponseCallback responseCallback, AdFormat adType, int sceneIndex) {
        // Code 4 maps to REQUESTCODE_LOAD_AUTOMEDIATION. adType and sceneIndex travel only as
        // request extras, not body params, and the empty stats string keeps adsQueueEventStats out
        // of the body.
        Hashtable<String, Object> extras = new Hashtable<>();
        extras.put("adType", adType);
        extras.put("sceneIndex", sceneIndex);
        syncUserStats(context, tag, responseCallback, 4, "", extras);
    }

    private void syncUserStats(Context context, String tag, final ResponseCallback responseCallback, final int requestCode, String adsQueueEventStats, Hashtable<String, Object> extras) {


        // The gzip request also receives the caller's callback and this class, in addition to the
        // two Volley listeners.
        SignedGzipRequest signedRequest = new SignedGzipRequest(SignedGzipRequest.HttpMethod.POST, toEndpoint(requestCode), responseCallback, NetworkManager.class, new Response.Listener<ApiResponse>() {


            @Override
            public void onResponse(ApiResponse response) {
                ResponseDispatcher responseDispatcher = ResponseDispatcher.getInstance();
                // An exception during dispatch reaches responseCallback.onError for every code.
                // Network errors, by contrast, reach the callback only for codes 2 and 4.
                try {
                    responseDispatcher.dispatch(response, requestCode);

                } catch (Exception e) {
                    e.printStackTrace();
                    responseCallback.onError(e.toString());
                }
                // The flag is cleared after dispatch whether dispatch returned or threw, so
                // DraviZa sees the stats send as finished either way.
                if (3 == requestCode) {
                    DraviZa.Instance().isStatsInProcess = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // networkResponse is null when no HTTP reply arrived, as on a timeout. The
                    // empty catch absorbs that exception, so only this status log is skipped.
                    CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "Volley Error Code :  ", "" + error.networkResponse.statusCode);

                } catch (Exception e) {

                }

                // Errors for codes 1 and 5 are only logged below.
                if (2 == requestCode || 4 == requestCode) {
                    responseCallback.onError(error.toString());
                } else if (3 == requestCode) {
                    DraviZa.Instance().isStatsInProcess = false;
                }
                Log.d("onErrorResponse", error.toString());

            }
        });
        signedRequest.addBodyParam("package", DraviZa.Instance().getBundleIdentifier());
        signedRequest.addBodyParam("store", DraviZa.Instance().platform.getValue());
        signedRequest.addBodyParam("gssdkVersion", CAConstants.DraviZaVersion);
        signedRequest.addBodyParam("sdkVersionID", CAConstants.sdkVersionID);
        signedRequest.addBodyParam("sdkVersion", CAConstants.sdkVersionID);
        // Here nativeApp is always "1", while configUserApp asks DraviZa for it.
        signedRequest.addBodyParam("nativeApp", "1");
        signedRequest.addBodyParam("devMode", DraviZa.Instance().isDevModeEnabled() ? "1" : "0");
        signedRequest.addBodyParam("isPrefrJson", "" + PrefsManager.getInstance().getJsonPrefs());
        // appID, region and sessionToken are sent as empty strings when nothing has been stored
        // for them yet.
        signedRequest.addBodyParam("appID", PrefUtils.getString("DraviZa_AppID", ""));
        signedRequest.addBodyParam("region", PrefUtils.getString("DraviZa_Region", ""));

        signedRequest.addBodyParam("sessionToken", PrefUtils.getString("sessionToken", ""));
        signedRequest.addBodyParam("appVersionName", AppInfo.appVersionName);
        signedRequest.addBodyParam("appVersionCode", AppInfo.appVersionCode);

        //adQueue stats
        if (StringUtils.isNotEmpty(adsQueueEventStats)) {
            signedRequest.addBodyParam("adsQueueEventStats", adsQueueEventStats);
        } else {
            Log.d(logTag, "startSyncUserDevice, stats are empty");
        }
        // Unlike the body param, the stats string is always added as an extra, even when empty.
        // The entries from extras are added after it.
        signedRequest.addExtra("adsQueueEventStats",adsQueueEventStats);
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            signedRequest.addExtra(extra.getKey(), extra.getValue());
        }

        // The same single-retry policy applies with a 15 s first timeout, which doubles to 30 s on
        // the retry.
        if (SdkConfig.environment == SdkConfig.Environment.SHEEDA) {
            signedRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            15 * 1000,
                            1,
                            1f
                    )
            );
        }

        RequestQueueHelper.getInstance(context).add(signedRequest, tag);


    }


}
