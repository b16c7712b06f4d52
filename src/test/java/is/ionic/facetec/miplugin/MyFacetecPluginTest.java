/*
 * Drives the MyFacetecPlugin Cordova actions through AppHost.call in a started MainActivity, with
 * one MockWebServer answering every HTTP call the plugin makes. initFacetecLicences has to run
 * first, because it fills the ConstantesFacetec base URL and keys that startValidation later
 * reads. The session itself cannot run, so tests reach the face and ID scan steps by calling the
 * processors that FaceTecSessionActivity exposes. HTTP answers arrive on OkHttp threads, so await
 * idles the main looper until the expected PluginResult is recorded; requests are read back from
 * the server and analytics events from ShadowLog.
 */
package is.ionic.facetec.miplugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facetec.sdk.FaceTecFaceScanProcessor;
import com.facetec.sdk.FaceTecFaceScanResultCallback;
import com.facetec.sdk.FaceTecIDScanProcessor;
import com.facetec.sdk.FaceTecIDScanResult;
import com.facetec.sdk.FaceTecIDScanResultCallback;
import com.facetec.sdk.FaceTecIDScanStatus;
import com.facetec.sdk.FaceTecSDK;
import com.facetec.sdk.FaceTecSessionActivity;
import com.facetec.sdk.FaceTecSessionResult;
import com.facetec.sdk.FaceTecSessionStatus;

import is.ionic.facetec.utils.ConstantesFacetec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tdp.app.col.AppHost;
import tdp.app.col.AppHost.Answers;
import tdp.app.col.MainActivity;
import tdp.app.col.R;

