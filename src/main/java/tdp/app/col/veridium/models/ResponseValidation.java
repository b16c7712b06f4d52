/*
 * Bean with the single trace id string the reply carries, filled through setTraceId.
 */
package tdp.app.col.veridium.models;

/**
 * Validation reply with a trace id. It stays null until set.
 */
public class ResponseValidation {
    private String traceId;

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
