package com.drateria.sdk.fourf;

import android.os.Bundle;

/**
 * Per-request capture options from the caller's com.drateria.sdk.EXTERNAL_CONFIG bundle. They take
 * precedence over ExportConfig.
 */
public class FourFRequestOptions {

    public static final String ENABLE_LIVENESS = "com.drateria.sdk.fourf.ENABLE_LIVENESS";
    public static final String LIVENESS_FACTOR = "com.drateria.sdk.fourf.LIVENESS_FACTOR";

    private final boolean mEnableLiveness;
    private final Integer mLivenessFactor;

    private FourFRequestOptions(boolean enableLiveness, Integer livenessFactor) {
        mEnableLiveness = enableLiveness;
        mLivenessFactor = livenessFactor;
    }

    /**
     * @return the options in the bundle, or null when there is no bundle. A missing liveness flag
     * reads as false and a missing factor as null.
     */
    public static FourFRequestOptions fromBundle(Bundle config) {
        if (config == null) {
            return null;
        }
        Integer factor = config.containsKey(LIVENESS_FACTOR) ? config.getInt(LIVENESS_FACTOR) : null;
        return new FourFRequestOptions(config.getBoolean(ENABLE_LIVENESS, false), factor);
    }

    public boolean isEnableLiveness() {
        return mEnableLiveness;
    }

    public Integer getLivenessFactor() {
        return mLivenessFactor;
    }
}
