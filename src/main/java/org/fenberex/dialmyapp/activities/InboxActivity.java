/*
 * Runs the web-view home screen and the first-run permission flow. Before the web view is created,
 * it chooses the page URL from a company profile, falling back to a standard page on the API host,
 * and passes that URL on through the "url" intent extra. The intro screen's result records the
 * first-start preference. Then, once all permissions are held, the overlay permission is
 * requested. Returning from that settings screen, or already holding the permission, turns on the
 * digital-assistant flag in the profile preferences. A public static flag forces one reload on the
 * next resume.
 */
package org.fenberex.dialmyapp.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.api.DMAController;
import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.ContextWrapperEx;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.phone.PhoneUtils;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.fenberex.dialmyapp.webview.ProfilePlugin;
import org.fenberex.dialmyapp.webview.R;

public class InboxActivity extends NotificationActivity{
    /**
     * Stays true until the intro screen finishes with RESULT_OK; any other intro result sets it
     * back to true.
     */
    public static final String PREF_KEY_FIRST_START = "lucy.me.PREF_KEY_FIRST_START";
    /**
     * Request codes told apart in onActivityResult: 1 is the intro screen and 1234 is the overlay
     * settings screen.
     */
    public static final int REQUEST_CODE_INTRO = 1;
    private static final int DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE = 1234;

    /**
     * Read by onResume: when set, the next resume clears it and reruns the parent's
     * afterWebViewCreated once.
     */
    public static boolean shouldLoadOnResume;
    private CompanyProfileManager profileManager = InjectingRef.getComponent().getCompanyProfileManager();
    private PhoneUtils phoneUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PreferencesHolder holder = new PreferencesHolder(this);
        holder.getBoolean(PREF_KEY_FIRST_START, true);

        // Put in before super.onCreate so the extra is already in the intent during the parent's
        // setup.
        getIntent().putExtra("no_title",true);
        super.onCreate(savedInstanceState);
    }
    /**
     * To activate digital assistant by enabling the isDigitalAssistantActivated profile preference
     */
    private void activateDigitalAssistant() {
        // Reads the stored preferences object for the "DMA Start" profile, sets the flag on it and
        // writes the modified object back under the same profile name.
        JSONObject options = ProfilePlugin.getProfilePreferences(this, "DMA Start");
        try {
            options.put("isDigitalAssistantActivated", true);
        } catch (JSONException e) {
            BaseApplication.e("Exception"+e);
        }
        ProfilePlugin.setProfilePreferences(this, "DMA Start", options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INTRO)
        {
            // A result of RESULT_OK clears the first-start flag. Any other result, including a
            // cancel, leaves it true, so the intro still counts as not done.
            if (resultCode == Activity.RESULT_OK)
            {
                PreferencesHolder holder = new PreferencesHolder(this);
                holder.putBoolean(PREF_KEY_FIRST_START, false);
            }
            else
            {
                PreferencesHolder holder = new PreferencesHolder(this);
                holder.putBoolean(PREF_KEY_FIRST_START, true);
            }

            // The overlay request follows only when every permission is already held; otherwise
            // the assistant is not activated from this path.
            boolean hasAllPermissions = super.checkAllPermissions();
            if(hasAllPermissions){
                askForOverlaysPermission();
            }
        }else if (requestCode == DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE)
        {
            // Runs after the settings screen whatever the user chose there; the overlay grant is
            // not checked again at this point.
            activateDigitalAssistant();
        }
    }

    private void addAutoStartup() {

        try {
            Intent intent = new Intent();
            String manufacturer = android.os.Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                Toast.makeText(getApplicationContext(), R.string.enable_autostart, Toast.LENGTH_LONG).show();
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }

            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("exc", String.valueOf(e));
        }

    }


    @Override
    public void closeAdvert(View view) {
        beforeWebViewDestroyed();
    }

    @Override
    protected boolean checkAllPermissions() {
        return super.checkAllPermissions();
    }

    /**
     * Starts the screen from any wrapped context, using the flags set in createIntent.
     */
    public static void show(ContextWrapperEx from) {
        from.startActivity(createIntent(from));
    }

    public static Intent createIntent(ContextWrapperEx from) {
        Intent intent = new Intent(from, InboxActivity.class);
        // NEW_TASK lets a non-activity context start it. CLEAR_TOP brings back an existing
        // instance by finishing the activities above it, rather than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void beforeWebViewCreated() {
        // In the stopped state the method returns at once, so no url extra is set and the parent's
        // creation hook is not called.
        if (DMAController.getStoppedState(getApplicationContext())) {
            return;
        }
        String profileName = "Movistar Peru";
        // The default page is the standard HTML on the configured API host, with the profile name
        // as a query parameter. It is replaced only when a found profile has a non-empty view URL.
        String defProfile = "https://"+ RestClientConfiguration.getAPIServerHost(getApplicationContext())+"/assets/lucy/standard.html?profile="+profileName;
        CompanyProfile profile = null;
        if (profileManager != null) {
            profile = profileManager.getProfile(profileName);
            if(profile != null){
                String profileUrl = profile.getProfileView();
                if(!TextUtils.isEmpty(profileUrl)){
                    defProfile = profileUrl;
                }
            }
            // Set before calling the parent hook, so the chosen page is already in the intent when
            // that hook runs.
            getIntent().putExtra("url", defProfile);
            super.beforeWebViewCreated();
            // An ad is shown only when the profile was found and its isShowAd returns true.
            if (profile != null && profile.isShowAd()) {
                showAd();
            }
        }

    }

    @Override
    protected void afterWebViewCreated() {
        super.afterWebViewCreated();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferencesHolder holder = new PreferencesHolder(this);
        // Cleared on every resume, before any reload takes place.
        holder.putBoolean("lucy.me.START_DIGITAL_ASSISTANT", false);
        if (shouldLoadOnResume) {
            // The flag is reset before the reload, so one request triggers exactly one reload.
            shouldLoadOnResume = false;
            super.afterWebViewCreated();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        i("onRequestPermissionsResult called");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for the draw-over-other-apps permission if it has not been granted yet.
     */
    private void askForOverlaysPermission() {
        // The runtime overlay permission exists from API 23. Below that, or when already granted,
        // nothing is requested and the digital assistant is activated at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, DRAW_OVER_OTHER_APP_PERMISSION_REQUEST_CODE);
                return;
            }
        }
        activateDigitalAssistant();
    }


}
