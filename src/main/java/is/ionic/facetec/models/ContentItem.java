/*
 * Holds one key and value set at construction; with no setters, an item cannot be changed after it
 * is built.
 */
package is.ionic.facetec.models;

/**
 * One key and value pair of an attachment's content, e.g. "faceScan" and its Base64 data.
 */
public class ContentItem {
    private String key;
    private String value;

    public ContentItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
