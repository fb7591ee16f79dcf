/*
 * Encrypts and decrypts locally stored strings with AES/CBC. Encrypt puts a fresh random 16-byte
 * IV before the ciphertext and Base64-encodes the whole. Decrypt splits that IV back off before
 * decrypting the rest. Both derive the same AES key from the text key through keyOf, so a value
 * only decrypts with the key string it was encrypted with.
 */
package com.pelvolio.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存数据的加解密（AES/CBC，随机 IV 放在密文前，Base64 编码）
 */
public class CryptoUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static SecretKeySpec keyOf(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
        // Takes the first 16 of SHA-256's 32 bytes, giving an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String value, String key) throws Exception {
        byte[] iv = new byte[16];
        // A new IV each call, so the same value and key give different output every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String value, String key) throws Exception {
        byte[] in = Base64.decode(value, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), UTF_8);
    }
}
