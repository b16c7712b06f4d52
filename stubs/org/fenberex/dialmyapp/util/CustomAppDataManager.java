/* Stand-in for the caller-ID SDK's CustomAppDataManager: keeps the app's custom data object for the SDK. */
package org.fenberex.dialmyapp.util;

import android.content.Context;
import android.util.Log;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.json.JSONException;
import org.json.JSONObject;

public final class CustomAppDataManager {
    private static final String TAG = "CustomAppDataManager";
    private static final String PREF_KEY_DATA = "dma.customAppData";

    private CustomAppDataManager() {
    }

    /** Stores the object; null clears it. */
    public static void setData(Context context, JSONObject data) {
        new PreferencesHolder(context).putString(PREF_KEY_DATA, data == null ? null : data.toString());
    }

    /** The stored object, or null when none is set. */
    public static JSONObject getData(Context context) {
        String stored = new PreferencesHolder(context).getString(PREF_KEY_DATA, null);
        if (stored == null) {
            return null;
        }
        try {
            return new JSONObject(stored);
        } catch (JSONException e) {
            Log.e(TAG, "stored data unreadable: " + e.getMessage());
            return null;
        }
    }
}
