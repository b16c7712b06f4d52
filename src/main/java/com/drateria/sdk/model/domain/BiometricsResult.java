/*
 * Collects one capture's outputs in insertion order under the uid; getOutputs hands out a new
 * array on each call, so changing that array leaves the stored list untouched.
 */
package com.drateria.sdk.model.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Outputs of one capture of the biometric registered under uid, in the order they were added.
 */
public class BiometricsResult<T> {

    private final String mUid;
    private final List<T> mOutputs = new ArrayList<>();

    public BiometricsResult(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * @param descriptor what the output is; the outputs are read by position, so it may be null
     */
    public void addResult(Object descriptor, T output) {
        mOutputs.add(output);
    }

    public Object[] getOutputs() {
        return mOutputs.toArray();
    }
}
