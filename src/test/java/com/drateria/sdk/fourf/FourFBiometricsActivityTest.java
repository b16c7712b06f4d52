/*
 * Launches DefaultFourFBiometricsActivity under Robolectric with SDK intents, then runs its inner
 * command classes directly, as the capture engine's callbacks would. The tests check result codes,
 * result extras and the data DataHolder publishes under 4F. Without a valid licence every capture
 * stops with the Invalid Licence error, which is why the engine's outcomes are injected instead.
 * Enrolled templates live in the default store across activities, so @Before purges it.
 * ExportConfig and DataHolder are static, so @After resets the changed config values and empties
 * the holder.
 */
package com.drateria.sdk.fourf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.VeridiumSDKImpl;
import com.drateria.sdk.defaultdata.DataStorage;
import com.drateria.sdk.fourf.ResponseCallbacks.FailureCallbackReason;
import com.drateria.sdk.fourf.ui.FourFAgentUIFragment;
import com.drateria.sdk.fourf.ui.FourFUIFragment;
import com.drateria.sdk.model.data.DataHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.stream.Stream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FourFBiometricsActivityTest {
    /**
     * This is the extra key under which a failed activity reports its error message.
     */
    private static final String ERR = "com.drateria.sdk.ERRORMSG";

    @Before
    public void emptyDefaultStorage() {
        // Drops any gallery a previous test enrolled, because the default store outlives every
        // activity.
        DataStorage.getDefaultStorage().purge();
    }

    @After
    public void reset() {
        // Each ExportConfig value a test changes is set back, and retrieveAllData is called to
        // empty whatever the commands published.
        ExportConfig.setEnrollmentHandSelectionEnabled(false);
        ExportConfig.setWSQCompressRatio(ExportConfig.WSQCompressRatio.COMPRESS_2to1);
        ExportConfig.setSoftwareInfo("");
        DataHolder.getInstance().retrieveAllData();
    }

    /**
     * setup() creates, starts and resumes the activity. Idling the main looper then runs posted
     * work, such as fragment transactions and the licence failure, before any assertion.
     */
    static FourFBiometricsActivity start(Intent intent) {
        FourFBiometricsActivity a = Robolectric.buildActivity(DefaultFourFBiometricsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static FourFBiometricsActivity start(String action) {
        return start(new Intent(RuntimeEnvironment.getApplication(), DefaultFourFBiometricsActivity.class).setAction(action));
    }

    /**
     * The capture fragment sits in fragment_container, and null means none has been added yet.
     */
    private static Fragment fragment(Activity a) {
        return ((FourFBiometricsActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int code(Activity a) {
        return shadowOf(a).getResultCode();
    }

    /**
     * Reads the 4F entry. A later call returns null unless something was published in between, and
     * the mismatch checks rely on that.
     */
    private static byte[][] published() {
        return DataHolder.getInstance().retrieveAllData().get("4F");
    }

    /**
     * Executes the command with the engine's result, then idles the looper so the result it posts
     * is set before the caller checks it.
     */
    private static void run(FourFCallbacks.Command command, Object result) {
        command.execute(result);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void exportIntentShowsTheScreenAndStopsAtTheLicence() throws Exception {
        FourFBiometricsActivity a = start(VeridiumSDK.getSingleton().export("4F"));

        Fragment f = fragment(a);
        assertTrue(f instanceof FourFUIFragment && !(f instanceof FourFAgentUIFragment));
        // With no valid licence the run fails at once, with result code Integer.MIN_VALUE, the
        // Invalid Licence message, and a finishing activity.
        assertEquals(Integer.MIN_VALUE, code(a));
        assertEquals("Invalid Licence", shadowOf(a).getResultIntent().getStringExtra(ERR));
        assertTrue(a.isFinishing());
        // The same error is also logged through Analytics as a CSV row with the error event and
        // the message.
        try (Stream<Path> files = Files.walk(new File(a.getExternalCacheDir(), "Veridium/LOGDATA").toPath())) {
            assertTrue(files.filter(p -> p.toString().endsWith(".csv")).anyMatch(p -> {
                try {
                    return new String(Files.readAllBytes(p)).contains("error,Invalid Licence");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }));
        }
    }

    @Test
    public void failureReasonsGiveTheirResultCodes() {
        FourFBiometricsActivity a = start(VeridiumSDK.getSingleton().export("4F"));
        // Each row holds the reason, the expected result code, and whether the error extra carries
        // reason.toMessage(). CANCEL maps to RESULT_CANCELED, TIMEOUT and MISMATCH to 4, and
        // EXCEPTION and LIVENESS to Integer.MIN_VALUE. Only CANCEL and TIMEOUT carry no message.
        Object[][] cases = {{FailureCallbackReason.CANCEL, Activity.RESULT_CANCELED, false},
                {FailureCallbackReason.TIMEOUT, 4, false}, {FailureCallbackReason.EXCEPTION, Integer.MIN_VALUE, true},
                {FailureCallbackReason.LIVENESS, Integer.MIN_VALUE, true}, {FailureCallbackReason.MISMATCH, 4, true}};
        for (Object[] c : cases) {
            FailureCallbackReason reason = (FailureCallbackReason) c[0];
            // A FourFCallbacks with a null success command hands onFailure to the activity's
            // FailedCommand. The same activity is reused, so each case overwrites the previous
            // result.
            new FourFCallbacks(null, a.new FailedCommand()).onFailure(reason);
            shadowOf(getMainLooper()).idle();
            Intent out = shadowOf(a).getResultIntent();
            assertEquals(reason.name(), c[1], code(a));
            // The reason's enum name is returned in the REASON extra in every case.
            assertEquals(reason.name(), out.getStringExtra("com.drateria.sdk.REASON"));
            assertEquals((Boolean) c[2] ? reason.toMessage() : null, out.getStringExtra(ERR));
        }
    }

    @Test
    public void enrolmentIsMatchedAndSignedInALaterActivity() throws Exception {
        FourFBiometricsActivity a = start(VeridiumSDK.getSingleton().export("4F"));
        // Enrolment publishes this very array, which assertSame checks, and also stores it as the
        // gallery that later authentications match against.
        byte[][] enrolled = {{1, 2}, {3}};
        run(a.new EnrollmentSuccessCommand(), enrolled);
        assertEquals(Activity.RESULT_OK, code(a));
        assertSame(enrolled, published());

        // Creates an EC signing key in the Android keystore under the alias that authenticate
        // passes as the transaction UUID, because the authenticating activity signs with the key
        // of that alias.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        generator.initialize(new KeyGenParameterSpec.Builder("tx-uuid", KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256).build());
        KeyPair pair = generator.generateKeyPair();
        FourFBiometricsActivity auth = authenticate("tx-uuid");
        // The probe {1, 2} equals the first enrolled template, so it matches. The result is
        // RESULT_OK, the probe is published, and the signed pay 10 text verifies with the public
        // key.
        run(auth.new AuthenticationSuccessCommand(), new byte[][]{{1, 2}});
        assertEquals(Activity.RESULT_OK, code(auth));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(pair.getPublic());
        verifier.update("pay 10".getBytes());
        assertTrue(verifier.verify(shadowOf(auth).getResultIntent().getByteArrayExtra("com.drateria.sdk.SIGNED_TRANSACTION_TEXT")));
        assertArrayEquals(new byte[]{1, 2}, published()[0]);
        // The probe {9} matches no enrolled template, so the result code is 4 and nothing is
        // published.
        run(auth.new AuthenticationSuccessCommand(), new byte[][]{{9}});
        assertEquals(4, code(auth));
        assertNull(published());

        // A key that the keystore does not hold fails the signing, not the match.
        FourFBiometricsActivity unsigned = authenticate("unknown");
        run(unsigned.new AuthenticationSuccessCommand(), new byte[][]{{1, 2}});
        // The probe matches, yet the activity reports Integer.MIN_VALUE, the same code as the
        // licence failure.
        assertEquals(Integer.MIN_VALUE, code(unsigned));

        // An export is published but not stored: the enrolled gallery still decides the match.
        byte[][] exported = {{7}, {8}};
        run(a.new ExportSuccessCommand(), exported);
        assertEquals(Activity.RESULT_OK, code(a));
        assertSame(exported, published());
        // {7} is in the export but not in the stored gallery, so the match fails with 4.
        run(a.new AuthenticationSuccessCommand(), new byte[][]{{7}});
        assertEquals(4, code(a));

        byte[][] both = {{5}, {6}};
        // Enroll-export both publishes and stores, replacing the gallery, so the probe {5} now
        // matches.
        run(a.new EnrollmentExportSuccessCommand(), both);
        assertEquals(Activity.RESULT_OK, code(a));
        assertSame(both, published());
        run(a.new AuthenticationSuccessCommand(), new byte[][]{{5}});
        assertEquals(Activity.RESULT_OK, code(a));
    }

    /**
     * Builds an AUTHENTICATE intent whose TX_SIGNING_METADATA bundle names the key alias, the text
     * to sign and the signature algorithm.
     */
    private static FourFBiometricsActivity authenticate(String keyAlias) {
        Bundle tx = new Bundle();
        tx.putString("com.drateria.sdk.UUID", keyAlias);
        tx.putString("com.drateria.sdk.TRANSACTION_TEXT", "pay 10");
        tx.putString("com.drateria.sdk.ALGORITHM", "SHA256withECDSA");
        return start(new Intent(RuntimeEnvironment.getApplication(), DefaultFourFBiometricsActivity.class)
                .setAction("com.drateria.sdk.AUTHENTICATE").putExtra("com.drateria.sdk.TX_SIGNING_METADATA", tx));
    }

    @Test
    public void handSelectionSetsTheFingersBeforeCaptureOrCancels() throws Exception {
        // With hand selection on, an ENROLL start shows a selector dialog before any capture
        // fragment is added.
        ExportConfig.setEnrollmentHandSelectionEnabled(true);
        int[] choices = {R.id.rl_leftHandOnly, R.id.rl_rightHandOnly, R.id.rl_bothHands};
        // The expected fingersToCapture arrays are index-aligned with choices: left hand only,
        // right hand only, and both hands.
        String[] fingers = {"[7,8,9,10]", "[2,3,4,5]", "[2,3,4,5,7,8,9,10]"};
        for (int i = 0; i < choices.length; i++) {
            FourFBiometricsActivity a = start("com.drateria.sdk.ENROLL");
            Dialog selector = ShadowDialog.getLatestDialog();
            assertNull(fragment(a));
            // The click writes the chosen fingers into ExportConfig and turns canSwitch off before
            // capture begins.
            selector.findViewById(choices[i]).performClick();
            shadowOf(getMainLooper()).idle();
            JSONObject config = new JSONObject(ExportConfig.getFingersConfig());
            assertEquals(fingers[i], config.getJSONArray("fingersToCapture").toString());
            assertFalse(config.getBoolean("canSwitch"));
            assertFalse(selector.isShowing());
            // After the pick, capture starts and meets the licence failure like any other run.
            assertEquals("Invalid Licence", shadowOf(a).getResultIntent().getStringExtra(ERR));
        }
        // ENROLL_EXPORT shows the same selector. Its negative button cancels with RESULT_CANCELED
        // and finishes without adding a fragment.
        FourFBiometricsActivity a = start("com.drateria.sdk.ENROLL_EXPORT");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, code(a));
        assertTrue(a.isFinishing());
        assertNull(fragment(a));
    }

    @Test
    public void exportConfigGivesTheCaptureRequestJson() throws Exception {
        // Sets every exported option, then reads back the JSON strings that the capture request is
        // built from.
        ExportConfig.setFingersToCapture(ExportConfig.ExportMode.TWO_THUMB);
        ExportConfig.configureTimeout(true, 45, 4, false);
        ExportConfig.setWSQCompressRatio(ExportConfig.WSQCompressRatio.COMPRESS_5to1);
        ExportConfig.setSoftwareInfo("app");
        JSONObject fingers = new JSONObject(ExportConfig.getFingersConfig());
        // TWO_THUMB gives the fingers [1,6], and canSwitch is off.
        assertEquals("[1,6]", fingers.getJSONArray("fingersToCapture").toString());
        assertFalse(fingers.getBoolean("canSwitch"));
        JSONObject timeout = new JSONObject(ExportConfig.getTimeoutConfig());
        assertTrue(timeout.getBoolean("enabled"));
        assertEquals(45, timeout.getInt("time_seconds"));
        assertEquals(4, timeout.getInt("allowed_retries"));
        JSONObject config = new JSONObject(ExportConfig.getConfig());
        // COMPRESS_5to1 is expected to give a bit_rate of 2.25, compared with a small tolerance
        // because it is a double.
        assertEquals(2.25, config.getDouble("bit_rate"), 1e-6);
        // software_info joins the app text, 35 and the SDK version code with colons.
        assertEquals("app:35:VeridiumSDK_v" + VeridiumSDKImpl.getVersionCode(), config.getString("software_info"));
        // isAgentMode is false because nothing here turns agent mode on.
        assertFalse(new JSONObject(ExportConfig.getFeatureConfig()).getBoolean("isAgentMode"));
    }
}
