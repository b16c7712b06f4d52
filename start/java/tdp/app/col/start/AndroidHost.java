/*
 * Drives the app under Robolectric as a JUnit test: run builds MainActivity, then reads the script
 * whose path Start put in a system property, and turns each line into a pause and resume, a grant,
 * an inbox step or a direct plugin call. Every step ends in idle, which drains the main looper and
 * then answers what MainActivity asked of the system meanwhile. grant and idle call each other, so
 * answeredRequest keeps one request from being granted twice. The fields carry state from line to
 * line: the controller, MainActivity and, once a bare inbox line has run, the inbox.
 */
package tdp.app.col.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.fenberex.dialmyapp.activities.InboxActivity;
import org.fenberex.dialmyapp.app.ContextWrapperEx;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import tdp.app.col.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs inside Robolectric's Android. Each script line is one of:
 * <pre>
 *   SERVICE ACTION [JSON array of args]   a plugin call, as the page's cordova.exec makes it
 *   permissions [JSON array of names]     the page asked for these permissions: Android grants them
 *   resume                                the user comes back to the app (MainActivity paused, resumed)
 *   inbox                                 the caller-ID SDK opens its inbox screen
 *   inbox intro CODE                      the SDK's intro screen answers the inbox with result CODE
 * </pre>
 * Every result is printed as JavaScript would receive it. Android's part is played where the app
 * needs it: permission requests are granted, an activity started for a result is built and its
 * result handed back to the activity that started it, and a system screen started for a result
 * (no component) is left by the user, which hands back RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidHost {
    /**
     * Upper bound for both waits, a plugin's answer in call and a started child's finish in
     * returnResult; at 50 ms a poll that is about 100 polls.
     */
    private static final long ANSWER_WAIT_MS = 5000;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set only by a bare inbox line; an inbox intro line delivers its result to this activity, so
     * a bare inbox line must come first.
     */
    private Activity inbox;
    /**
     * Compared by identity, because getLastRequestedPermission keeps returning the latest request
     * after it has been answered; without this every idle would grant it again.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;

    @Test
    public void run() throws Exception {
        // setup takes the activity through create, start, resume and becoming visible, so the
        // launch page has been asked for before the first script line runs.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        // Runs what start-up posted and answers any permission request MainActivity made while
        // starting.
        idle();
        WebView page = (WebView) webView().getView();
        System.out.println("[start] MainActivity loaded " + shadowOf(page).getLastLoadedUrl());

        // The path comes from the property Start sets from its only argument; blank lines and
        // lines starting with # are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty(Start.SCRIPT_PROPERTY)))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("[start] > " + line);
            // At most three parts, so an argument array with spaces stays whole: "Svc act [1, 2]"
            // gives Svc, act and "[1, 2]".
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("resume")) {
                // Pausing then resuming sends MainActivity, and through Cordova its plugins, the
                // onPause and onResume a returning user causes.
                controller.pause().resume();
                idle();
            } else if (parts[0].equals("permissions")) {
                // Request code 0 is passed, as no request from the app stands behind a script
                // grant.
                grant(names(new JSONArray(parts[1])), 0);
            } else if (parts[0].equals("inbox")) {
                inbox(parts);
            } else {
                // A line with only SERVICE and ACTION calls with an empty argument array.
                call(parts[0], parts[1], new JSONArray(parts.length > 2 ? parts[2] : "[]"));
            }
        }
        idle();
    }

    /**
     * Calls the plugin directly, not through the page's bridge, then waits until its callback is
     * finished; the printed return value is execute's, where false means the plugin did not take
     * the action.
     */
    private void call(String service, String action, JSONArray args) throws Exception {
        String name = service + "." + action;
        CallbackContext callback = new CallbackContext(name, webView()) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // getStatus is the Status ordinal, so indexing values() prints its name; status 1
                // prints OK.
                System.out.println("[start] " + name + " -> " + PluginResult.Status.values()[result.getStatus()]
                        + " " + result.getMessage() + " keepCallback=" + result.getKeepCallback());
                // super still sends the result on to the web view, as the page would receive it.
                super.sendPluginResult(result);
            }
        };
        boolean known = webView().getPluginManager().getPlugin(service).execute(action, args, callback);
        System.out.println("[start] " + name + " returned " + known);
        // One idle first runs what the plugin posted to the main thread; answers that come later,
        // from other threads, are caught by the polling below.
        idle();
        long deadline = System.currentTimeMillis() + ANSWER_WAIT_MS;
        // isFinished turns true with the first result whose keepCallback is false; a callback kept
        // open for later events polls the full ANSWER_WAIT_MS and is then reported.
        while (!callback.isFinished() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        if (!callback.isFinished()) {
            System.out.println("[start] " + name + " keeps its callback open");
        }
    }

    /** Plays the caller-ID SDK: it opens the inbox as the SDK does, or hands it the intro screen's answer. */
    private void inbox(String[] parts) throws Exception {
        // A bare inbox line has one part; inbox intro CODE has three, with CODE in parts[2].
        if (parts.length == 1) {
            InboxActivity.show(new ContextWrapperEx(activity.getApplication()));
            // show starts the inbox from a wrapper of the application context, so the
            // application's shadow records the intent, which is then built into a real
            // InboxActivity.
            Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            inbox = Robolectric.buildActivity(InboxActivity.class, intent).setup().get();
            // The inbox's page is taken as the first child of its content view.
            WebView page = (WebView) ((ViewGroup) inbox.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("[start] InboxActivity loaded " + shadowOf(page).getLastLoadedUrl());
        } else {
            // CODE is parsed as an int: inbox intro -1 hands RESULT_OK (-1), with
            // REQUEST_CODE_INTRO and no data.
            shadowOf(inbox).callOnActivityResult(InboxActivity.REQUEST_CODE_INTRO, Integer.parseInt(parts[2]), null);
        }
        // Results of activities started during this step go to the inbox rather than to
        // MainActivity.
        idle(inbox);
    }

    private void idle() throws Exception {
        idle(activity);
    }

    /** Idles the main looper and plays Android's part for what the requester asked of it meanwhile. */
    private void idle(Activity requester) throws Exception {
        // Running the looper first lets posted work make its requests before they are read.
        shadowOf(getMainLooper()).idle();
        // Requests are always read from MainActivity's shadow; only the results are delivered to
        // requester.
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answeredRequest) {
            // Set before grant, because grant idles and so comes back into this check.
            answeredRequest = request;
            grant(request.requestedPermissions, request.requestCode);
        }
        // Keyed by object identity, so the second loop skips exactly the Intent objects handled
        // here.
        Set<Intent> forResult = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult(); started != null;
                started = shadow.getNextStartedActivityForResult()) {
            // A plain startActivity is recorded here too, with no request code.
            if (started.requestCode >= 0) {
                forResult.add(started.intent);
                // A permission request (no component) was answered above.
                if (started.intent.getComponent() != null) {
                    // returnResult runs the target activity until it finishes and passes its
                    // result back.
                    returnResult(requester, started);
                } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                    System.out.println("[start] Android starts for result " + started.intent + "; the user comes back");
                    // receiveResult finds the request code recorded for this intent and calls the
                    // requester's onActivityResult with RESULT_CANCELED and no data, as when the
                    // user backs out.
                    shadowOf(requester).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
                }
            }
        }
        // Draining this queue keeps the next idle from printing the same intents again; those
        // already answered for a result are not printed twice.
        for (Intent opened = shadow.getNextStartedActivity(); opened != null; opened = shadow.getNextStartedActivity()) {
            if (!forResult.contains(opened)) {
                System.out.println("[start] Android opens " + opened);
            }
        }
    }

    /**
     * Grants every name: the application's shadow then reports them granted to later checks, and
     * onRequestPermissionsResult gets PERMISSION_GRANTED for each, so two names give {GRANTED,
     * GRANTED}. An empty array still reaches it, with empty arrays.
     */
    private void grant(String[] permissions, int requestCode) throws Exception {
        System.out.println("[start] Android grants " + Arrays.toString(permissions));
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(requestCode, permissions, results);
        // Lets the app act on the grant and answers any request it makes next, which comes back
        // into grant.
        idle();
    }

    @SuppressWarnings("unchecked")
    private void returnResult(Activity requester, ShadowActivity.IntentForResult started) throws Exception {
        Intent intent = started.intent;
        System.out.println("[start] Android starts for result " + intent);
        // The class comes from the explicit component, so only intents with a component reach
        // here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity child = Robolectric.buildActivity(type, intent).setup().get();
        long deadline = System.currentTimeMillis() + ANSWER_WAIT_MS;
        // Unlike call, this loop idles before each sleep, so work the child posted runs before its
        // finishing is checked; a child that never finishes is read as it stands after
        // ANSWER_WAIT_MS.
        while (!child.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        ShadowActivity shadow = shadowOf(child);
        System.out.println("[start] " + type.getSimpleName() + " finished with result " + shadow.getResultCode());
        // The child's recorded result code and data go back to requester, under the request code
        // it started this intent with.
        shadowOf(requester).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    private CordovaWebView webView() {
        return webView(activity);
    }

    /** The web view CordovaActivity made, whose PluginManager holds the plugins of config.xml. */
    public static CordovaWebView webView(CordovaActivity activity) {
        try {
            // appView is read by reflection because CordovaActivity does not expose it; it is null
            // until CordovaActivity has made its web view, and a lookup failure becomes
            // IllegalStateException.
            Field field = CordovaActivity.class.getDeclaredField("appView");
            field.setAccessible(true);
            return (CordovaWebView) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies the array in order: ["a","b"] gives {a, b}.
     */
    private static String[] names(JSONArray array) throws Exception {
        String[] names = new String[array.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = array.getString(i);
        }
        return names;
    }
}
