/* Stand-in for the caller-ID SDK's ProfilePlugin: each profile's page preferences, a JSON object kept by profile name. */
package org.fenberex.dialmyapp.webview;

import android.content.Context;

import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfilePlugin {
    private static final String PREF_KEY_PREFIX = "dma.profilePreferences.";

    private ProfilePlugin() {
    }

    /** The profile's preferences, or an empty object when none are set. */
    public static JSONObject getProfilePreferences(Context context, String profileName) {
        String stored = new PreferencesHolder(context).getString(PREF_KEY_PREFIX + profileName, null);
        try {
            return stored == null ? new JSONObject() : new JSONObject(stored);
        } catch (JSONException e) {
            BaseApplication.e("profile preferences unreadable: " + e.getMessage());
            return new JSONObject();
        }
    }

    public static void setProfilePreferences(Context context, String profileName, JSONObject preferences) {
        new PreferencesHolder(context).putString(PREF_KEY_PREFIX + profileName, preferences.toString());
    }
}
