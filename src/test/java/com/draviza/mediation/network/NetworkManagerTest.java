/*
 * Drives NetworkManager's requests against a local HTTP server started for each test, and checks
 * what reaches a ResponseCallback or the SDK's log. Each test points SdkConfig at that server,
 * calls one NetworkManager method, then pumps the main looper through waitFor until an answer
 * arrives. The callback records every answer as one string in answers, and answer() insists that
 * exactly one arrived. A server built with a different key shows that requests it refuses come
 * back through onError.
 */
package com.draviza.mediation.network;

import static com.draviza.mediation.TestSupport.logged;
import static com.draviza.mediation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.SdkConfig;
import com.draviza.mediation.models.ApiResponse;
import com.draviza.server.StandInAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private StandInAdServer server;
    private Activity activity;
    /**
     * Filled by the callback below as the main looper is pumped, one entry per callback call,
     * written as text such as "error " followed by the error's text.
     */
    private final List<Object> answers = new ArrayList<>();
    private final ResponseCallback callback = new ResponseCallback() {
        public void onAdSessionResponse(String rawResponse, String adsQueueEventStats) {
            answers.add("session " + rawResponse + " " + adsQueueEventStats);
        }

        public void onStatsQueueResponse(String rawResponse, String adsQueueEventStats) {
            answers.add("stats " + rawResponse + " " + adsQueueEventStats);
        }

        public void onAutomediationResponse(String rawResponse, AdFormat adType, int sceneIndex) {
            answers.add("automediation " + rawResponse + " " + adType + " " + sceneIndex);
        }

        public void onError(String error) {
            answers.add("error " + error);
        }
    };

    /**
     * Each test gets a fresh server keyed "secret", the key the passing tests show the SDK's
     * signatures verify against, and then an SDK initialized with a real activity.
     */
    @Before
    public void setUp() throws Exception {
        startServer("secret");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraviZa.Instance().initialize(activity, true);
    }

    /**
     * The static SdkConfig fields are set on every start, so a test can swap servers midway.
     * useMockResponse goes back to false because theMockAnswerComesFromTheAsset sets it to true,
     * and static state outlives a test.
     */
    private void startServer(String key) throws Exception {
        server = new StandInAdServer(key);
        SdkConfig.environment = SdkConfig.Environment.SHEEDA;
        SdkConfig.sheedaBaseUrl = server.getBaseUrl();
        SdkConfig.useMockResponse = false;
    }

    /**
     * Only the current server is stopped here; the signature test stops its first server itself
     * before starting another.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * waitFor gives up silently after 15 seconds, so an answer that never comes fails the size
     * check with 0, and a duplicated callback fails it with 2.
     */
    private String answer() throws InterruptedException {
        waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        return (String) answers.get(0);
    }

    @Test
    public void configUserAppLogsTheServersMessageFromAPlainAnswer() throws Exception {
        // configUserApp reports only through the SDK's log, so the test waits for a line
        // containing " | onResponse | ". The server builds "App <package> synced, SDK
        // <sdkVersion>" from the request's JSON, so the expected line also pins the package and
        // SDK version that were sent.
        NetworkManager.getInstance().configUserApp(activity, "test");
        waitFor(() -> !logged(" | onResponse | ").isEmpty());
        assertEquals(List.of(" | onResponse | response: App com.draviza.mediation synced, SDK 100"), logged(" | onResponse | "));
    }

    @Test
    public void anAdSessionAnswerReachesItsCallback() throws Exception {
        // The fourth argument picks the endpoint: 2 reaches the ad-session callback here, and 3
        // reaches the stats one in the stats test.
        NetworkManager.getInstance().syncUserStats(activity, "test", callback, 2, "");
        // The server adds " in dev mode" only when the request's devMode is "1". The trailing
        // space and empty text are the empty stats string handed back.
        assertEquals("session {\"status\":\"success\",\"message\":\"Ad session started for com.draviza.mediation in dev mode\"} ", answer());
    }

    @Test
    public void requestsWhoseSignatureDoesNotVerifyAreRefusedToOnError() throws Exception {
        // Under another key no signature verifies, so the server answers 401. The request then
        // ends in Volley's AuthFailureError, and onError receives the text shown.
        server.stop();
        startServer("another key");
        NetworkManager.getInstance().syncUserStats(activity, "test", callback, 2, "");
        assertEquals("error com.android.volley.AuthFailureError", answer());
        // Cleared so answer() once more expects exactly one entry.
        answers.clear();
        NetworkManager.getInstance().loadAutoMediation(activity, "test", callback, AdFormat.REWARDED, 3);
        assertEquals("error com.android.volley.AuthFailureError", answer());
    }

    @Test
    public void theStatsParamIsLeftOutOfTheGzipBodyWithItsComma() {
        SignedGzipRequest<ApiResponse> request = new SignedGzipRequest<>(SignedGzipRequest.HttpMethod.POST,
                ApiEndpoint.REQUESTCODE_SYNC_USER_APP, callback, ApiResponse.class, null, null);
        request.addBodyParam("package", "app");
        request.addBodyParam("stats", "[]");
        // With stats dropped along with its separating comma, the one remaining param gives
        // {"package":"app"}.
        assertEquals("{\"package\":\"app\"}", request.toJsonString());
    }

    @Test
    public void statsReachTheirCallbackAndEndTheStatsInProcess() throws Exception {
        // Set by hand so the final assertion shows that the stats answer resets it.
        DraviZa.Instance().isStatsInProcess = true;
        String stats = "[{\"event\":\"shown\"},{\"event\":\"closed\"}]";
        NetworkManager.getInstance().syncUserStats(activity, "test", callback, 3, stats);
        // The server counts the two-element adsQueueEventStats array as statsSaved 2, and the
        // callback's second argument echoes the stats string that was sent.
        assertEquals("stats {\"status\":\"success\",\"message\":\"Stats saved for com.draviza.mediation\",\"statsSaved\":2} " + stats, answer());
        assertFalse(DraviZa.Instance().isStatsInProcess);
    }

    @Test
    public void automediationReachesItsCallbackWithItsAdTypeAndScene() throws Exception {
        NetworkManager.getInstance().loadAutoMediation(activity, "test", callback, AdFormat.REWARDED, 3);
        // REWARDED and 3 come back exactly as they were passed to loadAutoMediation.
        assertEquals("automediation {\"status\":\"success\",\"message\":\"No automediation set for com.draviza.mediation\"} REWARDED 3", answer());
    }

    @Test
    public void theMockAnswerComesFromTheAsset() throws Exception {
        // The answer now comes without the server, so "Mock ad session" carries no dev-mode
        // suffix. startServer turns the flag off for the next test.
        SdkConfig.useMockResponse = true;
        NetworkManager.getInstance().syncUserStats(activity, "test", callback, 2, "");
        assertEquals("session {\"status\":\"success\",\"message\":\"Mock ad session\"} ", answer());
    }
}
