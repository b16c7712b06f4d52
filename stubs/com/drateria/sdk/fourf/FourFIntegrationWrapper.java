/* Stand-in for the 4F SDK's native capture engine (FourFIntegrationWrapper): the engine itself is
 * not rebuilt. It logs what it is asked; capture requests fail with EXCEPTION as there is no engine
 * to capture with, and bioMatch compares the templates byte for byte. */
package com.drateria.sdk.fourf;

import android.util.Log;

import com.drateria.sdk.fourf.camera.IFourFCamera;

import java.util.Arrays;

public class FourFIntegrationWrapper {

    private static final String LOG_TAG = "FourFIntegrationWrapper";

    /** Outcome of the engine's licence initialisation. */
    public enum InitResult {
        Success, SuccessWithGrace, SuccessAlreadyInitted, InvalidLicense
    }

    /** Result of matching a probe against a gallery. */
    public static class BioMatchRes {
        public final boolean authorized;
        public final byte[] updatedGallery;

        public BioMatchRes(boolean authorized, byte[] updatedGallery) {
            this.authorized = authorized;
            this.updatedGallery = updatedGallery;
        }
    }

    private FourFIntegrationWrapper() {
    }

    public static String version() {
        return "0.0.0-stand-in";
    }

    public static void registerPlatformLogger() {
        Log.i(LOG_TAG, "registerPlatformLogger");
    }

    public static void registerCamera(IFourFCamera camera) {
        Log.i(LOG_TAG, "registerCamera " + camera);
    }

    public static void registerGui(FourFUIWrapper gui) {
        Log.i(LOG_TAG, "registerGui " + gui);
    }

    public static void enroll(String json, ResponseCallbacks callbacks) {
        noEngine("enroll", json, callbacks);
    }

    public static void doExport(String json, ResponseCallbacks callbacks) {
        noEngine("doExport", json, callbacks);
    }

    public static void authenticate(String json, ResponseCallbacks callbacks) {
        noEngine("authenticate", json, callbacks);
    }

    private static void noEngine(String request, String json, ResponseCallbacks callbacks) {
        Log.w(LOG_TAG, request + " " + json + ": no capture engine on this host");
        callbacks.onFailure(ResponseCallbacks.FailureCallbackReason.EXCEPTION);
    }

    /** Authorises only a probe equal to the gallery; the gallery is kept as it is. */
    public static BioMatchRes bioMatch(byte[] probe, byte[] gallery) {
        boolean authorized = Arrays.equals(probe, gallery);
        Log.i(LOG_TAG, "bioMatch " + authorized);
        return new BioMatchRes(authorized, new byte[0]);
    }

    public static void requestCancel() {
        Log.i(LOG_TAG, "requestCancel");
    }

    public static void handledBlockingUIInstruction(FourFUIInterface.UserAction action) {
        Log.i(LOG_TAG, "handledBlockingUIInstruction " + action);
    }
}
