/* Stand-in for the caller-ID SDK's FcmHandler and its push server: takes the app's push messages and token; with no push server here it subscribes locally. */
package org.fenberex.dialmyapp.messages.fcm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.json.JSONException;
import org.json.JSONObject;

public final class FcmHandler {
    private static final String TAG = "FcmHandler";
    private static final String PREF_KEY_TOKEN = "dma.fcmToken";

    /** Told on the main thread whether the push subscription took. */
    public interface OnSubscribePushesListener {
        void onSuccess();

        void onError();
    }

    private FcmHandler() {
    }

    /**
     * Takes a push message as JSON. A "profile" object in it (name, profileView, showAd) is kept
     * for the SDK's screens; other messages are only logged.
     */
    public static void onNewMessageReceived(Context context, String payload) {
        Log.i(TAG, "message: " + payload);
        try {
            JSONObject profile = new JSONObject(payload).optJSONObject("profile");
            if (profile != null) {
                InjectingRef.getComponent().getCompanyProfileManager().saveProfile(profile);
            }
        } catch (JSONException e) {
            Log.w(TAG, "not a caller-ID message: " + e.getMessage());
        }
    }

    /** Keeps a non-empty token and answers the listener later on the main thread: success for it, error without one. */
    public static void onTokenReceived(Context context, String token, Bundle extras, OnSubscribePushesListener listener) {
        Log.i(TAG, "token: " + token + ", extras: " + extras);
        final boolean subscribed = !TextUtils.isEmpty(token);
        if (subscribed) {
            new PreferencesHolder(context).putString(PREF_KEY_TOKEN, token);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (subscribed) {
                listener.onSuccess();
            } else {
                listener.onError();
            }
        });
    }
}
