/* Stand-in for the face-scan SDK's result of an ID document capture (not served by any registry): a plain value. */
package com.facetec.sdk;

import java.util.ArrayList;
import java.util.List;

public class FaceTecIDScanResult {
    private final FaceTecIDScanStatus status;
    private final String sessionId;
    private final String idScanBase64;
    private final ArrayList<String> frontImagesCompressedBase64;
    private final ArrayList<String> backImagesCompressedBase64;

    public FaceTecIDScanResult(FaceTecIDScanStatus status, String sessionId, String idScanBase64,
                               List<String> frontImagesCompressedBase64, List<String> backImagesCompressedBase64) {
        this.status = status;
        this.sessionId = sessionId;
        this.idScanBase64 = idScanBase64;
        this.frontImagesCompressedBase64 = new ArrayList<>(frontImagesCompressedBase64);
        this.backImagesCompressedBase64 = new ArrayList<>(backImagesCompressedBase64);
    }

    public FaceTecIDScanStatus getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getIDScanBase64() {
        return idScanBase64;
    }

    public ArrayList<String> getFrontImagesCompressedBase64() {
        return frontImagesCompressedBase64;
    }

    public ArrayList<String> getBackImagesCompressedBase64() {
        return backImagesCompressedBase64;
    }
}
