/*
 * Builds JSON strings for results: one method serializes a GenericResponse with Gson, the other
 * turns an OkHttp error body into its JSON text.
 */
package is.ionic.facetec.utils;

import android.util.Log;

import com.google.gson.Gson;

import is.ionic.facetec.models.GenericResponse;

import kotlin.io.TextStreamsKt;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsFacetec {
    /**
     * Logs the produced JSON at error level before returning it.
     */
    public static String getGenericResponse(Boolean success, String message, String data, Boolean canRetry) {
        Gson gson = new Gson();
        String retorno = gson.toJson(new GenericResponse(success, message, data, canRetry));

        Log.e("retornando", "" + retorno);
        return retorno;
    }

    public static String jsonObjectToString(ResponseBody errorBody) {
        String message = "";
        if (errorBody != null) {
            try {
                // Reading the stream consumes the body; text that is not a JSON object lands in
                // the catch and yields the parser's message instead.
                message = new JSONObject(TextStreamsKt.readText(errorBody.charStream())).toString();
            } catch (JSONException e) {
                message = e.getMessage();
            }
        } else {
            message = "argument errorBody is null";
        }
        return message;
    }
}
