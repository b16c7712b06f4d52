/*
 * Persists an enrollment's biometric templates, a byte[][] array, as one serialized blob in a
 * key-value store. The key is "enrollment_" plus a registration name. store, restore, isEnrolled
 * and clear all act on the current key. So changeStoreKey redirects every later call to another
 * entry, without moving or deleting the old one.
 */
package com.drateria.sdk.model.biometrics.persistence.impl;

import android.util.Log;

import com.drateria.sdk.model.biometrics.persistence.ITemplatesStorage;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.model.help.BytesHelper;

import java.io.IOException;
import java.security.InvalidParameterException;

public class BytesTemplatesStorage implements ITemplatesStorage {

    private static final String LOG_TAG = BytesTemplatesStorage.class.getName();

    private static final String PREFIX_ENROLLMENT = "enrollment_";

    private final IKVStore store;

    /**
     * Not final because changeStoreKey reassigns it; for example, "alice" gives
     * "enrollment_alice".
     */
    private String storeKey;

    public BytesTemplatesStorage(String registrationName, IKVStore store) {
        this.storeKey = PREFIX_ENROLLMENT + registrationName;
        this.store = store;
    }

    public void changeStoreKey(String registrationName) {
        storeKey = PREFIX_ENROLLMENT + registrationName;
    }

    @Override
    public boolean isEnrolled() {
        return store.contains(storeKey);
    }

    @Override
    public void store(byte[][] data) throws IOException {
        if (data == null) {
            throw new InvalidParameterException("templateData is null!");
        }

        byte[] serialized = BytesHelper.serialize(data);

        // The store has separate create and update calls, so the presence check picks the one that
        // matches whether the key already exists.
        if (store.contains(storeKey)) {
            store.update(storeKey, serialized);
        } else {
            store.create(storeKey, serialized);
        }

        // Commits the create or update before the success message is logged.
        store.commit(false);

        Log.d(LOG_TAG, "Stored " + data.length + " enrollment templates under " + storeKey);
    }

    @Override
    public byte[][] restore() throws IOException {
        // Stays null when the key is absent, so callers get null, not an empty array, for a
        // missing enrollment.
        byte[][] result = null;

        if (store.contains(storeKey)) {
            byte[] templatesBytes = store.read(storeKey);
            result = BytesHelper.deserialize(templatesBytes);
        }

        if (result != null) {
            Log.d(LOG_TAG, "Restored " + result.length + " enrollment templates from " + storeKey);
        } else {
            Log.w(LOG_TAG, "Didn't find any enrollment templates under " + storeKey);
        }

        return result;
    }

    @Override
    public void clear() throws IOException {
        // Delete is only issued for a present key, so clearing storage that holds nothing does
        // nothing.
        if(store.contains(storeKey)) {
            store.delete(storeKey);
        }
    }
}
