/*
 * Has no getters, so its values leave only through a reflective serializer such as Gson; renaming
 * a field renames its JSON key.
 */
package is.ionic.facetec.models;

/**
 * Answer handed to JavaScript by both plugins. Gson writes the four fields under these names;
 * a null field is left out of the JSON.
 */
public class GenericResponse {
    private Boolean success;
    private String message;
    private String data;
    private Boolean canRetry;

    public GenericResponse(Boolean success, String message, String data, Boolean canRetry) {
        this.success = success;
        this.message = message;
        this.data = data;
        this.canRetry = canRetry;
    }
}
