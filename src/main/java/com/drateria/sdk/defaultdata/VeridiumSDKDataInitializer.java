package com.drateria.sdk.defaultdata;

import android.content.Context;

import com.drateria.sdk.IVeridiumSDKInitializer;
import com.drateria.sdk.VeridiumSDKImpl;

/**
 * Opens the SDK's default secure storage at init.
 */
public class VeridiumSDKDataInitializer implements IVeridiumSDKInitializer {

    @Override
    public void init(Context context, VeridiumSDKImpl sdk) {
        DataStorage.init(context);
    }
}
