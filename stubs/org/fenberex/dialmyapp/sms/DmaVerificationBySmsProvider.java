/* Stand-in for the caller-ID SDK's DmaVerificationBySmsProvider: keeps the phone number the user verified. */
package org.fenberex.dialmyapp.sms;

import android.content.Context;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

public final class DmaVerificationBySmsProvider {
    private static final String PREF_KEY_NUMBER = "dma.verifiedNumber";

    private DmaVerificationBySmsProvider() {
    }

    public static void setVerifiedNumber(Context context, String phoneNumber) {
        new PreferencesHolder(context).putString(PREF_KEY_NUMBER, phoneNumber);
    }

    /** The verified number, or an empty string when none is set. */
    public static String getVerifiedNumber(Context context) {
        return new PreferencesHolder(context).getString(PREF_KEY_NUMBER, "");
    }
}
