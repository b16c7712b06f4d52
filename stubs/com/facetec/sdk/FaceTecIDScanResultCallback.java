/*
 * Stand-in for the face-scan SDK's answer channel from the ID scan processor to the waiting
 * session (not served by any registry). It is made for one ID capture and works out from it
 * whether the ID scan is done; each call is logged.
 */
package com.facetec.sdk;

import android.util.Log;

public class FaceTecIDScanResultCallback {
    private final FaceTecIDScanResult idScan;
    private boolean ended;

    public FaceTecIDScanResultCallback(FaceTecIDScanResult idScan) {
        this.idScan = idScan;
    }

    /** Ends the session: the screen would close. */
    public void cancel() {
        ended = true;
        Log.i(FaceTecSDK.TAG, "ID scan: session cancelled");
    }

    public void uploadProgress(float progress) {
        Log.i(FaceTecSDK.TAG, "ID scan: upload progress " + Math.round(progress * 100) + "%" + (ended ? " (step already ended)" : ""));
    }

    /**
     * Returns true when the ID scan is done: the server answered a scan result and the capture
     * holds the back side too. With the front side only, the session goes on to the back side and
     * this returns false.
     */
    public boolean proceedToNextStep(String scanResultBlob) {
        if (ended) {
            Log.w(FaceTecSDK.TAG, "ID scan: proceedToNextStep after the step ended, ignored");
            return false;
        }
        ended = true;
        boolean done = scanResultBlob != null && !scanResultBlob.isEmpty() && !idScan.getBackImagesCompressedBase64().isEmpty();
        Log.i(FaceTecSDK.TAG, done ? "ID scan: done; result screen says \"" + FaceTecCustomization.overrideResultScreenSuccessMessage + "\""
                : "ID scan: side accepted; next step: back side");
        return done;
    }
}
