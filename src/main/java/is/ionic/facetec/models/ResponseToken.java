/*
 * GetTokens reads this from the token call's response body and passes getSessionToken() on to
 * PhotoIDMatchProcessor; it does not read traceId.
 */
package is.ionic.facetec.models;

public class ResponseToken {
    private String sessionToken;
    private String traceId;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
