package com.drateria.sdk.crypto;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

/**
 * Signs transaction text with a private key the app keeps in AndroidKeyStore.
 */
public final class TransactionSigningHelper {

    private TransactionSigningHelper() {
    }

    /**
     * @param uuid alias of the signing key in AndroidKeyStore
     * @param algorithm signature algorithm, e.g. "SHA256withECDSA"
     * @throws UnrecoverableEntryException when no private key is kept under uuid
     */
    public static byte[] signData(String uuid, byte[] data, String algorithm)
            throws KeyStoreException, UnrecoverableEntryException, NoSuchAlgorithmException, InvalidKeyException,
            SignatureException, IOException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        KeyStore.Entry entry = keyStore.getEntry(uuid, null);
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            throw new UnrecoverableEntryException("No signing key under " + uuid);
        }
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(((KeyStore.PrivateKeyEntry) entry).getPrivateKey());
        signature.update(data);
        return signature.sign();
    }
}
