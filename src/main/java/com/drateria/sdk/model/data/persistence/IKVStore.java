/*
 * Contract for a string-keyed store of byte arrays; create fails on an existing id, read gives
 * null for a missing one, and what commit's flush flag does is left to each implementation.
 */
package com.drateria.sdk.model.data.persistence;

import java.util.Iterator;

/**
 * Key-value store of byte arrays.
 */
public interface IKVStore {

    boolean contains(String identifier);

    /**
     * @throws IllegalStateException when the identifier already exists
     */
    void create(String identifier, byte[] value);

    /**
     * @return the value, or null when absent
     */
    byte[] read(String identifier);

    void update(String identifier, byte[] value);

    void delete(String... identifiers);

    void commit(boolean flush);

    void purge();

    Iterator<String> allIds();
}
