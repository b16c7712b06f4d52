/* Stand-in for the caller-ID SDK's BaseApplication: only its static error log is used here. */
package org.fenberex.dialmyapp.app;

import android.app.Application;
import android.util.Log;

public class BaseApplication extends Application {
    private static final String TAG = "DialMyApp";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
