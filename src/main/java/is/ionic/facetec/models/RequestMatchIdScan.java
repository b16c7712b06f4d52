/*
 * Holds the same ids, Product and RelatedParty as RequestToken. It adds its own Attachment and a
 * DigitalIdentity that can carry a second Attachment. Nothing ties the two attachments together:
 * each is set separately and either may be null.
 */
package is.ionic.facetec.models;

public class RequestMatchIdScan {
    private String publicId;
    Product product;
    RelatedParty relatedParty;
    private String salesId;
    /**
     * Separate from digitalIdentity.getAttachment(), so setting one leaves the other unchanged.
     */
    Attachment attachment;
    DigitalIdentity digitalIdentity;

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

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
