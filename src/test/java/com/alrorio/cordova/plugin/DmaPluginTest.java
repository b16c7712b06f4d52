/*
 * Robolectric tests that drive the DmaPlugin actions through a real MainActivity and check each
 * answer the page would see, along with the screens started, the toasts shown and the flags
 * stored. say flattens each answer into the Cordova status ordinal, a plus when the callback is
 * kept, and the JSON message. Permission requests are left pending and are answered only after the
 * activity pauses and resumes.
 */
package com.alrorio.cordova.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import org.apache.cordova.PluginResult;
import org.fenberex.dialmyapp.activities.LoadProfileActivity;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tdp.app.col.AppHost;
import tdp.app.col.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DmaPlugin's actions as the page calls them, through the plugin Cordova made. */
@RunWith(RobolectricTestRunner.class)
public class DmaPluginTest {
    /**
     * Expected say strings: status 1 is OK, carrying a JSON object or the quoted "OK"; status 0 is
     * NO_RESULT with the callback kept open; errors show as 9.
     */
    private static final String YES = "1 {\"result\":true}", NO = "1 {\"result\":false}", DONE = "1 \"OK\"", KEPT = "0+ \"No result\"";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup runs create, start and resume, so each test starts with a fresh, resumed activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private AppHost.Answers call(String action, JSONArray args) throws Exception {
        return AppHost.call(activity, "DmaPlugin", action, args);
    }

    private AppHost.Answers call(String action, String args) throws Exception {
        return call(action, new JSONArray(args));
    }

    /** What the page receives: the first result that closes the callback, else the latest kept one. */
    private static String say(AppHost.Answers answers) {
        // Stops at the first result that does not keep the callback; if every result keeps it, r
        // ends as the last one, and an empty list throws.
        PluginResult r = null;
        for (PluginResult result : answers.results) {
            r = result;
            if (!r.getKeepCallback()) {
                break;
            }
        }
        // Example: NO_RESULT kept with the message "No result" gives 0+ "No result".
        return r.getStatus() + (r.getKeepCallback() ? "+ " : " ") + r.getMessage();
    }

    private String run(String action, String args) throws Exception {
        return say(call(action, args));
    }

