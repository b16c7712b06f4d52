package com.drateria.sdk.defaultdata;

import android.content.Context;
import android.util.Log;

import com.drateria.sdk.model.data.persistence.IKVStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches one SecureKVStore per name for the process. init must run first because stores are built
 * with the stored context.
 */
public class DataStorage {

    private static Map<String, SecureKVStore> storeMap = new ConcurrentHashMap<>();
    private static Context context;

    private static final String DEFAULT_STORAGE = "defaultStorage";
    private static final String LOG_TAG = DataStorage.class.getName();

    public static void init(Context ctx) {
        context = ctx;

        // writes a marker value into the default storage and reads it back
        IKVStore store = openStorage(DEFAULT_STORAGE);

        if (store != null) {
            // Marker value is the bytes of "true", stored under the key "defaultStorage".
            store.update(DEFAULT_STORAGE, String.valueOf(true).getBytes());
            store.commit(true);
        }
        // The read-back only logs. A failed round trip is not reported to the caller.
        if (store != null && store.contains(DEFAULT_STORAGE)) {
            byte[] bytes = store.read(DEFAULT_STORAGE);
            if (bytes != null && bytes.length > 0) {
                Log.d(LOG_TAG, "Initialized");
            }
        }
    }

    /**
     * Gets default in-app storage module for data persistance.
     *
     * @return default storage, or null if the secure storage could not be created
     */
    public static IKVStore getDefaultStorage() {
        return openStorage(DEFAULT_STORAGE);
    }

    /**
     * Opens or creates in-app storage module for data persistance. Opened stores are cached by name.
     *
     * @param name name of the storage
     * @return the storage, or null if the secure storage could not be created
     */
    public static IKVStore openStorage(String name) {
        // A store that fails to open is not cached, so every later call for that name retries and
        // returns null again if it fails.
        if (!storeMap.containsKey(name)) {
            synchronized (DataStorage.class) {
                if (!storeMap.containsKey(name)) {
                    try {
                        storeMap.put(name, new SecureKVStore(context, name));
                    } catch (IllegalStateException e) {
                        Log.e(LOG_TAG, "Failed to open secure storage: " + name, e);
                        return null;
                    }
                }
            }
        }
        return storeMap.get(name);
    }


}
