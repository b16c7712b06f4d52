/* Stand-in for the caller-ID SDK's RequestSendPrivateInfoHelper: keeps the user's approval to send private data (the prominent disclosure). */
package org.fenberex.dialmyapp.util;

import android.content.Context;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

public final class RequestSendPrivateInfoHelper {
    private static final String PREF_KEY_APPROVED = "dma.sendPrivateInfoApproved";

    private RequestSendPrivateInfoHelper() {
    }

    public static boolean isSendPrivateInfoApproved(Context context) {
        return new PreferencesHolder(context).getBoolean(PREF_KEY_APPROVED, false);
    }

    public static void setSendPrivateInfoValue(Context context, boolean approved) {
        new PreferencesHolder(context).putBoolean(PREF_KEY_APPROVED, approved);
    }
}
