/*
 * Hosts the Cordova web app and starts the AxMobility network diagnostics SDK once location
 * permissions allow it. A permission result for exactly the six location and network permissions
 * leads, on Android 10 and later, to a background-location request, and that request's result
 * starts the SDK; below Android 10 the SDK starts at once. Starting stores a flag in
 * SharedPreferences, so every later launch starts the SDK directly in onCreate. Activity results
 * that carry the plugin's export request code go to the biometric results parser.
 */
package tdp.app.col;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.cydalor.axmobility.AxEvents;
import com.cydalor.axmobility.android.AxMobility;
import com.cydalor.axmobility.android.AxSettings;
import com.cydalor.axmobility.events.TR143Events;
import com.cydalor.axmobility.tr143.DownloadDiagnostic;
import com.cydalor.axmobility.tr143.TCPDiagnostic;
import com.cydalor.axmobility.tr143.TR143Diagnostic;
import com.cydalor.axmobility.tr143.UDPDiagnostic;
import com.cydalor.axmobility.tr143.UploadDiagnostic;
import com.cydalor.axmobility.type.LogLevel;
import com.drateria.sdk.model.biometrics.results.BiometricResultsParser;

import java.util.Arrays;

import org.apache.cordova.CordovaActivity;

import tdp.app.col.veridium.miplugin.MyVeridiumPlugin;

public class MainActivity extends CordovaActivity
{
    /**
     * Opened in onCreate; axmobilityStart writes through it, so onCreate must run before any call
     * to that method.
     */
    SharedPreferences prefs=null;
    /**
     * Not read from prefs, so it is false on every new activity instance until axmobilityStart
     * sets it.
     */
    private boolean isInitCydalorFirstTime = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("isInitCydalorFirstTime", MODE_PRIVATE);
        // Example: on the first launch the key is not stored, so the default false skips the start
        // and the app waits for permission results; once the key is stored as true, every later
        // launch starts the SDK here.
        if(prefs.getBoolean("isInitCydalorFirstTime", false)) {
            axmobilityStart();
        }
        Bundle extras = getIntent().getExtras();
        // Cordova's start-in-background extra moves the task behind other apps while the page
        // still loads.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        loadUrl(launchUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Example on Android 10 and later: the result for the six-permission request asks for
        // background location with request code 1, and that second result then matches the check
        // below and starts the SDK. Neither check reads grantResults; the path depends only on
        // which permissions were in the request.
        if(checkIsPermissionsForCydalor(permissions)) {
            if(!isInitCydalorFirstTime) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                            1);
                } else {
                    axmobilityStart();
                }
            }
        }
        if(initCydalorBeforeBackgroundPermission(permissions)) {
            axmobilityStart();
        }
    }

    private void axmobilityStart() {
        isInitCydalorFirstTime = true;
        // commit writes synchronously, so the flag is on disk before the SDK start below.
        prefs.edit().putBoolean("isInitCydalorFirstTime", isInitCydalorFirstTime).commit();

        TR143Events tr143Events = new TR143Events() {
            @Override
            public void onBegin(TR143Diagnostic diagnostic) {
                if (diagnostic instanceof DownloadDiagnostic || diagnostic instanceof UploadDiagnostic || diagnostic instanceof UDPDiagnostic) {
                } else if (diagnostic instanceof TCPDiagnostic) {
                }
            }

            @Override
            public void onCompleted(TR143Diagnostic diagnostic) {
                // Each diagnostic is matched by its subclass; download and upload expose average
                // speed, and UDP and TCP expose average response time.
                if (diagnostic instanceof DownloadDiagnostic) {
                    DownloadDiagnostic downloadDiagnostic = (DownloadDiagnostic) diagnostic;
                    downloadDiagnostic.getAverageSpeed();
                } else if (diagnostic instanceof UploadDiagnostic) {
                    UploadDiagnostic uploadDiagnostic = (UploadDiagnostic) diagnostic;
                    uploadDiagnostic.getAverageSpeed();
                } else if (diagnostic instanceof UDPDiagnostic) {
                    UDPDiagnostic udpDiagnostic = (UDPDiagnostic) diagnostic;
                    udpDiagnostic.getAverageResponseTime();
                } else if (diagnostic instanceof TCPDiagnostic) {
                    TCPDiagnostic tcpDiagnostic = (TCPDiagnostic) diagnostic;
                    tcpDiagnostic.getAverageResponseTime();
                }
            }
        };

        AxEvents events = new AxEvents.Builder()
                .withTR143Events(tr143Events)
                .build();

        // Covers both building the settings, which needs the application context, and the start
        // call itself.
        try {
            AxSettings settings = AxSettings.Builder()
                    .withKey("YOUR_CYDALOR_KEY")
                    .withClientName("tdp.app.col")
                    .withClientVersion(BuildConfig.VERSION_NAME)
                   .withLogLevel(LogLevel.DEBUG)
                    .withLogTag("sdk iniciado - mesa regulatorio")
                    .withEvents(events)
                    .build(getApplicationContext());
            AxMobility.start(this.getApplicationContext(), settings);

        } catch (Exception e) {
            // Failures while starting the SDK are ignored
        }
    }

    /**
     * Arrays.equals needs the same length and order, so a request that lists these six permissions
     * in another order, or with extra permissions, returns false.
     */
    private boolean checkIsPermissionsForCydalor(String[] permissions) {
        String [] permissionsCydalor = {"android.permission.ACCESS_COARSE_LOCATION",
                                        "android.permission.ACCESS_FINE_LOCATION",
                                        "android.permission.CHANGE_WIFI_STATE",
                                        "android.permission.INTERNET",
                                        "android.permission.ACCESS_NETWORK_STATE",
                                        "android.permission.ACCESS_WIFI_STATE"};
        if (!Arrays.equals(permissionsCydalor, permissions))
            return false;
        else
            return true;
    }

    /**
     * True only for a request whose sole permission is background location, the one requested with
     * code 1 above.
     */
    private boolean initCydalorBeforeBackgroundPermission(String[] permissions) {
        String [] permissionsCydalor = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        if (!Arrays.equals(permissionsCydalor, permissions))
            return false;
        else
            return true;
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the plugin's export request is parsed here, and its result goes to the plugin's
        // static capture handler.
        if (requestCode == MyVeridiumPlugin.REQUEST_EXPORT) {
            BiometricResultsParser.parse(resultCode, data, MyVeridiumPlugin.customCaptureHandler);
        }
    }

}
