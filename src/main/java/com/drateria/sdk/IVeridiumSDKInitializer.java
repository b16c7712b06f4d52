package com.drateria.sdk;

import android.content.Context;

import com.drateria.sdk.model.exception.SDKInitializationException;

/**
 * One part of the SDK that joins it at {@link VeridiumSDK#init}, e.g. a biometric that registers
 * its capture activity, or the default data storage.
 */
public interface IVeridiumSDKInitializer {
    void init(Context context, VeridiumSDKImpl sdk) throws SDKInitializationException;
}
