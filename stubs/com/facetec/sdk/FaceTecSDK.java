/*
 * Stand-in for the face-scan camera SDK's entry point (not served by any registry). Its licence
 * check always refuses, so the SDK is never initialized here. The customization is kept for the
 * sessions and logged, as is every call.
 */
package com.facetec.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class FaceTecSDK {
    static final String TAG = "FaceTecSDK";
    private static final String VERSION = "0.0-stand-in";

    /** The customization that sessions show, as last set. */
    static FaceTecCustomization customization = new FaceTecCustomization();

    /** Told once whether initialization, the licence check, succeeded. */
    public interface InitializeCallback {
        void onCompletion(boolean successful);
    }

    private FaceTecSDK() {
    }

    /**
     * Gives this stub's fixed text, not the running SDK build's version as the real entry point
     * does.
     */
    public static String version() {
        return VERSION;
    }

    /** The licence check. This stand-in has no way to validate a licence, so it always refuses. */
    public static void initializeInProductionMode(Context context, String productionKey, String deviceKeyIdentifier,
                                                  String publicFaceScanEncryptionKey, InitializeCallback callback) {
        Log.i(TAG, "initializeInProductionMode for " + context.getPackageName() + ": device key identifier "
                + deviceKeyIdentifier + ", production key of " + length(productionKey) + " chars, public key of "
                + length(publicFaceScanEncryptionKey) + " chars: licence refused");
        callback.onCompletion(false);
    }

    public static void setCustomization(FaceTecCustomization newCustomization) {
        customization = newCustomization;
        Log.i(TAG, "setCustomization: " + newCustomization);
    }

    /** The user agent of a session's API requests: this SDK, the device and the session. */
    public static String createFaceTecAPIUserAgentString(String sessionId) {
        return "FaceTecSDK/" + VERSION + " (Android " + Build.VERSION.SDK_INT + "; " + Build.MODEL + ") session/" + sessionId;
    }

    private static int length(String text) {
        return text == null ? 0 : text.length();
    }
}
