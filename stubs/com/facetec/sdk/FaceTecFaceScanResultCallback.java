/*
 * Stand-in for the face-scan SDK's answer channel from the face processor to the waiting session
 * (not served by any registry). With no screen to drive, it keeps whether the step has ended and
 * logs each call.
 */
package com.facetec.sdk;

import android.util.Log;

public class FaceTecFaceScanResultCallback {
    private boolean ended;

    /** Ends the session: the screen would close. */
    public void cancel() {
        ended = true;
        Log.i(FaceTecSDK.TAG, "face scan: session cancelled");
    }

    public void uploadProgress(float progress) {
        Log.i(FaceTecSDK.TAG, "face scan: upload progress " + Math.round(progress * 100) + "%" + (ended ? " (step already ended)" : ""));
    }

    public void uploadMessageOverride(String message) {
        Log.i(FaceTecSDK.TAG, "face scan: upload message \"" + message + "\"" + (ended ? " (step already ended)" : ""));
    }

    /** Accepts the face step with the server's scan result; the session goes on to the ID scan. */
    public void proceedToNextStep(String scanResultBlob) {
        if (ended) {
            Log.w(FaceTecSDK.TAG, "face scan: proceedToNextStep after the step ended, ignored");
            return;
        }
        ended = true;
        Log.i(FaceTecSDK.TAG, "face scan: accepted with a scan result of "
                + (scanResultBlob == null ? 0 : scanResultBlob.length()) + " chars; next step: ID scan");
    }
}
