/*
 * Keeps string overrides in the given SharedPreferences, keyed by entry name. Writes go through
 * apply, so they are written to disk asynchronously, and a missing key reads as null.
 */
package com.drateria.sdk.core.localization;

import android.content.SharedPreferences;

import com.google.gson.Gson;

public class LocalizedResourcesStorage {

    private final SharedPreferences mSharedPreferences;

    public LocalizedResourcesStorage(SharedPreferences sharedPreferences, Gson gson) {
        this.mSharedPreferences = sharedPreferences;
    }

    public void setString(String id, String string) {
        mSharedPreferences.edit().putString(id, string).apply();
    }

    public String getString(String name) {
        return mSharedPreferences.getString(name, null);
    }

}
