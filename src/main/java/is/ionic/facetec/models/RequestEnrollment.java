/*
 * Groups a public id, a sales id, a Product, a RelatedParty and a DigitalIdentity. It has
 * RequestToken's four members plus the DigitalIdentity, all set through unchecked setters, so any
 * unset member stays null.
 */
package is.ionic.facetec.models;

public class RequestEnrollment {
    private String publicId;
    /**
     * The object fields are package-private, unlike the two private String ids.
     */
    Product product;
    RelatedParty relatedParty;
    private String salesId;
    DigitalIdentity digitalIdentity;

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

    public DigitalIdentity getDigitalIdentity() {
        return digitalIdentity;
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

    public void setDigitalIdentity(DigitalIdentity digitalIdentity) {
        this.digitalIdentity = digitalIdentity;
    }
}
