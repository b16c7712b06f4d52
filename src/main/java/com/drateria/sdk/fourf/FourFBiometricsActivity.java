/*
 * Runs a four-finger biometric capture as an Android activity for enrollment, export,
 * authentication or combined enroll-export. onCreate opens the key-value store, reads request
 * options from the launching intent, and either starts capture at once or first asks the user to
 * pick a hand. kickOffFourF shows a fragment supplied by the subclass. When that fragment is ready
 * it checks device support, picks a camera, checks the license status, registers camera and GUI
 * with FourFIntegrationWrapper and starts the mode's operation with a JSON config. The nested
 * Command classes receive the outcome, store or match templates, set the activity result and
 * dismiss the UI through the main-thread handler.
 */
package com.drateria.sdk.fourf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.drateria.sdk.analytics.Analytics;
import com.drateria.sdk.crypto.TransactionSigningHelper;
import com.drateria.sdk.fourf.camera.FourFCameraException;
import com.drateria.sdk.fourf.camera.IFourFCamera;
import com.drateria.sdk.model.biometrics.persistence.ITemplatesStorage;
import com.drateria.sdk.model.biometrics.persistence.impl.BytesTemplatesStorage;
import com.drateria.sdk.model.biometrics.results.BiometricResultsParser;
import com.drateria.sdk.model.data.DataHolder;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStore;
import com.drateria.sdk.model.domain.BiometricsResult;
import com.drateria.sdk.support.BiometricBaseActivity;
import com.drateria.sdk.support.ui.AspectRatioSafeFrameLayout;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

public abstract class FourFBiometricsActivity extends BiometricBaseActivity {

    /**
     * Created in kickOffFourF; finish(reason) dismisses through it, so that method and
     * finishActivityWithError are only reached once kickOffFourF has run.
     */
    private FourFUIWrapper mFourFUI;
    /**
     * Chosen by SupportDefinition.selectCamera once the fragment is ready, then bound to the
     * preview holder and registered with the integration wrapper.
     */
    private IFourFCamera mCamera;
    /**
     * Reopened from mPersistence through openTemplateStore each time templates are stored or
     * restored.
     */
    private ITemplatesStorage mStorage;
    /**
     * Pairs the mode-specific success command with FailedCommand and is handed to the wrapper call
     * that starts the operation.
     */
    private ResponseCallbacks mCallbacks;
    /**
     * Opened once in onCreate; backs both the "4F" template store and the stored liveness flag.
     */
    private IKVStore mPersistence;

    /**
     * Reads mPersistence, so it must only be called after onCreate has run openStorage.
     */
    private ITemplatesStorage openTemplateStore() {
        return new BytesTemplatesStorage("4F", mPersistence);
    }

    /**
     * Called once in onCreate; subclasses can override it to supply a different key-value store
     * for templates and the liveness flag.
     */
    protected IKVStore openStorage() {
        return new InMemoryKVStore();
    }

    /**
     * Appended to "4F" to form the key "4F_useFourFLiveness" that isUsingFourFLiveness reads.
     */
    private static final String SUFFIX_USE_FOURF_LIVENESS = "_useFourFLiveness";

    /**
     * Precedence is strict: request options from the intent decide outright, even when they
     * disable liveness. Next, a true ExportConfig flag enables it. Otherwise the stored bytes
     * under "4F_useFourFLiveness" are parsed with Boolean.parseBoolean, so "true" in any letter
     * case enables liveness. Any other text, an empty value or a missing key gives false.
     */
    protected boolean isUsingFourFLiveness() {
        if(mRequestOptions != null) {
            return mRequestOptions.isEnableLiveness();
        }
        if(ExportConfig.getUseLiveness()) {
            return true;
        }
        if (mPersistence != null && mPersistence.contains("4F" + SUFFIX_USE_FOURF_LIVENESS)) {
            byte[] content = mPersistence.read("4F" + SUFFIX_USE_FOURF_LIVENESS);
            if (null != content && content.length > 0) {
                String string = new String(content);
                return Boolean.parseBoolean(string);
            }
        }
        return false;
    }

