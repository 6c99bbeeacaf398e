/*
 * Symmetric text encryption: encrypt turns UTF-8 text into Base64 ciphertext and decrypt reverses
 * it, each building a fresh Cipher per call so no cipher state is shared.
 */
package ks.sdk.common.utils.encode;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ks.sdk.common.utils.misc.FLogger;

/**
 * AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节（16 或 32 位），密文为 Base64（NO_WRAP）。
 * 失败时返回 ""。
 */
public class Encryption {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key bytes are used as given, so a key whose UTF-8 length is not a valid AES size
            // makes init throw and the method return an empty string.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
            return "";
        }
    }

    public static String decrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // A wrong key or damaged input usually fails the padding check in doFinal and lands in
            // the catch, giving an empty string instead of wrong text.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
            return "";
        }
    }
}
