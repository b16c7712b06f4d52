package com.drateria.sdk;

import android.content.Context;

import com.drateria.sdk.activities.DefaultVeridiumSDKModelFactory;
import com.drateria.sdk.model.exception.SDKInitializationException;

/**
 * Entry point of the SDK: init once at application start, then getSingleton.
 */
public class VeridiumSDK {

    private static IVeridiumSDK sSingleton;

    /**
     * Builds the SDK from the model factory and runs each initializer on it, in the given order.
     * The SDK is published only when every initializer succeeded; a later init replaces it.
     */
    public static void init(Context context, DefaultVeridiumSDKModelFactory modelFactory,
                            IVeridiumSDKInitializer... initializers) throws SDKInitializationException {
        VeridiumSDKImpl sdk = modelFactory.createSDK();
        for (IVeridiumSDKInitializer initializer : initializers) {
            initializer.init(context, sdk);
        }
        synchronized (VeridiumSDK.class) {
            sSingleton = sdk;
        }
    }

    /**
     * @throws IllegalStateException when init has not run
     */
    public static synchronized IVeridiumSDK getSingleton() {
        if (sSingleton == null) {
            throw new IllegalStateException("VeridiumSDK.init has not been called");
        }
        return sSingleton;
    }

    /**
     * Secure mode (FLAG_SECURE on the SDK's screens) has no setting in this build, so it is off.
     */
    public static boolean isSecureEnabled() {
        return false;
    }
}
