/*
 * Stand-in for the face-scan SDK's capture screen (not served by any registry). No camera engine
 * is rebuilt, and the SDK is never initialized (its licence check always refuses), so a launched
 * session ends at once: on the main thread, as the screen would, the face processor is handed a
 * result with this stand-in's own status SDK_NOT_INITIALIZED and a callback. The latest session's
 * processors stay reachable, as the screen holds them, so a host can hand them captures.
 */
package com.facetec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class FaceTecSessionActivity {
    private static FaceTecFaceScanProcessor faceScanProcessor;
    private static FaceTecIDScanProcessor idScanProcessor;

    public static void createAndLaunchSession(Context context, final FaceTecFaceScanProcessor faceProcessor,
                                              FaceTecIDScanProcessor idProcessor, String sessionToken) {
        faceScanProcessor = faceProcessor;
        idScanProcessor = idProcessor;
        final String sessionId = UUID.randomUUID().toString();
        Log.i(FaceTecSDK.TAG, "createAndLaunchSession " + sessionId + " for " + context.getPackageName() + " with session token "
                + sessionToken + " and customization " + FaceTecSDK.customization + ": SDK not initialized");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                faceProcessor.processSessionWhileFaceTecSDKWaits(new FaceTecSessionResult(FaceTecSessionStatus.SDK_NOT_INITIALIZED,
                        sessionId, null, new String[0], new String[0]), new FaceTecFaceScanResultCallback());
            }
        });
    }

    public static FaceTecFaceScanProcessor getFaceScanProcessor() {
        return faceScanProcessor;
    }

    public static FaceTecIDScanProcessor getIDScanProcessor() {
        return idScanProcessor;
    }
}
