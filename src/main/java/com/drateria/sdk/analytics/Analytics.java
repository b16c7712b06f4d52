package com.drateria.sdk.analytics;

import android.content.Context;
import android.os.Build;

/**
 * Static front of the SDK's analytics: init makes the log-file writer and the other calls hand on
 * to it. Calls before init are dropped.
 */
public final class Analytics {

    public enum Verbosity {
        DEBUG, INFO, WARN, ERROR
    }

    private static IAnalytics sAnalytics;

    private Analytics() {
    }

    /**
     * Makes a new LoggingVeridium on the application context, which prunes old log files.
     */
    public static synchronized void init(Context context) {
        sAnalytics = new LoggingVeridium(context.getApplicationContext());
    }

    /** Starts a new log/data file pair on the next write. */
    public static synchronized void splitLog() {
        if (sAnalytics != null) {
            sAnalytics.split_log();
        }
    }

    public static synchronized void sendDeviceInfo(String component) {
        send(component, "device", Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " API " + Build.VERSION.SDK_INT);
    }

    public static synchronized void send(String component, String tag, String message) {
        if (sAnalytics != null) {
            sAnalytics.send(component, tag, String.valueOf(message));
        }
    }

    public static synchronized void logString(Verbosity verbosity, String component, String tag, String message) {
        if (sAnalytics != null) {
            sAnalytics.log_string(verbosity.name(), component, tag, message);
        }
    }
}
