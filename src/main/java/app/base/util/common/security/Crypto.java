/*
 * Encrypts UTF-8 text under one fixed AES key with a fresh IV on each call. The IV goes in front
 * of the cipher text, so the receiver splits off the first 16 bytes to decrypt.
 */
package app.base.util.common.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of header values shared with the shop server. The result is Base64 of a
 * random 16 byte IV followed by the cipher text.
 */
public final class Crypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    // The key the server decrypts with; a placeholder of the right length.
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    private Crypto() {
    }

    public static String encrypt(String text) throws GeneralSecurityException {
        // A new random IV on every call means the same text encrypts differently each time. 16
        // bytes is the AES block size that CBC needs.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        // PKCS5 padding always adds 1 to 16 bytes. A 5 byte text seals to 16 bytes, so out is 32
        // bytes and the Base64 result is 44 characters.
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        // NO_WRAP leaves out line breaks, so the value fits on one header line.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
