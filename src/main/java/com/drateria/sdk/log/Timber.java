/*
 * Writes warnings, together with their throwable, to the Android log under one fixed tag.
 */
package com.drateria.sdk.log;

import android.util.Log;

/**
 * The SDK's log calls, written to the Android log under one tag.
 */
public final class Timber {

    private static final String TAG = "VeridiumSDK";

    private Timber() {
    }

    public static void w(Throwable t, String message) {
        Log.w(TAG, message, t);
    }
}
