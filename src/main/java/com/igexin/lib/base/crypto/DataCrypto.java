/*
 * Decrypts bytes with AES in ECB mode with PKCS5 padding. The key is the 16-byte MD5 digest of the
 * key string's UTF-8 bytes, so any string yields an AES-128 key. A wrong key usually fails on the
 * padding with a GeneralSecurityException.
 */
package com.igexin.lib.base.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DataCrypto {

    public static byte[] decrypt(byte[] data, String key) throws GeneralSecurityException {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5, "AES"));
        return cipher.doFinal(data);
    }

}
