/*
 * Key-value store of byte arrays backed by the SharedPreferences that SecurePreferences.create
 * returns, opened with a per-storage master key from MasterKeys. Values are stored as Base64
 * strings and decoded on read. Every write goes through apply. If setup fails, construction throws
 * IllegalStateException, which DataStorage.openStorage catches and turns into a null store.
 */
package com.drateria.sdk.defaultdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.drateria.sdk.defaultdata.securepreferences.SecurePreferences;
import com.drateria.sdk.log.Timber;
import com.drateria.sdk.model.data.persistence.IKVStore;
import com.drateria.sdk.security.MasterKeys;

import java.util.Iterator;

public class SecureKVStore implements IKVStore {
    private final SharedPreferences securePreferences;

    public SecureKVStore(Context context, String storageName) {
        securePreferences = initializeSecurePreferences(context, storageName);
    }

    @Override
    public boolean contains(String identifier) {
        return securePreferences.contains(identifier);
    }

    /**
     * Refuses to overwrite an existing key, whereas update replaces it.
     */
    @Override
    public void create(String identifier, byte[] value) {
        if (this.contains(identifier)) {
            throw new IllegalStateException("Key " + identifier + " already exists.");
        }
        securePreferences.edit().putString(identifier, Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    /**
     * Returns null both for a missing key and when getString throws, since the exception is only
     * logged.
     */
    @Override
    public  byte[] read(String identifier) {
        String base64value = null;
        try {
            base64value = securePreferences.getString(identifier, null);
        } catch (Exception e) {
            Timber.w(e, "Failed to retrieve key"+identifier+"from storage");
        }
        if (base64value == null) {
            return null;
        }
        return Base64.decode(base64value, Base64.DEFAULT);
    }

    @Override
    public void update(String identifier, byte[] value) {
        securePreferences.edit().putString(identifier, Base64.encodeToString(value, Base64.DEFAULT)).apply();
    }

    @Override
    public void delete(String... identifiers) {
        // Null or empty input does nothing; all removals share one editor and are applied
        // together.
        if (identifiers != null && identifiers.length > 0) {
            SharedPreferences.Editor editor = securePreferences.edit();
            for (String identifier : identifiers) {
                editor.remove(identifier);
            }
            editor.apply();
        }
    }

    @Override
    public void commit(boolean flush) {
        // Applies an editor with no changes; the flush argument is not read.
        securePreferences.edit().apply();
    }

    @Override
    public void purge() {
        securePreferences.edit().clear().apply();
    }

    @Override
    public Iterator<String> allIds() {
        return securePreferences.getAll().keySet().iterator();
    }

    private SharedPreferences initializeSecurePreferences(Context context, String storageName) {
        // The alias depends on the storage name, e.g. "defaultStorage__prefs_master_key__". API 23
        // and later use an AES-GCM spec, older versions an RSA spec that needs the context, and
        // any exception is wrapped in IllegalStateException.
        String masterKeyAlias = storageName + "__prefs_master_key__";
        try {
            String masterKeyString = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? MasterKeys.getOrCreate(MasterKeys.createAESGCMSpec(masterKeyAlias))
                    : MasterKeys.getOrCreate(MasterKeys.createRSAMasterKeySpec(context, masterKeyAlias));

            return SecurePreferences.create(context.getSharedPreferences(storageName, Context.MODE_PRIVATE), masterKeyString);

        } catch (Exception e) {
            throw new IllegalStateException("Could not create secure storage",e);
        }
    }
}
