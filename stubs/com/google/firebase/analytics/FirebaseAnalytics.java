/*
 * Stand-in for the analytics service's client (not served by any registry). Nothing is sent
 * anywhere: each event is logged with its parameters.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final String appPackage;

    private FirebaseAnalytics(String appPackage) {
        this.appPackage = appPackage;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getPackageName());
        }
        return instance;
    }

    /** Logs the event name and its parameters, sorted by name. */
    public void logEvent(String name, Bundle params) {
        // Every name and parameter is logged; the real client drops events with invalid or
        // reserved names and uploads the rest.
        StringBuilder text = new StringBuilder(appPackage).append(": ").append(name);
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", text.toString());
    }
}