@RunWith(RobolectricTestRunner.class)
public class MyFacetecPluginTest {
    /**
     * Service name the plugin is registered under, passed to every AppHost.call.
     */
    private static final String P = "MyFacetecPlugin";
    /**
     * Sent as the fifteenth startValidation argument; its documento and flow reappear in every
     * logged analytics event.
     */
    private static final String FIREBASE = "{\"documento\":\"12345678\",\"flow\":\"alta\"}";
    /**
     * answer compares these ordinals with PluginResult.getStatus, so statuses are compared as
     * ints.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();
    /** RetrofitClient keeps the first base URL it sees, so one server serves every test. */
    private static MockWebServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.start();
        }
        // Drains requests an earlier test left unread, so this test's takeRequest calls see only
        // its own; takeRequest with a zero timeout returns null once the queue is empty.
        RecordedRequest earlier;
        do {
            earlier = server.takeRequest(0, TimeUnit.SECONDS);
        } while (earlier != null);
        // Each test gets a new activity, while the server and the ConstantesFacetec statics carry
        // over between tests.
        activity = AppHost.start();
    }

    @Test
    public void getFaceTecVersion() throws Exception {
        Answers answers = AppHost.call(activity, P, "getFaceTecVersion", new JSONArray());
        // The version is answered synchronously, so the result is already recorded when call
        // returns.
        assertEquals(FaceTecSDK.version(), answer(answers, 0, OK).getString("message"));
    }

    @Test
    public void initSetsConstantsAppliesThemeAndLicenceRefuses() throws Exception {
        // With all seven arguments the constants are set and the theme applied before the licence
        // refuses, which surfaces only as the generic Init failed. message.
        assertEquals("Init failed.", answer(init(7), 0, ERROR).getString("message"));
        // Later requests go to /api/token, /api/enrollment and /api/match, so the second to fourth
        // init arguments are paths resolved against this base URL.
        assertEquals(server.url("/api/").toString(), ConstantesFacetec.BaseURL);
        assertEquals("match", ConstantesFacetec.FacialValidationEndpoint);
        assertEquals("devkey", ConstantesFacetec.DeviceKeyIdentifier);
        assertEquals("pubkey", ConstantesFacetec.PublicFaceScanEncryptionKey);
        // Theme application is observed only through this FaceTecSDK log line, which lists the
        // customised groups, the cancel button position and the document image resource in hex.
        assertTrue(log("FaceTecSDK").contains("setCustomization: groups [guidance, frame, idScan, overlay, oval, feedback,"
                + " initialLoadingAnimation, resultScreen], cancel button TOP_RIGHT, document image 0x" + Integer.toHexString(R.drawable.dni)));

        // Removing one argument leaves six, and the error message ends with that count.
        assertEquals("Error durante la inicialización.6", answer(init(6), 0, ERROR).getString("message"));
    }

    @Test
    public void startValidationEnrollsAndMatchesBehindTheLicence() throws Exception {
        // A StringBuffer, because OkHttp may log from its own threads while the test thread reads
        // the text.
        StringBuffer logged = new StringBuffer();
        // Captures the OkHttp client's lines through java.util.logging; the asserts near the end
        // look for request lines and for the absence of bodies.
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        okhttp.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.append(record.getMessage()).append('\n');
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        init(7);
        // Only the token response is queued: the token call succeeds, then the first answer is the
        // faceScanResult error because the face session itself does not run.
        server.enqueue(json(200, "{\"sessionToken\":\"s1\",\"traceId\":\"t0\"}"));
        // The pipe-separated third argument supplies one UNICA-PID header per step: p1 for the
        // token call, p2 for enrollment and p3 for match.
        Answers answers = AppHost.call(activity, P, "startValidation", args("p1|p2|p3", FIREBASE));
        await(() -> answers.results.size() == 1);
        assertEquals("Ocurrió un inconveniente desde faceScanResult", answer(answers, 0, ERROR).getString("message"));
        RecordedRequest token = server.takeRequest();
        assertEquals("/api/token", token.getPath());
        assertEquals("p1", token.getHeader("UNICA-PID"));
        assertEquals("Bearer auth", token.getHeader("Authorization"));
        // The document number reaches the token body as nationalId.
        assertTrue(token.getBody().readUtf8().contains("\"nationalId\":\"12345678\""));

        // Behind the licence: the session's processor gets a completed face scan.
        server.enqueue(json(200, "{\"scanResult\":\"face-blob\",\"traceId\":\"t1\"}"));
        AtomicReference<String> blob = new AtomicReference<>();
        // Calling the registered processor directly plays the part of a completed face session: it
        // posts the scan to enrollment and hands the returned scanResult to the callback.
        FaceTecSessionActivity.getFaceScanProcessor().processSessionWhileFaceTecSDKWaits(face(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY),
                new FaceTecFaceScanResultCallback() {
                    @Override
                    public void proceedToNextStep(String scanResultBlob) {
                        blob.set(scanResultBlob);
                    }
                });
        await(() -> blob.get() != null);
        assertEquals("face-blob", blob.get());
        RecordedRequest enrollment = server.takeRequest();
        assertEquals("/api/enrollment", enrollment.getPath());
        assertEquals("p2", enrollment.getHeader("UNICA-PID"));
        // The face-scan string from the session result is sent as a key/value content item.
        assertTrue(enrollment.getBody().readUtf8().contains("{\"key\":\"faceScan\",\"value\":\"face-scan\"}"));

        // Front side first, then both sides.
        FaceTecIDScanProcessor ids = FaceTecSessionActivity.getIDScanProcessor();
        // One response for each ID submission: the front-only scan first, then the scan with a
        // back image, whose scanResult and traceId become the final answer.
        server.enqueue(json(200, "{\"scanResult\":\"front-blob\",\"traceId\":\"t2\"}"));
        server.enqueue(json(200, "{\"scanResult\":\"aWQ=\",\"traceId\":\"t3\"}"));
        // An empty back-image list makes this a front-only scan, which logs the frontal event and
        // waits for the second side instead of answering.
        FaceTecIDScanResult front = id(FaceTecIDScanStatus.SUCCESS, Collections.emptyList());
        ids.processIDScanWhileFaceTecSDKWaits(front, new FaceTecIDScanResultCallback(front));
        await(() -> log("FirebaseAnalytics").contains("view_biometria_p2_frontal"));
        FaceTecIDScanResult both = id(FaceTecIDScanStatus.SUCCESS, Collections.singletonList("back"));
        ids.processIDScanWhileFaceTecSDKWaits(both, new FaceTecIDScanResultCallback(both));
        // The second answer is the only success: message is the traceId and data is the whole
        // match response as JSON text.
        await(() -> answers.results.size() == 2);
        JSONObject success = answer(answers, 1, OK);
        assertEquals("t3", success.getString("message"));
        assertEquals("aWQ=", new JSONObject(success.getString("data")).getString("scanResult"));
        // Skips the front-side request so the next one taken is the match request.
        server.takeRequest();
        RecordedRequest match = server.takeRequest();
        assertEquals("/api/match", match.getPath());
        assertEquals("p3", match.getHeader("UNICA-PID"));
        assertTrue(match.getBody().readUtf8().contains("{\"key\":\"idScanBackImage\",\"value\":\"back\"}"));
        // The client logs each call's lines and headers, never the bodies with tokens and scans.
        assertTrue(logged.toString(), logged.toString().contains("--> POST " + server.url("/api/match")));
        assertFalse(logged.toString(), logged.toString().contains("face-scan") || logged.toString().contains("sessionToken"));

        // The event name is the second space-separated word of each analytics message; entrypoint
        // is null because FIREBASE has no such field.
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg.split(" ")[1]);
            assertTrue(item.msg.contains("documento=12345678 entrypoint=null flow=alta"));
        }
        // The list is compared exactly, so an added, missing or reordered event fails the test.
        assertEquals(Arrays.asList("view_biometria_p1", "view_biometria_p1_exitoso", "view_biometria_p2",
                "view_biometria_p2_frontal", "view_biometria_p2_trasera", "view_biometria_p2_exitoso"), events);
    }

    @Test
    public void startValidationRejectsBadArguments() throws Exception {
        // Every refused call must end before any HTTP request, checked against this count at the
        // end.
        int requests = server.getRequestCount();
        JSONArray fourteen = args("p1|p2|p3", FIREBASE);
        // Removing index 14 drops the Firebase JSON, leaving fourteen arguments, and that count
        // ends the error message.
        fourteen.remove(14);
        Answers short14 = AppHost.call(activity, P, "startValidation", fourteen);
        // known is execute's return value: the action is accepted even though it answers with an
        // error.
        assertTrue(short14.known);
        assertEquals("Error con los datos de la validacion14", answer(short14, 0, ERROR).getString("message"));

        // Malformed Firebase JSON has its own message, again ending with the argument count, here
        // 15.
        Answers badJson = AppHost.call(activity, P, "startValidation", args("p1|p2|p3", "{not json"));
        assertEquals("Error durante el parseo de los campos de Firebase15", answer(badJson, 0, ERROR).getString("message"));

        // Fifteen arguments but only two PIDs is still refused as bad validation data.
        Answers twoPids = AppHost.call(activity, P, "startValidation", args("p1|p2", FIREBASE));
        assertEquals("Error con los datos de la validacion15", answer(twoPids, 0, ERROR).getString("message"));
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void httpErrorsAndUserCancelEndTheValidation() throws Exception {
        init(7);
        // A 503 on the token call ends this validation; the message follows the status and data is
        // the raw error body.
        server.enqueue(json(503, "{\"code\":\"DOWN\"}"));
        Answers noToken = AppHost.call(activity, P, "startValidation", args("p1|p2|p3", FIREBASE));
        await(() -> noToken.results.size() == 1);
        assertError(noToken, 0, "Server Error", "{\"code\":\"DOWN\"}");

        // The token succeeds this time, so the first answer is again the faceScanResult error and
        // the later answers land at indexes 1 to 3 of the same Answers.
        server.enqueue(json(200, "{\"sessionToken\":\"s2\"}"));
        Answers answers = AppHost.call(activity, P, "startValidation", args("p1|p2|p3", FIREBASE));
        await(() -> answers.results.size() == 1);
        FaceTecFaceScanProcessor faces = FaceTecSessionActivity.getFaceScanProcessor();
        // A user-cancelled session answers without any HTTP request and marks the error as
        // retryable.
        faces.processSessionWhileFaceTecSDKWaits(face(FaceTecSessionStatus.USER_CANCELLED), new FaceTecFaceScanResultCallback());
        JSONObject cancel = answer(answers, 1, ERROR);
        assertEquals("El usuario ha cancelado el proceso.", cancel.getString("message"));
        assertTrue(cancel.getBoolean("canRetry"));

        // The same processor is reused; a 400 from enrollment gives a Client Error answer carrying
        // the body.
        server.enqueue(json(400, "{\"code\":\"NO_FACE\"}"));
        faces.processSessionWhileFaceTecSDKWaits(face(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY), new FaceTecFaceScanResultCallback());
        await(() -> answers.results.size() == 3);
        assertError(answers, 2, "Client Error", "{\"code\":\"NO_FACE\"}");

        server.enqueue(json(200, "{\"scanResult\":\"face-blob\"}"));
        // Enrollment succeeds, and the 404 goes to the match request sent by the single both-sides
        // ID scan, since no front-only scan is sent here.
        server.enqueue(json(404, "{\"code\":\"NO_MATCH\"}"));
        faces.processSessionWhileFaceTecSDKWaits(face(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY), new FaceTecFaceScanResultCallback());
        await(() -> log("FirebaseAnalytics").contains("view_biometria_p1_exitoso"));
        FaceTecIDScanResult both = id(FaceTecIDScanStatus.SUCCESS, Collections.singletonList("back"));
        FaceTecSessionActivity.getIDScanProcessor().processIDScanWhileFaceTecSDKWaits(both, new FaceTecIDScanResultCallback(both));
        await(() -> answers.results.size() == 4);
        // Unlike the 400 and 503 cases, the 404 leaves message as the text null while data still
        // holds the body.
        assertError(answers, 3, "null", "{\"code\":\"NO_MATCH\"}");
    }

    /**
     * Builds the init arguments against the shared server; a count of 6 drops the last one to
     * exercise the argument check, and any other count sends all seven.
     */
    private Answers init(int count) throws Exception {
        JSONArray args = new JSONArray(Arrays.asList(server.url("/api/").toString(), "token", "enrollment", "match", "devkey", "prodkey", "pubkey"));
        if (count == 6) {
            args.remove(6);
        }
        return AppHost.call(activity, P, "initFacetecLicences", args);
    }

    /**
     * Fifteen startValidation arguments; between tests only the PID string and the Firebase JSON
     * vary.
     */
    private static JSONArray args(String pid, String firebase) {
        return new JSONArray(Arrays.asList("svc", "app", pid, "user", "auth", "subkey", "public", "product", "DNI", "12345678",
                "sales", "nick", "FACIAL", "ATTACH", firebase));
    }

    /**
     * Its face-scan string is what the enrollment body is checked for.
     */
    private static FaceTecSessionResult face(FaceTecSessionStatus status) {
        return new FaceTecSessionResult(status, "session", "face-scan", new String[]{"audit"}, new String[]{"low"});
    }

    /**
     * The front list always holds one image; whether the back list is empty decides if the scan
     * counts as front-only.
     */
    private static FaceTecIDScanResult id(FaceTecIDScanStatus status, List<String> back) {
        return new FaceTecIDScanResult(status, "session", "id-scan", Collections.singletonList("front"), back);
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Fails unless the indexed result has the expected status, then parses its message string as
     * the JSON object the plugin sends.
     */
    private static JSONObject answer(Answers answers, int index, int status) throws Exception {
        PluginResult result = answers.results.get(index);
        assertEquals(status, result.getStatus());
        return new JSONObject(result.getStrMessage());
    }

    private static void assertError(Answers answers, int index, String message, String data) throws Exception {
        JSONObject error = answer(answers, index, ERROR);
        assertEquals(message, error.getString("message"));
        assertEquals(data, error.getString("data"));
    }

    /**
     * Joins every message Robolectric captured for the tag, one per line, so substring checks see
     * all events so far.
     */
    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** Runs the main looper until the condition holds; the HTTP answers arrive on OkHttp's threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, before the final assert fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
