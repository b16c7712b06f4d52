/* Stand-in for the caller-ID SDK's PreferencesHolder: the SDK's settings, kept in one SharedPreferences file. */
package org.fenberex.dialmyapp.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Reads and writes the caller-ID SDK's settings. The other stand-ins keep their state here too.
 */
public class PreferencesHolder {
    private static final String TAG = "DmaPreferences";
    private static final String FILE_NAME = "dialmyapp";

    private final SharedPreferences preferences;

    public PreferencesHolder(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        Log.i(TAG, key + " = " + value);
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** Stores the value; null removes the key. */
    public void putString(String key, String value) {
        Log.i(TAG, key + " = " + value);
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }
}
