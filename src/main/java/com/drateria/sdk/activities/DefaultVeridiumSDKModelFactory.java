package com.drateria.sdk.activities;

import android.content.Context;

import com.drateria.sdk.VeridiumSDKImpl;

/**
 * Builds the SDK's model on the application context, so capture intents can be made from any
 * caller.
 */
public class DefaultVeridiumSDKModelFactory {

    private final Context mContext;

    public DefaultVeridiumSDKModelFactory(Context context) {
        mContext = context.getApplicationContext();
    }

    public VeridiumSDKImpl createSDK() {
        return new VeridiumSDKImpl(mContext);
    }
}
