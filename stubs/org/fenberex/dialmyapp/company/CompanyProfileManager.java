/* Stand-in for the caller-ID SDK's CompanyProfileManager: the company profiles the SDK was given (e.g. by push messages), kept by name. */
package org.fenberex.dialmyapp.company;

import android.content.Context;
import android.util.Log;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyProfileManager {
    private static final String TAG = "CompanyProfileManager";
    private static final String PREF_KEY_PREFIX = "dma.profile.";

    private final PreferencesHolder preferences;

    public CompanyProfileManager(Context context) {
        preferences = new PreferencesHolder(context);
    }

    /** Keeps the profile under its "name". */
    public void saveProfile(JSONObject profile) throws JSONException {
        String name = profile.getString("name");
        Log.i(TAG, "saveProfile " + name);
        preferences.putString(PREF_KEY_PREFIX + name, profile.toString());
    }

    /** The profile of that name, or null when the SDK has none. */
    public CompanyProfile getProfile(String name) {
        String stored = preferences.getString(PREF_KEY_PREFIX + name, null);
        Log.i(TAG, "getProfile " + name + (stored == null ? ": none" : ""));
        try {
            return stored == null ? null : new CompanyProfile(new JSONObject(stored));
        } catch (JSONException e) {
            Log.e(TAG, "stored profile unreadable: " + e.getMessage());
            return null;
        }
    }
}
