package com.drateria.sdk.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.UnrecoverableEntryException;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TransactionSigningHelperTest {

    @Test
    public void signsWithTheKeyUnderTheUuid() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        generator.initialize(new KeyGenParameterSpec.Builder("tx-uuid", KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256).build());
        KeyPair pair = generator.generateKeyPair();

        byte[] signed = TransactionSigningHelper.signData("tx-uuid", "pay 10".getBytes(), "SHA256withECDSA");

        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(pair.getPublic());
        verifier.update("pay 10".getBytes());
        assertTrue(verifier.verify(signed));
        assertThrows(UnrecoverableEntryException.class,
                () -> TransactionSigningHelper.signData("unknown", new byte[1], "SHA256withECDSA"));
    }
}
