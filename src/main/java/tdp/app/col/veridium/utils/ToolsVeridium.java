/*
 * Thin pass-through helpers for the fingerprint plugin: responses and error bodies are formatted
 * by the face plugin's helper, and the version is read from the SDK singleton.
 */
package tdp.app.col.veridium.utils;

import com.drateria.sdk.VeridiumSDK;

import is.ionic.facetec.utils.ToolsFacetec;

import okhttp3.ResponseBody;

/**
 * The answers JavaScript gets are the same as the face plugin's, so both calls hand on to
 * ToolsFacetec.
 */
public class ToolsVeridium {
    public static String getGenericResponse(Boolean success, String message, String data, Boolean canRetry) {
        return ToolsFacetec.getGenericResponse(success, message, data, canRetry);
    }

    public static String jsonObjectToString(ResponseBody errorBody) {
        return ToolsFacetec.jsonObjectToString(errorBody);
    }

    /**
     * Version name of the fingerprint SDK that MyApplication initialized.
     */
    public static String GetVeridiumVersion() {
        // Reads the singleton on every call, with nothing cached, so the SDK must be set up first.
        return VeridiumSDK.getSingleton().getVersionName();
    }
}
