/* Stand-in for the face-scan SDK's face processor interface (not served by any registry). */
package com.facetec.sdk;

public interface FaceTecFaceScanProcessor {
    /** Called with the face capture while the session waits for the callback's answer. */
    void processSessionWhileFaceTecSDKWaits(FaceTecSessionResult sessionResult, FaceTecFaceScanResultCallback faceScanResultCallback);
}