    private void resume() {
        // The pause and resume stand for the return from a settings screen; idling the main looper
        // runs work posted in the meantime, so pending requests can be answered.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void autostartOpensTheMakersScreenOnceAndAnswersOnResume() throws Exception {
        // Build.MANUFACTURER is a final static, so reflection sets it; the maker is recognized,
        // but its autostart screen is not installed yet, so detection fails.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        assertEquals(NO, run("isAutostartDetected", "[]"));
        assertEquals("9 \"No need to request AutoStart on your device\"", run("requestAutostartAuto", "[]"));
        ComponentName screen = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Registering the maker's screen with the package manager is what turns detection on.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(screen);
        assertEquals(YES, run("isAutostartDetected", "[]"));
        assertEquals(NO, run("hasAutostartEverRequested", "[]"));
        // The automatic request opens that screen and records it, so a second automatic request is
        // refused until the record is cleared.
        assertEquals(DONE, run("requestAutostartAuto", "[]"));
        assertEquals(screen, shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(YES, run("hasAutostartEverRequested", "[]"));
        assertEquals("9 \"AutoStart was already requested\"", run("requestAutostartAuto", "[]"));
        assertEquals(DONE, run("clearRequestAutostart", "[]"));
        assertEquals(NO, run("hasAutostartEverRequested", "[]"));
        // The plain request keeps its callback open while the user is away and answers only after
        // the activity resumes.
        AppHost.Answers request = call("requestAutostart", "[]");
        assertEquals(KEPT, say(request));
        resume();
        assertEquals("1 \"autostart\"", say(request));
    }

    @Test
    public void xiaomiPermissionsOnlyOnXiaomiAndAutoAsksOnce() throws Exception {
        // For a maker the plugin does not handle, the request fails with an error, even when an
        // options object is passed.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        assertEquals(NO, run("isXiaomiPermsDetected", "[]"));
        String notXiaomi = "9 \"No need to request Xiaomi permissions on your device\"";
        assertEquals(notXiaomi, run("requestXiaomiPerms", "[{}]"));
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        assertEquals(YES, run("isXiaomiPermsDetected", "[]"));
        assertEquals(NO, run("haveXiaomiPermsEverRequested", "[]"));
        // Opening the permissions screen passes the app's package as extra_pkgname and shows one
        // toast.
        assertEquals(DONE, run("requestXiaomiPermsAuto", "[{}]"));
        assertEquals("tdp.app.col", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_pkgname"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(YES, run("haveXiaomiPermsEverRequested", "[]"));
        assertEquals("9 \"Xiaomi permissions had been requested already\"", run("requestXiaomiPermsAuto", "[{}]"));
        assertEquals(DONE, run("clearRequestXiaomiPerms", "[]"));
        assertEquals(NO, run("haveXiaomiPermsEverRequested", "[]"));
        // showToast false suppresses the toast, so the count stays at the one shown by the
        // automatic request.
        AppHost.Answers request = call("requestXiaomiPerms", "[{\"showToast\":false}]");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(KEPT, say(request));
        resume();
        assertEquals("1 \"xiaomi\"", say(request));
    }

    @Test
    public void showToastShowsTheMessage() throws Exception {
        // The duration string "long" is mapped to Toast.LENGTH_LONG.
        assertEquals(DONE, run("showToast", "[{\"message\":\"Hola\",\"duration\":\"long\"}]"));
        assertEquals("Hola", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void overlayRequestOpensSettingsAndOnlyTheLatestIsAnsweredOnResume() throws Exception {
        // Overlay is reported as required, and the granted state follows ShadowSettings.
        assertEquals(YES, run("isOverlayRequired", "[]"));
        assertEquals(NO, run("isOverlayGranted", "[]"));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(YES, run("isOverlayGranted", "[]"));
        AppHost.Answers first = call("requestOverlay", "[]");
        // The request opens the overlay settings for this package even though permission is
        // already granted.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:tdp.app.col", settings.getDataString());
        // A second pending request replaces the first: after resume only the second is answered,
        // and the first stays kept with no result.
        AppHost.Answers second = call("requestOverlay", "[]");
        resume();
        assertEquals(KEPT, say(first));
        assertEquals("1 \"overlay\"", say(second));
    }

    @Test
    public void verifiedNumberProminentApprovalAndCustomDataAreKept() throws Exception {
        assertEquals(NO, run("isVerifiedNumberSet", "[]"));
        assertEquals(DONE, run("setVerifiedNumber", "[{\"pn\":\"+51987654321\"}]"));
        // An empty number is rejected with an error and leaves the stored number in place.
        assertEquals("9 \"DMA: setVerifiedNumber: phoneNumber is empty\"", run("setVerifiedNumber", "[{\"pn\":\"\"}]"));
        assertEquals(YES, run("isVerifiedNumberSet", "[]"));
        assertEquals(NO, run("isProminentApproved", "[]"));
        assertEquals(DONE, run("setProminentApproved", "[]"));
        assertEquals(YES, run("isProminentApproved", "[]"));
        assertEquals(NO, run("isAppCustomDataSet", "[]"));
        // The data argument is JSON text inside JSON, hence the double escaping; a JSON object is
        // accepted.
        assertEquals(DONE, run("setAppCustomData", "[{\"data\":\"{\\\"plan\\\":\\\"pre\\\"}\"}]"));
        assertEquals(YES, run("isAppCustomDataSet", "[]"));
        // A non-object such as an array is refused and the earlier data is kept, while an empty
        // object below clears it.
        assertTrue(run("setAppCustomData", "[{\"data\":\"[1]\"}]").startsWith("9 \"DMA setAppCustomData: "));
        assertEquals(YES, run("isAppCustomDataSet", "[]"));
        assertEquals(DONE, run("setAppCustomData", "[{\"data\":\"{}\"}]"));
        assertEquals(NO, run("isAppCustomDataSet", "[]"));
    }

    @Test
    public void fcmMessageHandsOnItsProfileAndTokenAnswersWhenSubscribed() throws Exception {
        // The payload's profile field is itself a JSON string, escaped twice.
        String payload = "{\"profile\":\"{\\\"name\\\":\\\"Movistar Peru\\\",\\\"profileView\\\":\\\"https://p.example/mp\\\"}\"}";
        assertEquals(DONE, say(call("onFcmMessageReceived", new JSONArray().put(new JSONObject().put("payload", payload)))));
        // Handling the message stores the profile in the injected profile manager, where it can be
        // found by name.
        assertEquals("https://p.example/mp",
                InjectingRef.getComponent().getCompanyProfileManager().getProfile("Movistar Peru").getProfileView());
        // A missing payload passes on the org.json error text.
        assertEquals("9 \"onFcmMessageReceived: No value for payload\"", run("onFcmMessageReceived", "[{}]"));
        // The token call first sends a kept result and then closes with success; an empty token
        // closes with an error.
        AppHost.Answers token = call("onFcmTokenReceived", "[{\"token\":\"fcm-1\"}]");
        assertTrue(token.results.get(0).getKeepCallback());
        assertEquals("1 \"DMA: OnFcmSubscribed: success\"", say(token));
        assertEquals("9 \"DMA: OnFcmSubscribed: error\"", run("onFcmTokenReceived", "[{\"token\":\"\"}]"));
    }

    @Test
    public void openProfileStartsTheProfileScreen() throws Exception {
        // The profile name is handed to LoadProfileActivity as the profile extra.
        assertEquals(DONE, run("openProfile", "[{\"name\":\"Movistar Peru\"}]"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Movistar Peru", started.getStringExtra("profile"));
    }

    @Test
    public void unknownActionAnswersAnErrorAndFalse() throws Exception {
        AppHost.Answers answers = call("dial", "[]");
        // known is false for an unrecognized action, and the page gets an error naming it.
        assertFalse(answers.known);
        assertEquals("9 \"\\\"dial\\\" is not a recognized action.\"", say(answers));
    }
}
