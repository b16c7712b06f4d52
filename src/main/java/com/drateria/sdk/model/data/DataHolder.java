/*
 * Process-wide singleton: the capture side publishes templates per uid, and the parser takes them
 * all at once, which empties the holder.
 */
package com.drateria.sdk.model.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a capture's templates from the capture activity to the result parser, per biometric uid.
 */
public class DataHolder {

    private static final DataHolder INSTANCE = new DataHolder();

    /**
     * Guarded by the instance lock of both synchronized methods; a second put for the same uid
     * replaces the earlier templates.
     */
    private final Map<String, byte[][]> mData = new HashMap<>();

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setDataForBiometricUID(String uid, byte[][] data) {
        mData.put(uid, data);
    }

    /**
     * @return every uid's templates published since the last call; the holder is emptied, so
     * templates do not outlive the result they belong to
     */
    public synchronized Map<String, byte[][]> retrieveAllData() {
        Map<String, byte[][]> result = new HashMap<>(mData);
        mData.clear();
        return result;
    }
}
