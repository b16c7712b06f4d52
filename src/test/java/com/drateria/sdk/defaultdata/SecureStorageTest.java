/*
 * Tests the encrypted key-value stores. DataStorage.init writes a marker entry to the default
 * store. SecureKVStore allows each key to be created only once, and supports delete, purge and
 * listing. A stored value is tied to its key, so a copied ciphertext fails to read under another
 * key. DataStorage caches its stores in a static map, which is cleared before each test so that no
 * test gets another test's cached store.
 */
package com.drateria.sdk.defaultdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.drateria.sdk.defaultdata.securepreferences.SecurePreferences;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.security.MasterKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** DataStorage caches stores for the process; each test's application is a new process. */
    @Before
    public void newProcess() throws Exception {
        // Reflection reaches the private static storeMap, and stores.get(null) works because the
        // field is static.
        Field stores = DataStorage.class.getDeclaredField("storeMap");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
    }

    @Test
    public void initStoresTheMarkerEncrypted() {
        DataStorage.init(context);

        IKVStore store = DataStorage.getDefaultStorage();
        assertEquals("true", new String(store.read("defaultStorage")));
        // The SharedPreferences file with the same name holds the marker under its plain key, but
        // the value is neither the plain text nor its bare Base64 form.
        Map<String, ?> file = context.getSharedPreferences("defaultStorage", Context.MODE_PRIVATE).getAll();
        assertTrue(file.containsKey("defaultStorage"));
        String stored = (String) file.get("defaultStorage");
        assertFalse(stored.contains("true"));
        assertNotEquals(Base64.encodeToString("true".getBytes(), Base64.DEFAULT), stored);
    }

    @Test
    public void createRefusesAnExistingKeyAndDeleteAndPurgeRemove() {
        SecureKVStore store = new SecureKVStore(context, "s1");
        store.create("a", new byte[]{1});
        store.create("b", new byte[]{2});
        store.create("c", new byte[]{3});
        // create throws IllegalStateException for a key that already exists and leaves the first
        // value in place.
        assertThrows(IllegalStateException.class, () -> store.create("a", new byte[]{9}));
        assertArrayEquals(new byte[]{1}, store.read("a"));

        // delete takes several keys at once and leaves c untouched.
        store.delete("a", "b");
        assertFalse(store.contains("a"));
        assertNull(store.read("b"));
        assertTrue(store.contains("c"));

        store.purge();
        // After purge, allIds lists nothing.
        assertFalse(store.allIds().hasNext());
    }

    @Test
    public void aTamperedValueReadsAsNull() {
        SecureKVStore store = new SecureKVStore(context, "s2");
        store.update("k", "secret".getBytes());
        SharedPreferences file = context.getSharedPreferences("s2", Context.MODE_PRIVATE);
        String moved = file.getString("k", null);
        // Copying the stored ciphertext under another key makes it unreadable there, and read
        // returns null instead of throwing.
        file.edit().putString("other", moved).commit();

        assertEquals("secret", new String(store.read("k")));
        assertNull(store.read("other"));
    }

    @Test
    public void beforeApi23TheRsaMasterKeyWrapsEachValue() throws Exception {
        SharedPreferences file = context.getSharedPreferences("s3", Context.MODE_PRIVATE);
        // Wraps the raw file with SecurePreferences keyed by an RSA master key. Reads decrypt,
        // while the raw file never holds the plain value.
        SharedPreferences prefs = SecurePreferences.create(file,
                MasterKeys.getOrCreate(MasterKeys.createRSAMasterKeySpec(context, "s3_key")));
        prefs.edit().putString("k", "secret").commit();

        assertEquals("secret", prefs.getString("k", null));
        assertFalse(file.getString("k", "").contains("secret"));
    }
}
