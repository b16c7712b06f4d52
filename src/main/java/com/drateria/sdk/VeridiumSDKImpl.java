package com.drateria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the capture activities registered by the initializers, one per biometric uid.
 */
public class VeridiumSDKImpl implements IVeridiumSDK {

    public static final String ACTION_EXPORT = "com.drateria.sdk.EXPORT";

    private static final String VERSION_NAME = "5.11.0";
    private static final int VERSION_CODE = 51100;

    private final Context mContext;
    private final Map<String, Class<? extends Activity>> mBiometrics = new HashMap<>();

    public VeridiumSDKImpl(Context context) {
        mContext = context;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    /**
     * Registers (or replaces) the capture activity for a biometric uid.
     */
    public void registerBiometrics(String uid, Class<? extends Activity> activityClass) {
        mBiometrics.put(uid, activityClass);
    }

    @Override
    public Intent export(String uid) {
        Class<? extends Activity> activityClass = mBiometrics.get(uid);
        if (activityClass == null) {
            throw new IllegalArgumentException("No biometric registered for " + uid);
        }
        return new Intent(mContext, activityClass).setAction(ACTION_EXPORT);
    }

    @Override
    public String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * No outside matcher is set in this SDK: capture activities match against their template store.
     */
    @Override
    public IBiometricMatcher getBiometricMatcher() {
        return null;
    }
}
