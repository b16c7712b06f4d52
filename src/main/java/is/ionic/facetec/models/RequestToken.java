/*
 * Body that GetTokens passes to the token call. GetTokens sets both id strings from constants and
 * attaches a newly built Product and RelatedParty before sending it.
 */
package is.ionic.facetec.models;

public class RequestToken {
    private String publicId;
    /**
     * Package-private, like relatedParty, while the id strings are private.
     */
    Product product;
    RelatedParty relatedParty;
    private String salesId;

    public String getPublicId() {
        return publicId;
    }

    public Product getProduct() {
        return product;
    }

    public RelatedParty getRelatedParty() {
        return relatedParty;
    }

    public String getSalesId() {
        return salesId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setRelatedParty(RelatedParty relatedParty) {
        this.relatedParty = relatedParty;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }
}