    /**
     * A factor in the request options is turned into text with String.valueOf, so a factor of 3
     * becomes "3". Otherwise the ExportConfig string is used as is. Either way the value is pasted
     * unquoted into the capture JSON.
     */
    protected String getLivenessFactor() {
        if(mRequestOptions != null) {
            if(mRequestOptions.getLivenessFactor() != null)
                return String.valueOf(mRequestOptions.getLivenessFactor());
            else
                return ExportConfig.getLivenessFactor();
        } else {
            return ExportConfig.getLivenessFactor();
        }
    }

    /**
     * Commands post their result handling through this main-looper handler, so dismissing the UI
     * happens on the main thread whichever thread calls execute.
     */
    private Handler mMainHandler;
    /**
     * Stays null when the intent has no EXTERNAL_PARAMETERS bundle, which makes both liveness
     * getters fall back to ExportConfig.
     */
    private FourFRequestOptions mRequestOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Analytics.init(this);
        Analytics.splitLog();
        Analytics.sendDeviceInfo("4FF");

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_main);
        mMainHandler = new Handler(Looper.getMainLooper());

        // Must come before either kickOffFourF path, because the liveness lookup and template
        // storage both read mPersistence.
        mPersistence = openStorage();

        // Options are nested: EXTERNAL_PARAMETERS holds EXTERNAL_CONFIG. fromBundle is called with
        // config even if that inner bundle is absent.
        Bundle data = getIntent().getBundleExtra("com.drateria.sdk.EXTERNAL_PARAMETERS");
        if (data != null) {
            Bundle config = data.getBundle("com.drateria.sdk.EXTERNAL_CONFIG");
            mRequestOptions = FourFRequestOptions.fromBundle(config);
        }
        // For enrollment modes with hand selection enabled, capture starts only after the user
        // taps a hand in the dialog. Its cancel button ends the activity without ever calling
        // kickOffFourF.
        if((isEnrollment() || isEnrollExport())
                && ExportConfig.isEnrollmentHandSelectionEnabled()) {
            showEnrollmentHandSection(new Runnable() {
                @Override
                public void run() {
                    kickOffFourF();
                }
            });
        } else {
            kickOffFourF();
        }
    }

    /**
     * True for enrollment, enroll-export and export, so authentication runs without the
     * instruction screen.
     */
    protected boolean showInstructionScreen() {
        return isEnrollment()
                || isEnrollExport()
                || isExport();
    }

    /**
     * The intersection type lets one object serve both as the Fragment that gets shown and as the
     * FourFUIInterface the wrapper drives. All capture setup happens in the ready listener, which
     * is registered before the fragment is shown.
     */
    private <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface>
    void kickOffFourF() {
        final FourFFragmentInterfaceUnion fragmentToShow = fragmentToShow();
        mFourFUI = new FourFUIWrapper(fragmentToShow);
        fragmentToShow.setShowInstructionScreen(showInstructionScreen());
        // allowForceCapture is a static field read directly, and it is applied before the fragment
        // is shown.
        if(ExportConfig.allowForceCapture) {
            fragmentToShow.indicateForceCaptureAllowed();
        }
        mFourFUI.onReady(new onFourFFragmentReadyListener() {
            @Override
            public void onFourFFragmentFail() {
                finishActivityWithError("Failed to setup the 4F fragment", FourFUIInterface.FourFFinishReason.ERROR);
            }

            @Override
            public void onFourFFragmentReady() {
                Context applicationContext = getApplicationContext();
                AspectRatioSafeFrameLayout previewHolder = mFourFUI.getPreviewHolder();

                // Each failure below calls finishActivityWithError and returns, so no camera is
                // registered and no capture starts.
                if(!SupportDefinition.queryDeviceSupported()) {
                    finishActivityWithError("FourF is not supported on this device", FourFUIInterface.FourFFinishReason.ERROR);
                    return;
                }

                try {
                    mCamera = SupportDefinition.selectCamera(applicationContext);
                } catch (FourFCameraException e) {
                    e.printStackTrace();
                    Analytics.send("4FF", "exception", e.getLocalizedMessage());
                    finishActivityWithError(e.getMessage(), FourFUIInterface.FourFFinishReason.ERROR);
                    return;
                }

                mCamera.setPreviewHolder(previewHolder);

                // A null loader means the library was never initialised. Otherwise only the three
                // success statuses proceed, and any other status ends with "Invalid Licence".
                FourFLoader loader = FourFLoader.getInstance();
                if(loader != null) {
                    FourFIntegrationWrapper.InitResult fourFLicenseStatus = loader.getFourFLicenseStatus();
                    switch (fourFLicenseStatus) {
                        case Success:
                        case SuccessWithGrace:
                        case SuccessAlreadyInitted:
                            // Logger, camera and GUI are registered before any of the enroll,
                            // export or authenticate calls below.
                            FourFIntegrationWrapper.registerPlatformLogger();
                            FourFIntegrationWrapper.registerCamera(mCamera);
                            FourFIntegrationWrapper.registerGui(mFourFUI);
                            // Modes are tested in this order and the first true one wins. Each
                            // JSON is built by concatenation with the ExportConfig pieces inserted
                            // raw, so each getter must return valid JSON text. For example,
                            // liveness on with factor 3 starts as {"liveness" : true,
                            // "liveness_factor" : 3, ...}.
                            if(isEnrollment()) {
                                mCallbacks = new FourFCallbacks(new EnrollmentSuccessCommand(), new FailedCommand());
                                String json = "{\"liveness\" : "
                                        + (isUsingFourFLiveness() ? "true" : "false")
                                        + ", \"liveness_factor\" : "
                                        + getLivenessFactor()
                                        + ", \"fingerSelection\" : "
                                        + ExportConfig.getFingersConfig()
                                        + ", \"isEnroll\" : true "
                                        + ", \"isAuth\" : false "
                                        + ", \"isExport\" : false"
                                        + ", \"features\": "
                                        + ExportConfig.getFeatureConfig()
                                        + ", \"timeoutConfig\": "
                                        + ExportConfig.getTimeoutConfig()
                                        + " }";
                                Analytics.logString(Analytics.Verbosity.INFO, "4FF", "enrol", json);
                                FourFIntegrationWrapper.enroll(json, mCallbacks);
                            } else if(isExport()) {
                                mCallbacks = new FourFCallbacks(new ExportSuccessCommand(), new FailedCommand());
                                String json = "{\"liveness\" : "
                                        + (isUsingFourFLiveness() ? "true" : "false")
                                        + ", \"liveness_factor\" : "
                                        + getLivenessFactor()
                                        + ", \"fingerSelection\" : "
                                        + ExportConfig.getFingersConfig()
                                        + ", \"isEnroll\" : false "
                                        + ", \"isAuth\" : false "
                                        + ", \"isExport\" : true"
                                        + ", \"features\": "
                                        + ExportConfig.getFeatureConfig()
                                        + ", \"timeoutConfig\": "
                                        + ExportConfig.getTimeoutConfig()
                                        + ", \"exportFormat\" : "
                                        + ExportConfig.getFormat().getCode()
                                        + ", \"exportConfig\": "
                                        + ExportConfig.getConfig()
                                        + " }";
                                Analytics.logString(Analytics.Verbosity.INFO, "4FF", "export", json);
                                FourFIntegrationWrapper.doExport(json, mCallbacks);
                            } else if(isAuthentication()) {
                                mCallbacks = new FourFCallbacks(new AuthenticationSuccessCommand(), new FailedCommand());
                                String json = "{\"liveness\" : "
                                        + (isUsingFourFLiveness() ? "true" : "false")
                                        + ", \"liveness_factor\" : "
                                        + getLivenessFactor()
                                        + ", \"fingerSelection\" : "
                                        + ExportConfig.getFingersConfig()
                                        + ", \"isEnroll\" : false "
                                        + ", \"isAuth\" : true "
                                        + ", \"isExport\" : false"
                                        + ", \"features\": "
                                        + ExportConfig.getFeatureConfig()
                                        + ", \"timeoutConfig\": "
                                        + ExportConfig.getTimeoutConfig()
                                        + " }";
                                Analytics.logString(Analytics.Verbosity.INFO, "4FF", "auth", json);
                                FourFIntegrationWrapper.authenticate(json, mCallbacks);
                            } else if(isEnrollExport()) {
                                mCallbacks = new FourFCallbacks(new EnrollmentExportSuccessCommand(), new FailedCommand());
                                String json = "{\"liveness\" : "
                                        + (isUsingFourFLiveness() ? "true" : "false")
                                        + ", \"liveness_factor\" : "
                                        + getLivenessFactor()
                                        + ", \"fingerSelection\" : "
                                        + ExportConfig.getFingersConfig()
                                        + ", \"isEnroll\" : true "
                                        + ", \"isAuth\" : false "
                                        + ", \"isExport\" : true"
                                        + ", \"features\": "
                                        + ExportConfig.getFeatureConfig()
                                        + ", \"timeoutConfig\": "
                                        + ExportConfig.getTimeoutConfig()
                                        + ", \"exportFormat\" : "
                                        + ExportConfig.getFormat().getCode()
                                        + ", \"exportConfig\": "
                                        + ExportConfig.getConfig()
                                        + " }";
                                Analytics.logString(Analytics.Verbosity.INFO, "4FF", "enrolexport", json);
                                FourFIntegrationWrapper.enroll(json, mCallbacks);
                            } else {
                                finish(FourFUIInterface.FourFFinishReason.ERROR);
                            }
                            break;
                        default:
                            finishActivityWithError("Invalid Licence", FourFUIInterface.FourFFinishReason.ERROR);
                            break;
                    }
                } else {
                    finishActivityWithError("FourF library not initialized", FourFUIInterface.FourFFinishReason.ERROR);
                }
            }
        });
        // A RuntimeException from showing the fragment dismisses with ERROR and sets no result or
        // message.
        try {
            showFragment(fragmentToShow);
        } catch (RuntimeException e) {
            e.printStackTrace();
            finish(FourFUIInterface.FourFFinishReason.ERROR);
        }
    }

    /**
     * Subclasses provide the capture fragment; it must extend Fragment and implement
     * FourFUIInterface.
     */
    protected abstract <FourFFragmentInterfaceUnion extends Fragment & FourFUIInterface>
    FourFFragmentInterfaceUnion fragmentToShow();

    /**
     * Integer.MIN_VALUE is the result code for errors, with the text under ERRORMSG. FailedCommand
     * and the authentication error paths return the same code.
     */
    private void finishActivityWithError(String errorMsg, FourFUIInterface.FourFFinishReason reason) {
        Intent intentResult = new Intent();
        intentResult.putExtra("com.drateria.sdk.ERRORMSG", errorMsg);
        setResult(Integer.MIN_VALUE, intentResult);
        Analytics.send("4FF", "error", errorMsg);
        finish(reason);
    }

    /**
     * Does not call Activity.finish itself; it asks the UI wrapper to dismiss with the given
     * reason.
     */
    public void finish(FourFUIInterface.FourFFinishReason reason) {
        mFourFUI.dismiss(reason);
    }

    /**
     * A matcher configured on the SDK takes over entirely. Otherwise the probe is the first
     * output, and the gallery is the first stored template. On a match, a non-empty updated
     * gallery replaces the stored template and is published; an empty one leaves storage alone and
     * publishes the restored arrays. On a mismatch nothing is stored or published. IOException
     * from restore or store propagates to the caller.
     */
    protected boolean matchAuthentication(BiometricsResult<?> result) throws IOException {
        if (mBiometricSDK.getBiometricMatcher() != null) {
            return mBiometricSDK.getBiometricMatcher().matchBiometrics(result);
        } else {
            byte[] probe = (byte[]) result.getOutputs()[0];
            mStorage = openTemplateStore();
            byte[][] bytes = mStorage.restore();
            byte[] gallery = bytes[0];
            FourFIntegrationWrapper.BioMatchRes bioMatchRes = FourFIntegrationWrapper.bioMatch(probe, gallery);
            if(bioMatchRes.authorized) {
                if(bioMatchRes.updatedGallery.length > 0) {
                    // Only slot 0 is persisted; slots 1 and 2 are published to DataHolder as empty
                    // arrays.
                    byte[][] templates = new byte[3][];
                    templates[0] = bioMatchRes.updatedGallery;
                    templates[1] = new byte[]{};
                    templates[2] = new byte[]{};
                    mStorage.store(new byte[][]{templates[0]});
                    DataHolder.getInstance().setDataForBiometricUID("4F", templates);
                } else {
                    DataHolder.getInstance().setDataForBiometricUID("4F", bytes);
                }
            }
            return bioMatchRes.authorized;
        }
    }

    /**
     * Back press does not finish the activity here; it only asks the integration to cancel the
     * running capture.
     */
    @Override
    public void onBackPressed() {
        FourFUIIntegrationWrapper.requestCancel();
    }

    @Override
    public void onPause() {
        // Every pause, including leaving the app, requests cancel before the superclass handles
        // the pause.
        FourFUIIntegrationWrapper.requestCancel();
        super.onPause();
    }

    /**
     * The result must be a FailureCallbackReason; the cast runs inside the posted runnable on the
     * main thread. CANCEL returns RESULT_CANCELED, and TIMEOUT returns RESULT_FAILED. EXCEPTION,
     * BAD_CONFIG and LIVENESS return Integer.MIN_VALUE with the reason's message. MISMATCH returns
     * RESULT_FAILED with the message and finish reason FAIL_ENROLL. Any other reason only sends
     * analytics and leaves the UI up.
     */
    public class FailedCommand implements FourFCallbacks.Command {
        @Override
        public void execute(final Object result) {
            final Runnable runnable = () -> {
                final ResponseCallbacks.FailureCallbackReason reason = (ResponseCallbacks.FailureCallbackReason) result;
                final Intent intentResult = new Intent();
                intentResult.putExtra("com.drateria.sdk.REASON", reason.toString());
                Analytics.send("4FF", "sequence", reason.toString());
                switch (reason) {
                    case CANCEL:
                        FourFBiometricsActivity.this.setResult(RESULT_CANCELED, intentResult);
                        finish(FourFUIInterface.FourFFinishReason.CANCEL);
                        break;
                    case TIMEOUT:
                        FourFBiometricsActivity.this.setResult(BiometricResultsParser.RESULT_FAILED, intentResult);
                        finish(FourFUIInterface.FourFFinishReason.TIMEOUT);
                        break;
                    case EXCEPTION:
                    case BAD_CONFIG:
                        intentResult.putExtra("com.drateria.sdk.ERRORMSG", reason.toMessage());
                        FourFBiometricsActivity.this.setResult(Integer.MIN_VALUE, intentResult);
                        finish(FourFUIInterface.FourFFinishReason.ERROR);
                        break;
                    case LIVENESS:
                        intentResult.putExtra("com.drateria.sdk.ERRORMSG", reason.toMessage());
                        FourFBiometricsActivity.this.setResult(Integer.MIN_VALUE, intentResult);
                        finish(FourFUIInterface.FourFFinishReason.FAIL_LIVENESS);
                        break;
                    case MISMATCH:
                        intentResult.putExtra("com.drateria.sdk.ERRORMSG", reason.toMessage());
                        setResult(BiometricResultsParser.RESULT_FAILED, intentResult);
                        finish(FourFUIInterface.FourFFinishReason.FAIL_ENROLL);
                        break;
                    default:
                        break;
                }
            };
            mMainHandler.post(runnable);
        }
    }

    /**
     * Persists only the first template, publishes the whole array under "4F", and then dismisses
     * with SUCCESS_ENROLL. If store throws IOException, the error is logged and sent to analytics,
     * and no result is set and no dismiss is posted.
     */
    public class EnrollmentExportSuccessCommand implements FourFCallbacks.Command {
        @Override
        public void execute(final Object result) {
            final Runnable runnable = () -> {
                mStorage = openTemplateStore();
                try {
                    byte[][] templates = (byte[][]) result;
                    byte[][] toSave = new byte[1][];
                    toSave[0] = templates[0];
                    mStorage.store(toSave);
                    DataHolder.getInstance().setDataForBiometricUID("4F", templates);
                    setResult(RESULT_OK);
                    Analytics.send("4FF", "enrolexport", "SUCCESS");
                    finish(FourFUIInterface.FourFFinishReason.SUCCESS_ENROLL);
                } catch (IOException e) {
                    Analytics.send("4FF", "exception", e.getLocalizedMessage());
                    e.printStackTrace();
                }
            };
            mMainHandler.post(runnable);
        }
    }

    /**
     * Export does not persist anything: the templates are only published to DataHolder before
     * dismissing with SUCCESS_EXPORT.
     */
    public class ExportSuccessCommand implements FourFCallbacks.Command {
        @Override
        public void execute(final Object result) {
            final Runnable runnable = () -> {
                byte[][] templates = (byte[][]) result;
                DataHolder.getInstance().setDataForBiometricUID("4F", templates);
                setResult(RESULT_OK);
                Analytics.send("4FF", "export", "SUCCESS");
                finish(FourFUIInterface.FourFFinishReason.SUCCESS_EXPORT);
            };
            mMainHandler.post(runnable);
        }
    }

    /**
     * Same steps as EnrollmentExportSuccessCommand, differing only in the analytics label "enrol".
     */
    public class EnrollmentSuccessCommand implements FourFCallbacks.Command {
        @Override
        public void execute(final Object result) {
            final Runnable runnable = () -> {
                mStorage = openTemplateStore();
                try {

                    byte[][] templates = (byte[][]) result;
                    byte[][] toSave = new byte[1][];
                    toSave[0] = templates[0];
                    mStorage.store(toSave);
                    DataHolder.getInstance().setDataForBiometricUID("4F", templates);
                    setResult(RESULT_OK);
                    Analytics.send("4FF", "enrol", "SUCCESS");
                    finish(FourFUIInterface.FourFFinishReason.SUCCESS_ENROLL);
                } catch (IOException e) {
                    Analytics.send("4FF", "exception", e.getLocalizedMessage());
                    e.printStackTrace();
                }
            };
            mMainHandler.post(runnable);
        }
    }

    /**
     * Matching and setting the result run directly on whatever thread calls execute; only the
     * final dismiss is posted to the main handler.
     */
    public class AuthenticationSuccessCommand implements FourFCallbacks.Command {
        @Override
        public void execute(final Object result) {
            try {
                byte[][] tmpTemplates = (byte[][]) result;
                byte[] template = tmpTemplates[0];

                BiometricsResult<byte[]> biometricsResult = new BiometricsResult<>("4F");
                // The template goes in as the result's output, which matchAuthentication reads
                // back as getOutputs()[0].
                biometricsResult.addResult(null, template);

                boolean success = matchAuthentication(biometricsResult);
                if (success) {
                    Bundle extras = new Bundle();
                    Bundle parameters = FourFBiometricsActivity.this.getIntent().getExtras();
                    // Sign the transaction text when the caller supplied signing metadata
                    if ("com.drateria.sdk.AUTHENTICATE".equals(FourFBiometricsActivity.this.getIntent().getAction()) && parameters != null && parameters.containsKey("com.drateria.sdk.TX_SIGNING_METADATA")) {
                        Bundle txDetails = parameters.getBundle("com.drateria.sdk.TX_SIGNING_METADATA");
                        String uuid = txDetails.getString("com.drateria.sdk.UUID");
                        String transactionText = txDetails.getString("com.drateria.sdk.TRANSACTION_TEXT");
                        String algorithm = txDetails.getString("com.drateria.sdk.ALGORITHM");
                        try {
                            // The key is looked up by the caller's UUID and the named algorithm.
                            // getBytes uses the platform default charset, which on Android is
                            // UTF-8.
                            byte[] signedData = TransactionSigningHelper.signData(uuid, transactionText.getBytes(), algorithm);
                            extras.putByteArray("com.drateria.sdk.SIGNED_TRANSACTION_TEXT", signedData);
                            FourFBiometricsActivity.this.setResult(RESULT_OK, new Intent().putExtras(extras));
                            Analytics.send("4FF", "auth", "SUCCESS");
                        } catch (KeyStoreException | UnrecoverableEntryException | NoSuchAlgorithmException | InvalidKeyException | SignatureException | IOException | CertificateException e) {
                            // A signing failure sets Integer.MIN_VALUE and closes through
                            // Activity.finish directly, so the wrapper dismiss below is skipped.
                            FourFBiometricsActivity.this.setResult(Integer.MIN_VALUE);
                            Analytics.send("4FF", "exception", e.getLocalizedMessage());
                            FourFBiometricsActivity.this.finish();
                            return;
                        }
                    } else {
                        setResult(RESULT_OK);
                        Analytics.send("4FF", "auth", "SUCCESS");
                    }
                } else {
                    setResult(BiometricResultsParser.RESULT_FAILED);
                    Analytics.send("4FF", "auth", "FAILED");
                }

                // The dismiss reason follows the match outcome, even when the result was set on
                // another thread.
                final Runnable runnable = () -> finish(success
                                                        ? FourFUIInterface.FourFFinishReason.SUCCESS_AUTHENTICATE
                                                        : FourFUIInterface.FourFFinishReason.FAIL_AUTHENTICATE);
                mMainHandler.post(runnable);
            } catch (IOException e) {
                // An IOException from matching sets Integer.MIN_VALUE but posts no dismiss.
                setResult(Integer.MIN_VALUE);
                Analytics.send("4FF", "exception", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; only the cancel button or a hand
     * choice closes it. Cancel returns RESULT_CANCELED through Activity.finish directly. Each
     * choice writes the fingers mode into ExportConfig before running the runnable, so
     * getFingersConfig in the capture JSON reflects the choice.
     */
    protected void showEnrollmentHandSection(Runnable runnable) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setNegativeButton(R.string.drateria_fourf_cancel, (dialogInterface, id) -> {
                    dialogInterface.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                }).setView(R.layout.drateria_fourf_dialog_content_hand_selector)
                .setCancelable(false).show();

        dialog.findViewById(R.id.rl_leftHandOnly).setOnClickListener((v) -> {
            // Left only maps to FOUR_F_LEFT_ENFORCED, right only to FOUR_F_RIGHT_ENFORCED and both
            // hands to EIGHT_F.
            ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_LEFT_ENFORCED);
            runnable.run();
            dialog.dismiss();
        });
        dialog.findViewById(R.id.rl_rightHandOnly).setOnClickListener((v) -> {
            ExportConfig.setFingersToCapture(ExportConfig.ExportMode.FOUR_F_RIGHT_ENFORCED);
            runnable.run();
            dialog.dismiss();
        });
        dialog.findViewById(R.id.rl_bothHands).setOnClickListener((v) -> {
            ExportConfig.setFingersToCapture(ExportConfig.ExportMode.EIGHT_F);
            runnable.run();
            dialog.dismiss();
        });
    }

}
