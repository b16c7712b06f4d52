/* Stand-in for the caller-ID SDK's DMAController: whether the SDK is stopped (then its screens load nothing). */
package org.fenberex.dialmyapp.api;

import android.content.Context;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

public final class DMAController {
    /** PreferencesHolder key of the stopped state; false until something stops the SDK. */
    public static final String PREF_KEY_STOPPED = "dma.stopped";

    private DMAController() {
    }

    public static boolean getStoppedState(Context context) {
        return new PreferencesHolder(context).getBoolean(PREF_KEY_STOPPED, false);
    }
}
