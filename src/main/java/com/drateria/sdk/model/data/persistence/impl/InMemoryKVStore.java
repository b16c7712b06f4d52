/*
 * Implements the key-value contract over one HashMap, with every access except commit synchronized
 * on the instance, so nothing survives the object.
 */
package com.drateria.sdk.model.data.persistence.impl;

import com.drateria.sdk.model.data.persistence.IKVStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * IKVStore kept in memory for the life of the instance.
 */
public class InMemoryKVStore implements IKVStore {

    private final Map<String, byte[]> values = new HashMap<>();

    @Override
    public synchronized boolean contains(String identifier) {
        return values.containsKey(identifier);
    }

    @Override
    public synchronized void create(String identifier, byte[] value) {
        // Only create rejects an existing key; update below overwrites or adds without checking.
        if (values.containsKey(identifier)) {
            throw new IllegalStateException("Key " + identifier + " already exists.");
        }
        values.put(identifier, value);
    }

    @Override
    public synchronized byte[] read(String identifier) {
        // Returns the stored array itself, so changes a caller makes to it show in later reads.
        return values.get(identifier);
    }

    @Override
    public synchronized void update(String identifier, byte[] value) {
        values.put(identifier, value);
    }

    @Override
    public synchronized void delete(String... identifiers) {
        // A null array is ignored, as are ids that are not present.
        if (identifiers != null) {
            for (String identifier : identifiers) {
                values.remove(identifier);
            }
        }
    }

    @Override
    public void commit(boolean flush) {
        // Writes are in place at once, so there is nothing to flush.
    }

    @Override
    public synchronized void purge() {
        values.clear();
    }

    @Override
    public synchronized Iterator<String> allIds() {
        // Copies the keys under the lock, so the returned iterator stays valid even when the store
        // changes later.
        return new ArrayList<>(values.keySet()).iterator();
    }
}
