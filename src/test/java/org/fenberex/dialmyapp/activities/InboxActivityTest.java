/*
 * Exercises InboxActivity under Robolectric. open starts it through InboxActivity.show from a
 * ContextWrapperEx and builds the activity from the Intent that show fired; page reads the last
 * URL loaded into the WebView that is the content view's first child. The tests cover which
 * profile page is loaded, that a stopped SDK loads nothing, how intro and overlay-permission
 * results update preferences, and the single reload on resume. State passes between steps through
 * PreferencesHolder and the injected company profile manager.
 */
package org.fenberex.dialmyapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.fenberex.dialmyapp.api.DMAController;
import org.fenberex.dialmyapp.app.ContextWrapperEx;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.fenberex.dialmyapp.webview.ProfilePlugin;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The caller-ID inbox screen. */
@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {
    /**
     * Page loaded when no saved profile supplies its own view URL; its profile parameter matches
     * the name of the profile the first test saves.
     */
    private static final String STANDARD = "https://localhost/assets/lucy/standard.html?profile=Movistar Peru";

    /** Opens the inbox the way the SDK does, from a ContextWrapperEx. */
    private static ActivityController<InboxActivity> open() {
        InboxActivity.show(new ContextWrapperEx(RuntimeEnvironment.getApplication()));
        // show only fires the Intent; the test takes it and runs the full activity setup itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(InboxActivity.class, intent).setup();
    }

    private static WebView web(Activity activity) {
        // Relies on the WebView being the first child of android.R.id.content.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String page(Activity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    @Test
    public void showOpensTheProfilePageOfTheApiHostOrTheKnownProfile() throws Exception {
        assertEquals(STANDARD, page(open().get()));
        // Once a profile with that name and a profileView is saved, the next open loads the
        // profileView instead of the standard page.
        InjectingRef.getComponent().getCompanyProfileManager()
                .saveProfile(new JSONObject("{\"name\":\"Movistar Peru\",\"profileView\":\"https://p.example/mp\"}"));
        assertEquals("https://p.example/mp", page(open().get()));
    }

    @Test
    public void stoppedSdkLoadsNothing() {
        // With the stopped flag set the WebView never loads a URL, so the last loaded URL is null.
        new PreferencesHolder(RuntimeEnvironment.getApplication()).putBoolean(DMAController.PREF_KEY_STOPPED, true);
        assertNull(page(open().get()));
    }

    @Test
    public void introResultSetsFirstStartThenOverlayResultActivatesTheAssistant() {
        InboxActivity inbox = open().get();
        PreferencesHolder preferences = new PreferencesHolder(inbox);
        // An intro result of RESULT_OK clears the first-start flag and starts no other activity.
        inbox.onActivityResult(InboxActivity.REQUEST_CODE_INTRO, Activity.RESULT_OK, null);
        assertFalse(preferences.getBoolean(InboxActivity.PREF_KEY_FIRST_START, true));
        assertNull(shadowOf(inbox).getNextStartedActivity());
        // The phone-state permission is granted before the cancelled intro result, which then sets
        // first-start back to true and asks for the overlay permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        inbox.onActivityResult(InboxActivity.REQUEST_CODE_INTRO, Activity.RESULT_CANCELED, null);
        assertTrue(preferences.getBoolean(InboxActivity.PREF_KEY_FIRST_START, false));
        Intent ask = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertFalse(ProfilePlugin.getProfilePreferences(inbox, "DMA Start").has("isDigitalAssistantActivated"));
        // Any result from the overlay settings screen, even RESULT_CANCELED, turns on
        // isDigitalAssistantActivated in the DMA Start profile preferences.
        shadowOf(inbox).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(ProfilePlugin.getProfilePreferences(inbox, "DMA Start").optBoolean("isDigitalAssistantActivated"));
    }

    @Test
    public void resumeClearsTheAssistantStartAndReloadsOnce() {
        ActivityController<InboxActivity> controller = open();
        PreferencesHolder preferences = new PreferencesHolder(controller.get());
        // Both flags are set by hand; resume clears the assistant-start preference, reloads the
        // standard page once and resets shouldLoadOnResume, so the second resume reloads nothing.
        preferences.putBoolean("lucy.me.START_DIGITAL_ASSISTANT", true);
        // A blank page loaded first makes the reload visible as a change of URL.
        web(controller.get()).loadUrl("about:blank");
        InboxActivity.shouldLoadOnResume = true;
        controller.pause().resume();
        assertFalse(preferences.getBoolean("lucy.me.START_DIGITAL_ASSISTANT", true));
        assertEquals(STANDARD, page(controller.get()));
        web(controller.get()).loadUrl("about:blank");
        controller.pause().resume();
        assertEquals("about:blank", page(controller.get()));
    }
}
