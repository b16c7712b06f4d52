/*
 * Bean holding one product type string, null until setProductType is called.
 */
package is.ionic.facetec.models;

/**
 * Product of a request body; only its type is sent.
 */
public class Product {
    private String productType;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
