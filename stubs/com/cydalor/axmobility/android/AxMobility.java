/*
 * Stand-in for the network-measurement engine (not served by any registry). The engine itself is
 * not rebuilt: start logs what it was started with, so a run shows it.
 */
package com.cydalor.axmobility.android;

import android.content.Context;
import android.util.Log;

public class AxMobility {
    public static void start(Context context, AxSettings settings) {
        Log.i("AxMobility", "started for " + settings.clientName + " " + settings.clientVersion
                + " (tag " + settings.logTag + ", log level " + settings.logLevel + ")");
    }
}
