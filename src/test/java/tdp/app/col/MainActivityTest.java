/*
 * Starts MainActivity through AppHost and checks what launch sets up: a notification channel, the
 * launch page in the Cordova WebView, the registered plugins, and moving the task back when
 * cdvStartInBackground is set. The other tests follow the permission callbacks that lead to
 * logging under the AxMobility tag. A result for request code 7 with exactly these six permissions
 * asks for background location; the answer to that request starts the logging and stores a flag,
 * so later launches start it without the permission steps.
 */
package tdp.app.col;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The activity reacts only to this exact array in this order, as the reordered test shows.
     */
    private static final String[] CYDALOR_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    @Test
    public void appStartsAndLoadsTheLaunchPage() {
        MainActivity activity = AppHost.start();

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("123"));
        WebView page = (WebView) AppHost.webView(activity).getView();
        assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
        // The plugin tests reach these services through AppHost.plugin, so each must be registered
        // at launch.
        for (String service : new String[]{"MyVeridiumPlugin", "MyFacetecPlugin", "DmaPlugin", "Device"}) {
            assertNotNull(service, AppHost.plugin(activity, service));
        }
        // Without the extra the task stays in front.
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void startInBackgroundMovesTheTaskBackAndStillLoadsThePage() {
        MainActivity activity = AppHost.start(new Intent().putExtra("cdvStartInBackground", true));

        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertNotNull(shadowOf((WebView) AppHost.webView(activity).getView()).getLastLoadedUrl());
    }

    @Test
    public void networkDiagnosticsStartAfterBackgroundLocationAndAtLaterLaunches() {
        MainActivity activity = AppHost.start();
        ShadowActivity shadow = shadowOf(activity);

        // new int[6] is six zeros, that is every permission granted; the activity answers by
        // requesting background location and starts nothing yet.
        activity.onRequestPermissionsResult(7, CYDALOR_PERMISSIONS, new int[6]);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(0, ShadowLog.getLogsForTag("AxMobility").size());

        // Started whatever the user chose in the background-location dialog.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, new int[]{-1});
        assertEquals(1, ShadowLog.getLogsForTag("AxMobility").size());
        // This flag is what the later launch reads.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("isInitCydalorFirstTime", Context.MODE_PRIVATE)
                .getBoolean("isInitCydalorFirstTime", false));

        // A second launch finds the flag and starts the diagnostics directly, adding a second log
        // line.
        AppHost.start();
        assertEquals(2, ShadowLog.getLogsForTag("AxMobility").size());
    }

    @Test
    public void anotherPermissionArrayStartsNothing() {
        MainActivity activity = AppHost.start();
        // Swapping the first two entries keeps the same set of permissions in a different order.
        String[] reordered = CYDALOR_PERMISSIONS.clone();
        reordered[0] = CYDALOR_PERMISSIONS[1];
        reordered[1] = CYDALOR_PERMISSIONS[0];

        // Neither the reordered array nor a single fine-location grant under code 7 leads to a
        // permission request or to the diagnostics.
        activity.onRequestPermissionsResult(7, reordered, new int[6]);
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[1]);

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, ShadowLog.getLogsForTag("AxMobility").size());
    }
}
