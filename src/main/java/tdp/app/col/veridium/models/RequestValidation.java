/*
 * Mutable bean filled field by field through its setters into one validation request; publicId and
 * salesId are strings, the rest are nested models and a list, all null until set.
 */
package tdp.app.col.veridium.models;

import java.util.List;

import is.ionic.facetec.models.DigitalIdentity;
import is.ionic.facetec.models.Product;
import is.ionic.facetec.models.RelatedParty;

/**
 * Fingerprint validation request body: the enrollment fields plus a list of additional data.
 * Nested objects stay null unless their setters run, so only what was set gets sent.
 */
public class RequestValidation {
    private String publicId;
    /**
     * These four fields have package access, so classes in this package can set them without the
     * setters; the getters return the same objects, not copies.
     */
    Product product;
    RelatedParty relatedParty;
    private String salesId;
    DigitalIdentity digitalIdentity;
    /**
     * The list is kept as given, so entries the caller adds to it later still appear in the
     * request.
     */
    List<AdditionalData> additionalData;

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

    public List<AdditionalData> getAdditionalData() {
        return additionalData;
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

    public void setAdditionalData(List<AdditionalData> additionalData) {
        this.additionalData = additionalData;
    }
}
