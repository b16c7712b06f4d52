/* Stand-in for the face-scan SDK's ID scan processor interface (not served by any registry). */
package com.facetec.sdk;

public interface FaceTecIDScanProcessor {
    /** Called with each ID capture while the session waits for the callback's answer. */
    void processIDScanWhileFaceTecSDKWaits(FaceTecIDScanResult idScanResult, FaceTecIDScanResultCallback idScanResultCallback);
}
