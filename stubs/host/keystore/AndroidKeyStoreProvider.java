/* Stand-in for the device's AndroidKeyStore JCA provider, which the Robolectric host lacks: keys
 * live in memory for the process, and the stand-in hands out the key objects themselves, so the
 * JDK's own ciphers and signatures do the work that the device's secure hardware does. */
package host.keystore;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";
    private static final String TAG = "AndroidKeyStoreStandIn";

    /** alias -> SecretKey, or PrivateKey with its one-certificate chain */
    private static final Map<String, Object[]> ENTRIES = new ConcurrentHashMap<>();

    private AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the device keystore");
        service("KeyStore", NAME, StandInKeyStore::new);
        service("KeyGenerator", "AES", AesGenerator::new);
        service("KeyPairGenerator", "RSA", () -> new PairGenerator("RSA", 2048));
        service("KeyPairGenerator", "EC", () -> new PairGenerator("EC", 256));
    }

    /**
     * Registers the provider once. Each Robolectric sandbox loads the app's classes (and this one)
     * in its own class loader, so a provider left by another sandbox is replaced.
     */
    public static synchronized void install() {
        Provider existing = Security.getProvider(NAME);
        if (existing != null && existing.getClass() == AndroidKeyStoreProvider.class) {
            return;
        }
        if (existing != null) {
            Security.removeProvider(NAME);
        }
        Security.addProvider(new AndroidKeyStoreProvider());
        Log.i(TAG, "installed");
    }

    private void service(String type, String algorithm, Supplier<Object> factory) {
        putService(new Service(this, type, algorithm, getClass().getName() + "$" + type, null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return factory.get();
            }
        });
    }

    /** Holds a key pair's public key in place of the certificate the device would make. */
    private static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("PublicKey");
            this.publicKey = publicKey;
        }

        @Override
        public byte[] getEncoded() {
            return publicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
            // The device's certificate is a self-signed X.509 one that verifies against its own
            // public key; this one cannot be verified at all.
            throw new UnsupportedOperationException("stand-in certificate is not signed");
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            throw new UnsupportedOperationException("stand-in certificate is not signed");
        }

        @Override
        public String toString() {
            return "PublicKeyCertificate[" + publicKey.getAlgorithm() + "]";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    private static final class StandInKeyStore extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            Log.d(TAG, "load, " + ENTRIES.size() + " entries");
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("AndroidKeyStore cannot be stored");
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object[] entry = ENTRIES.get(alias);
            return entry == null ? null : (Key) entry[0];
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            Log.d(TAG, "getEntry " + alias);
            Object[] entry = ENTRIES.get(alias);
            if (entry == null) {
                return null;
            }
            if (entry[0] instanceof SecretKey) {
                return new KeyStore.SecretKeyEntry((SecretKey) entry[0]);
            }
            return new KeyStore.PrivateKeyEntry((PrivateKey) entry[0], (Certificate[]) entry[1]);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Object[] entry = ENTRIES.get(alias);
            return entry == null || entry[1] == null ? null : ((Certificate[]) entry[1]).clone();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Object[] entry = ENTRIES.get(alias);
            return entry == null ? null : (Date) entry[2];
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // The device keystore imports keys passed here (a secret key, or a private key with
            // its chain); this stub refuses every import.
            throw new KeyStoreException("keys are only made by this keystore's generators");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("keys are only made by this keystore's generators");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // The device keystore holds trusted certificate entries set here; this stub refuses
            // them, so engineIsCertificateEntry is always false.
            throw new KeyStoreException("certificate entries are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            Log.d(TAG, "delete " + alias);
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Object[]> entry : ENTRIES.entrySet()) {
                Object[] value = entry.getValue();
                if (value[1] != null && ((Certificate[]) value[1])[0].equals(cert)) {
                    return entry.getKey();
                }
            }
            return null;
        }
    }

    /** AES keys for a KeyGenParameterSpec. */
    private static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int bits;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new InvalidParameterException("AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new InvalidParameterException("AndroidKeyStore needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("AndroidKeyStore needs a KeyGenParameterSpec");
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            // Only the alias and size are read from the spec; its purposes, block modes, paddings
            // and user-authentication rules are dropped, whereas the device keystore refuses any
            // use of the key that breaks them.
            alias = spec.getKeystoreAlias();
            bits = spec.getKeySize() > 0 ? spec.getKeySize() : 128;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("not initialized");
            }
            byte[] bytes = new byte[bits / 8];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            ENTRIES.put(alias, new Object[]{key, null, new Date()});
            Log.d(TAG, "generated AES-" + bits + " key " + alias);
            return key;
        }
    }

    /** Key pairs for a KeyGenParameterSpec or (before API 23) a KeyPairGeneratorSpec. */
    private static final class PairGenerator extends KeyPairGeneratorSpi {
        private final String algorithm;
        private int bits;
        private String alias;

        PairGenerator(String algorithm, int defaultBits) {
            this.algorithm = algorithm;
            this.bits = defaultBits;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("AndroidKeyStore needs a key spec with an alias");
        }

        @Override
        @SuppressWarnings("deprecation")
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            int size;
            // As with AES keys, only the alias and size are taken; the spec's other parameters,
            // purposes and digests are not enforced as the device keystore enforces them.
            if (params instanceof KeyGenParameterSpec) {
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
                size = ((KeyGenParameterSpec) params).getKeySize();
            } else if (params instanceof KeyPairGeneratorSpec) {
                alias = ((KeyPairGeneratorSpec) params).getKeystoreAlias();
                size = ((KeyPairGeneratorSpec) params).getKeySize();
            } else {
                throw new InvalidAlgorithmParameterException("AndroidKeyStore needs a KeyGenParameterSpec");
            }
            if (size > 0) {
                bits = size;
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) {
                throw new IllegalStateException("not initialized");
            }
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
                generator.initialize(bits);
                KeyPair pair = generator.generateKeyPair();
                ENTRIES.put(alias, new Object[]{pair.getPrivate(),
                        new Certificate[]{new PublicKeyCertificate(pair.getPublic())}, new Date()});
                Log.d(TAG, "generated " + algorithm + "-" + bits + " key pair " + alias);
                return pair;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
