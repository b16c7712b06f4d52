/*
 * Tests MyVeridiumPlugin's startValidation inside MainActivity: the action starts a capture
 * activity for result, capture builds that activity and returns its result, and the plugin then
 * posts the encrypted print and audit image to a shared MockWebServer and answers with the
 * returned traceId. Other tests cover key selection from the base URL path, HTTP errors, argument
 * and finger-code checks, and the cancel and failure result codes.
 */
package tdp.app.col.veridium.miplugin;

import android.app.Activity;

import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.fourf.DefaultFourFBiometricsActivity;
import com.drateria.sdk.fourf.FourFBiometricsActivity;
import com.google.gson.Gson;

import is.ionic.facetec.models.ContentItem;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import tdp.app.col.AppHost;
import tdp.app.col.MainActivity;
import tdp.app.col.veridium.models.RequestValidation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tdp.app.col.veridium.utils.ConstantesVeridium.*;

@RunWith(RobolectricTestRunner.class)
public class MyVeridiumPluginTest {
    /** One server for the class: the plugin's Retrofit client keeps the first base URL it reads. */
    private static MockWebServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.start();
        }
        // A new activity per test, so getNextStartedActivityForResult sees only this test's
        // captures.
        activity = AppHost.start();
    }

    @Test
    public void getVersionAnswersTheSdkVersion() throws Exception {
        // getVersion answers synchronously within AppHost.call.
        JSONObject answer = answer(AppHost.call(activity, "MyVeridiumPlugin", "getVersion", new JSONArray()), PluginResult.Status.OK);
        assertEquals(VeridiumSDK.getSingleton().getVersionName(), answer.getString("message"));
    }

    /** The licence refuses the capture; behind it, an export posts the selected finger and answers the traceId. */
    @Test
    public void startValidationIsRefusedByLicenceAndPostsAnExportBehindIt() throws Exception {
        // Without an export the capture's own licence refusal comes back as the error text.
        assertEquals("Error: Invalid Licence", answer(capture("/", "3", false), PluginResult.Status.ERROR).getString("message"));

        // The response only needs a traceId, which becomes the message and appears in the data.
        server.enqueue(new MockResponse().setBody("{\"traceId\":\"T-42\"}"));
        AppHost.Answers answers = capture("/", "3", true);
        // A bounded wait, so a missing POST fails the test instead of hanging.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // Authorization carries the ninth argument and UNICA-PID the seventh.
        assertEquals("Bearer tok", request.getHeader("Authorization"));
        assertEquals("pid", request.getHeader("UNICA-PID"));
        // The body is read back with the plugin's own RequestValidation model, and its content
        // items are gathered by key.
        RequestValidation body = new Gson().fromJson(request.getBody().readUtf8(), RequestValidation.class);
        Map<String, String> content = new HashMap<>();
        for (ContentItem item : body.getDigitalIdentity().getAttachment().getContent()) {
            content.put(item.getKey(), item.getValue());
        }
        // Finger code 3 selects WSQ1 here, while code 1 selects WSQ0 in the environment test; a
        // base path of / uses the production key and IV.
        assertEquals("WSQ1", decrypt(AesPasswordKeyProd, AesInitializeVectorProd, content.get("biometricTemplate")));
        assertEquals("JPG", decrypt(AesPasswordKeyProd, AesInitializeVectorProd, content.get("auditImageBase64")));
        // The document type argument names the key and the next argument is its value.
        assertEquals("12345678", content.get("DNI"));
        // The last argument ends up as the first additional-data value.
        assertEquals("flow", body.getAdditionalData().get(0).getValue());
        JSONObject answer = answer(answers, PluginResult.Status.OK);
        assertEquals("T-42", answer.getString("message"));
        assertEquals("T-42", new JSONObject(answer.getString("data")).getString("traceId"));
    }

    @Test
    public void baseUrlMarkerChoosesTheEnvironmentKey() throws Exception {
        // The base URL path picks the key pair: /api-dev/ the dev pair, /api-qa/ the QA pair, and
        // a plain path production as in the previous test.
        String[][] environments = {{"/api-dev/", AesPasswordKeyDev, AesInitializeVectorDev},
                {"/api-qa/", AesPasswordKeyQa, AesInitializeVectorQa}};
        for (String[] environment : environments) {
            server.enqueue(new MockResponse().setBody("{\"traceId\":\"T\"}"));
            AppHost.Answers answers = capture(environment[0], "1", true);
            // Taking each request keeps the server queue in step for the next round.
            String body = server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8();
            String template = new Gson().fromJson(body, RequestValidation.class).getDigitalIdentity().getAttachment().getContent().get(0).getValue();
            assertEquals("WSQ0", decrypt(environment[1], environment[2], template));
            // Waiting for the OK answer makes sure this round's POST finished before the next
            // round queues its response.
            answer(answers, PluginResult.Status.OK);
        }
    }

    @Test
    public void httpErrorAnswersTheErrorBody() throws Exception {
        // A 401 gives an error answer whose data is the raw error body.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"code\":\"DENIED\"}"));
        JSONObject answer = answer(capture("/", "6", true), PluginResult.Status.ERROR);
        assertEquals("DENIED", new JSONObject(answer.getString("data")).getString("code"));
        // Consumes the recorded request so later takeRequest calls get their own.
        server.takeRequest(10, TimeUnit.SECONDS);
    }

    @Test
    public void badArgumentsAndFingerCodeAreRefused() throws Exception {
        JSONArray few = args("/", "1");
        // Removing the last argument leaves eighteen, refused by the count check before any
        // capture starts.
        few.remove(18);
        AppHost.Answers answers = AppHost.call(activity, "MyVeridiumPlugin", "startValidation", few);
        assertTrue(answers.known);
        assertEquals("La cantidad de argumentos no es válida", answer(answers, PluginResult.Status.ERROR).getString("message"));
        answers = AppHost.call(activity, "MyVeridiumPlugin", "startValidation", args("/", "11"));
        // Code 11 is refused and no capture activity is started for result.
        assertEquals("Código de dedo no permitido: 11", answer(answers, PluginResult.Status.ERROR).getString("message"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelAndFailureResultsReachJavaScript() throws Exception {
        // Result code 4 reaches handleFailure and RESULT_CANCELED the cancellation; only
        // cancellation sets canRetry.
        Object[][] cases = {{Activity.RESULT_CANCELED, "El usuario ha cancelado"}, {4, "Error en handleFailure"}};
        for (Object[] result : cases) {
            AppHost.Answers answers = AppHost.call(activity, "MyVeridiumPlugin", "startValidation", args("/", "7"));
            // The capture is not built here; its Intent is answered directly with the code and a
            // null Intent.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(started.intent, (Integer) result[0], null);
            JSONObject answer = answer(answers, PluginResult.Status.ERROR);
            assertEquals(result[1], answer.getString("message"));
            assertEquals(result[0].equals(Activity.RESULT_CANCELED), answer.optBoolean("canRetry"));
        }
    }

    /**
     * Nineteen arguments: base URL, validation path, finger code, then header values, document
     * type and number, and a last value that becomes additional data.
     */
    private JSONArray args(String basePath, String finger) {
        return new JSONArray(Arrays.asList(server.url(basePath).toString(), "validation", finger, "tx-1", "svc", "app",
                "pid", "user", "tok", "apim", "pub", "prod", "DNI", "12345678", "sale", "nick", "FINGER", "4F", "flow"));
    }

    /**
     * startValidation, then the capture activity it started (its licence check refuses) and, when
     * export is set, an export published through the activity's own success command; the
     * activity's result goes back to MainActivity as Android hands it.
     */
    private AppHost.Answers capture(String basePath, String finger, boolean export) throws Exception {
        AppHost.Answers answers = AppHost.call(activity, "MyVeridiumPlugin", "startValidation", args(basePath, finger));
        // The capture must have been started with REQUEST_EXPORT.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyVeridiumPlugin.REQUEST_EXPORT, started.requestCode);
        FourFBiometricsActivity capture = Robolectric.buildActivity(DefaultFourFBiometricsActivity.class, started.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        if (export) {
            JSONArray prints = new JSONArray();
            for (int i = 0; i < 4; i++) {
                // Four prints WSQ0 to WSQ3, so the decrypted template shows which one the finger
                // code picked.
                prints.put(new JSONObject().put("FingerImpressionImage", new JSONObject().put("BinaryBase64ObjectWSQ", "WSQ" + i)));
            }
            String json = new JSONObject().put("Fingerprints", prints)
                    .put("AuditImage_0", new JSONObject().put("BinaryBase64ObjectJPG", "JPG")).toString();
            // The second element is the JSON the plugin reads the prints and audit image from.
            capture.new ExportSuccessCommand().execute(new byte[][]{{1, 2}, json.getBytes(StandardCharsets.UTF_8)});
            shadowOf(getMainLooper()).idle();
        }
        // Without an export the capture's result carries the licence error, which becomes the
        // answer of the first test.
        shadowOf(activity).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(getMainLooper()).idle();
        return answers;
    }

    /** Waits for the answer (the POST answers on OkHttp's thread) and returns it parsed. */
    private static JSONObject answer(AppHost.Answers answers, PluginResult.Status status) throws Exception {
        // Up to 400 waits of 25 ms, about ten seconds; last is used because only the final answer
        // is checked.
        for (int i = 0; i < 400 && answers.results.isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals(status.ordinal(), answers.last().getStatus());
        return new JSONObject(answers.last().getStrMessage());
    }

    private static String decrypt(String key, String iv, String base64) throws Exception {
        // AES-CBC with PKCS5 padding, key and IV as the UTF-8 bytes of the constants, input
        // Base64, matching what the plugin sends.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
