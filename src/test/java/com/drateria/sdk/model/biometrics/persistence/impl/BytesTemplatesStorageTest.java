/*
 * Checks BytesTemplatesStorage over an in-memory key-value store. Templates are kept under
 * enrollment_ plus the store key, a second store replaces the first, and the key can be switched
 * or cleared.
 */
package com.drateria.sdk.model.biometrics.persistence.impl;

import com.drateria.sdk.model.data.persistence.impl.InMemoryKVStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BytesTemplatesStorageTest {

    @Test
    public void storeRestoreAndClear() throws Exception {
        InMemoryKVStore kv = new InMemoryKVStore();
        BytesTemplatesStorage storage = new BytesTemplatesStorage("4F", kv);
        // restore returns null before anything has been stored.
        assertNull(storage.restore());

        // This first array holds an empty and a null template. The second store overwrites it, so
        // only the second array comes back.
        storage.store(new byte[][]{{1, 2}, {}, null});
        storage.store(new byte[][]{{7}, {8, 9}, {}});
        assertTrue(kv.contains("enrollment_4F"));
        assertArrayEquals(new byte[][]{{7}, {8, 9}, {}}, storage.restore());

        // Switching the key to face reads another entry, which holds nothing, so isEnrolled is
        // false.
        storage.changeStoreKey("face");
        assertFalse(storage.isEnrolled());
        storage.changeStoreKey("4F");
        storage.clear();
        assertFalse(storage.isEnrolled());
        assertNull(storage.restore());
    }
}
