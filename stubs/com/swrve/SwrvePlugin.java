/*
 * Stand-in for the push-marketing service's Cordova plugin (not served by any registry). It does
 * not reach the service: it keeps the configuration it is given and logs it, so a run shows the
 * app registered for pushes.
 */
package com.swrve;

import android.app.Application;
import android.util.Log;

import com.swrve.sdk.config.SwrveConfig;

public class SwrvePlugin {
    private static SwrvePlugin instance;

    private final int appId;
    private final SwrveConfig config;

    private SwrvePlugin(int appId, SwrveConfig config) {
        this.appId = appId;
        this.config = config;
    }

    public static synchronized void createInstance(Application application, int appId, String apiKey, SwrveConfig config) {
        // apiKey is dropped here; the real plugin starts the service's SDK with it.
        instance = new SwrvePlugin(appId, config);
        Log.i("SwrvePlugin", "createInstance app " + appId + " for " + application.getPackageName()
                + ", stack " + config.getSelectedStack()
                + ", notification channel " + config.getNotificationConfig().getChannelId());
    }
}
