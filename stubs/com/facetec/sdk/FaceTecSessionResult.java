/* Stand-in for the face-scan SDK's result of a face capture (not served by any registry): a plain value. */
package com.facetec.sdk;

public class FaceTecSessionResult {
    private final FaceTecSessionStatus status;
    private final String sessionId;
    private final String faceScanBase64;
    private final String[] auditTrailCompressedBase64;
    private final String[] lowQualityAuditTrailCompressedBase64;

    public FaceTecSessionResult(FaceTecSessionStatus status, String sessionId, String faceScanBase64,
                                String[] auditTrailCompressedBase64, String[] lowQualityAuditTrailCompressedBase64) {
        this.status = status;
        this.sessionId = sessionId;
        this.faceScanBase64 = faceScanBase64;
        this.auditTrailCompressedBase64 = auditTrailCompressedBase64;
        this.lowQualityAuditTrailCompressedBase64 = lowQualityAuditTrailCompressedBase64;
    }

    public FaceTecSessionStatus getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFaceScanBase64() {
        return faceScanBase64;
    }

    public String[] getAuditTrailCompressedBase64() {
        return auditTrailCompressedBase64;
    }

    public String[] getLowQualityAuditTrailCompressedBase64() {
        return lowQualityAuditTrailCompressedBase64;
    }
}
