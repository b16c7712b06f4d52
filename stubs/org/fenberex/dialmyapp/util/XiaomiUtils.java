/* Stand-in for the caller-ID SDK's XiaomiUtils: detects a Xiaomi phone and opens its permission editor for this app. */
package org.fenberex.dialmyapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.fenberex.dialmyapp.webview.R;

/**
 * Xiaomi phones hold back some permissions (pop-up windows, start in background) until the user
 * allows them in the maker's own permission editor.
 */
public class XiaomiUtils {
    private static final String TAG = "XiaomiUtils";
    private static final String PREF_KEY_EVER_REQUESTED = "dma.xiaomi.everRequestedManually";

    private final Context context;

    private XiaomiUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static XiaomiUtils newInstance(Activity activity) {
        return new XiaomiUtils(activity);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean hasEverRequestedManually(Context context) {
        return new PreferencesHolder(context).getBoolean(PREF_KEY_EVER_REQUESTED, false);
    }

    public static void clearHasEverRequestedManually(Context context) {
        new PreferencesHolder(context).putBoolean(PREF_KEY_EVER_REQUESTED, false);
    }

    /** Opens the maker's permission editor for this package, toasts a hint when asked, and remembers the request. */
    public void queryXiaomiOtherPermissions(Activity activity, boolean showToast) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setPackage("com.miui.securitycenter");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        Log.i(TAG, "queryXiaomiOtherPermissions for " + activity.getPackageName() + ", toast " + showToast);
        if (showToast) {
            Toast.makeText(activity, R.string.dma_xiaomi_permissions, Toast.LENGTH_LONG).show();
        }
        activity.startActivity(intent);
        new PreferencesHolder(context).putBoolean(PREF_KEY_EVER_REQUESTED, true);
    }
}
