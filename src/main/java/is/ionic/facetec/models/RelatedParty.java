/*
 * Pairs a national identifier with its type string. GetTokens fills both from constants before
 * sending a token request, and neither setter validates its input.
 */
package is.ionic.facetec.models;

public class RelatedParty {
    private String nationalIdType;
    private String nationalId;

    public String getNationalIdType() {
        return nationalIdType;
    }

    public String getNationalId() {
        return nationalId;
    }

    public void setNationalIdType(String nationalIdType) {
        this.nationalIdType = nationalIdType;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }
}
