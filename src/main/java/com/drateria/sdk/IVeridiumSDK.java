package com.drateria.sdk;

import android.content.Intent;

public interface IVeridiumSDK {

    /**
     * @param uid the biometric's registration name, e.g. "4F"
     * @return an intent with action "com.drateria.sdk.EXPORT" for the capture activity registered
     * under uid, to be started for result
     */
    Intent export(String uid);

    String getVersionName();

    /**
     * @return the matcher capture activities hand their probe to, or null when they match against
     * their own template store
     */
    IBiometricMatcher getBiometricMatcher();
}
