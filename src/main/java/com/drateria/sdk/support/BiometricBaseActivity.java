/*
 * Gives capture activities the SDK singleton and tells which request started them by comparing the
 * intent's action with fixed action strings.
 */
package com.drateria.sdk.support;

import android.os.Bundle;

import com.drateria.sdk.IVeridiumSDK;
import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.VeridiumSDKImpl;
import com.drateria.sdk.support.base.VeridiumBaseActivity;

/**
 * Base of the capture activities: the SDK and the kind of request, read from the intent's action.
 */
public abstract class BiometricBaseActivity extends VeridiumBaseActivity {

    private static final String ACTION_ENROLL = "com.drateria.sdk.ENROLL";
    private static final String ACTION_AUTHENTICATE = "com.drateria.sdk.AUTHENTICATE";
    private static final String ACTION_ENROLL_EXPORT = "com.drateria.sdk.ENROLL_EXPORT";

    protected IVeridiumSDK mBiometricSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the field is already filled while the base class's
        // onCreate runs.
        mBiometricSDK = VeridiumSDK.getSingleton();
        super.onCreate(savedInstanceState);
    }

    protected boolean isEnrollment() {
        // An intent without an action makes every check false; the three local actions differ, so
        // at most one of them is true.
        return ACTION_ENROLL.equals(getIntent().getAction());
    }

    protected boolean isExport() {
        return VeridiumSDKImpl.ACTION_EXPORT.equals(getIntent().getAction());
    }

    protected boolean isAuthentication() {
        return ACTION_AUTHENTICATE.equals(getIntent().getAction());
    }

    protected boolean isEnrollExport() {
        return ACTION_ENROLL_EXPORT.equals(getIntent().getAction());
    }
}
