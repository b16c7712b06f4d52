/*
 * The constructor sets the key and value once; with no setters they cannot change afterwards.
 */
package tdp.app.col.veridium.models;

/**
 * One key and value pair of a validation request's additional data, e.g. "appFlow" and its value.
 */
public class AdditionalData {
    private String key;
    private String value;

    public AdditionalData(String key, String value) {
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
