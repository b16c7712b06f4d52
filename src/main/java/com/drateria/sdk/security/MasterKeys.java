/*
 * Builds key specs and makes sure a key exists in AndroidKeyStore under the spec's alias. Callers
 * build an AES spec on API 23 and above or an RSA spec below, then pass it to the matching
 * getOrCreate. That method generates a key only when the alias is free and returns the alias,
 * which later lookups through openKeyStore use.
 */
package com.drateria.sdk.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Calendar;

import javax.crypto.KeyGenerator;
import javax.security.auth.x500.X500Principal;

/**
 * Master keys kept in AndroidKeyStore: an AES-GCM key from API 23, an RSA key pair before.
 */
public final class MasterKeys {

    /**
     * Serves both as the keystore type when loading the store and as the provider of the
     * generators, so keys are created in the platform keystore.
     */
    static final String ANDROID_KEYSTORE = "AndroidKeyStore";

    private MasterKeys() {
    }

    /** 256-bit AES key for AES/GCM/NoPadding (API 23 and above). */
    public static KeyGenParameterSpec createAESGCMSpec(String keyAlias) {
        return new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build();
    }

    /** 2048-bit RSA key pair with a self-signed certificate valid for 30 years (before API 23). */
    @SuppressWarnings("deprecation")
    public static KeyPairGeneratorSpec createRSAMasterKeySpec(Context context, String keyAlias) {
        // The validity window starts at the moment of the call, so a key made today stays valid
        // until today plus 30 years; the subject is CN= followed by the alias, with serial number
        // 1.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 30);
        return new KeyPairGeneratorSpec.Builder(context)
                .setAlias(keyAlias)
                .setSubject(new X500Principal("CN=" + keyAlias))
                .setSerialNumber(BigInteger.ONE)
                .setKeySize(2048)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
    }

    /**
     * @return the spec's alias, after generating its key when AndroidKeyStore has none under it
     */
    public static String getOrCreate(KeyGenParameterSpec spec) throws GeneralSecurityException, IOException {
        String alias = spec.getKeystoreAlias();
        // An existing key under the alias is kept as it is, even if it was made with other
        // parameters than this spec.
        if (!openKeyStore().containsAlias(alias)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE);
            generator.init(spec);
            generator.generateKey();
        }
        return alias;
    }

    @SuppressWarnings("deprecation")
    public static String getOrCreate(KeyPairGeneratorSpec spec) throws GeneralSecurityException, IOException {
        String alias = spec.getKeystoreAlias();
        if (!openKeyStore().containsAlias(alias)) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEYSTORE);
            generator.initialize(spec);
            generator.generateKeyPair();
        }
        return alias;
    }

    public static KeyStore openKeyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        // Loading with null is needed before the store can be queried; it opens the platform
        // keystore without a password.
        keyStore.load(null);
        return keyStore;
    }
}
