/* Stand-in for the caller-ID SDK's AutoStartHelper: finds the phone maker's auto-start settings screen, opens it and remembers that it was asked for. */
package org.fenberex.dialmyapp.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

/**
 * Auto-start settings screens of the makers that have one, keyed by Build.MANUFACTURER in lower case.
 */
public final class AutoStartHelper {
    private static final String TAG = "AutoStartHelper";
    private static final String PREF_KEY_EVER_REQUESTED = "dma.autostart.everRequested";

    private AutoStartHelper() {
    }

    /** True when this phone's maker has an auto-start settings screen and it resolves here. */
    public static boolean isAutoStartDetected(Context context) {
        Intent intent = autoStartIntent();
        boolean detected = intent != null
                && !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        Log.i(TAG, "isAutoStartDetected(" + Build.MANUFACTURER + "): " + detected);
        return detected;
    }

    public static boolean hasEverRequested(Context context) {
        return new PreferencesHolder(context).getBoolean(PREF_KEY_EVER_REQUESTED, false);
    }

    public static void clearHasEverRequested(Context context) {
        new PreferencesHolder(context).putBoolean(PREF_KEY_EVER_REQUESTED, false);
    }

    /** Opens the maker's auto-start screen and remembers the request. Callers check isAutoStartDetected first. */
    public static void simpleRequestAutoStart(Activity activity) {
        Intent intent = autoStartIntent();
        Log.i(TAG, "simpleRequestAutoStart: " + intent);
        activity.startActivity(intent);
        new PreferencesHolder(activity).putBoolean(PREF_KEY_EVER_REQUESTED, true);
    }

    private static Intent autoStartIntent() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        ComponentName screen;
        switch (maker) {
            case "xiaomi":
                screen = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            case "oppo":
                screen = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                break;
            case "vivo":
                screen = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                break;
            case "letv":
                screen = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
                break;
            case "honor":
                screen = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                break;
            default:
                return null;
        }
        return new Intent().setComponent(screen);
    }
}
