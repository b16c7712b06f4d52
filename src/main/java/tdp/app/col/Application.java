/*
 * Runs at process start: after the superclass setup, it configures the Swrve SDK for the EU stack
 * with a notification config, registers a notification channel on Android 8.0 and later, starts
 * the SDK, and finally calls InjectingRef.defineApplication.
 */
package tdp.app.col;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.swrve.SwrvePlugin;
import com.swrve.sdk.SwrveNotificationConfig;
import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.config.SwrveStack;

import org.fenberex.dialmyapp.app.DialMyAppComponent;
import org.fenberex.dialmyapp.app.InjectingRef;

public class Application extends MyApplication {

    @Override
    public void onCreate() {

        // Must stay first so that the SDK initialization in the superclass runs before anything
        // here.
        super.onCreate();

        SwrveConfig config = new SwrveConfig();
        config.setSelectedStack(SwrveStack.EU);

        // Stays null below API 26, where notification channels do not exist, and in that case it
        // is passed to the notification builder as null.
        NotificationChannel channel = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("123", "Mi Movistar default channel", NotificationManager.IMPORTANCE_DEFAULT);
            if (getSystemService(NOTIFICATION_SERVICE) != null) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }
        }

        SwrveNotificationConfig notificationConfig = new SwrveNotificationConfig.Builder(R.drawable.ic_notification, R.drawable.ic_notification_material, channel)
                .accentColorHex("#019DF4")
                .activityClass(MainActivity.class)
                .build();
        config.setNotificationConfig(notificationConfig);

        SwrvePlugin.createInstance(this, 0, "YOUR_SWRVE_API_KEY", config);

        InjectingRef.defineApplication(this, DialMyAppComponent.class);
    }
}
