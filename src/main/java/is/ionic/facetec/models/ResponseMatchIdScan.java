/*
 * Same two string fields as ResponseEnrollment, a scan result and a trace id, with plain accessors
 * and no validation.
 */
package is.ionic.facetec.models;

public class ResponseMatchIdScan {
    private String scanResult;
    private String traceId;

    public String getScanResult() {
        return scanResult;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
