/*
 * Builds MainActivity through Robolectric's full lifecycle setup and reaches its Cordova plugins
 * through the CordovaWebView that AndroidHost exposes. call runs one plugin action on the test
 * thread with an Answers context that records every PluginResult. Results sent later from other
 * threads land in the same list, so callers wait on it.
 */
package tdp.app.col;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tdp.app.col.start.AndroidHost;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Starts MainActivity as Android does and reaches the plugins Cordova made from config.xml. */
public final class AppHost {
    private AppHost() {
    }

    public static MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        // setup runs create, start, post-create, resume and visible, so whatever launch starts has
        // run before the activity is returned.
        return controller.setup().get();
    }

    public static MainActivity start() {
        return start(new Intent());
    }

    public static CordovaWebView webView(CordovaActivity activity) {
        return AndroidHost.webView(activity);
    }

    public static CordovaPlugin plugin(CordovaActivity activity, String service) {
        return webView(activity).getPluginManager().getPlugin(service);
    }

    /** Calls the action as the page would and idles the main looper until it answers. */
    public static Answers call(CordovaActivity activity, String service, String action, JSONArray args) throws Exception {
        Answers answers = new Answers(webView(activity));
        // execute's return is stored as known, so tests can tell an unknown action from one that
        // answered with an error.
        boolean known = plugin(activity, service).execute(action, args, answers);
        // Idling runs work the plugin posted to the main looper; answers from background threads
        // may still arrive afterwards.
        shadowOf(getMainLooper()).idle();
        answers.known = known;
        return answers;
    }

    /** A CallbackContext that records every result JavaScript would receive. */
    public static class Answers extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();
        public boolean known;

        public Answers(CordovaWebView webView) {
            super("test", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            // Each result is recorded and then forwarded, so the web view still receives it as in
            // the app.
            results.add(pluginResult);
            super.sendPluginResult(pluginResult);
        }

        public PluginResult last() {
            // null until the first result arrives.
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }
}
