/*
 * Encrypts a string with a key and IV the caller supplies and returns Base64 text; every failure
 * comes back as IllegalStateException.
 */
package tdp.app.col.veridium.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    /**
     * AES/CBC/PKCS5Padding with the UTF-8 bytes of key (16, 24 or 32) and iv (16). The cipher text
     * is returned as Base64 on one line. A key or IV of another length throws.
     */
    public static String encrypt(String key, String iv, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // PKCS5 padding always adds bytes: a 5-byte text gives one 16-byte block, or 24 Base64
            // characters; a 16-byte text gives 32 bytes, or 44 characters.
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // A null key, IV or text also ends here, because its NullPointerException is caught
            // with the rest.
            throw new IllegalStateException("AES encrypt failed: " + e.getMessage(), e);
        }
    }
}
