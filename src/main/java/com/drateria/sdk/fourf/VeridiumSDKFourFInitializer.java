package com.drateria.sdk.fourf;

import android.content.Context;

import com.drateria.sdk.IVeridiumSDKInitializer;
import com.drateria.sdk.VeridiumSDKImpl;
import com.drateria.sdk.model.exception.SDKInitializationException;

/**
 * Adds 4F capture to the SDK: registers the capture activity for "4F" and hands the licence to the
 * 4F loader, which checks it when a capture starts.
 */
public class VeridiumSDKFourFInitializer implements IVeridiumSDKInitializer {

    private final String mLicence;

    public VeridiumSDKFourFInitializer(String licence) {
        mLicence = licence;
    }

    @Override
    public void init(Context context, VeridiumSDKImpl sdk) throws SDKInitializationException {
        sdk.registerBiometrics("4F", DefaultFourFBiometricsActivity.class);
        FourFLoader.init(context, mLicence);
    }
}
