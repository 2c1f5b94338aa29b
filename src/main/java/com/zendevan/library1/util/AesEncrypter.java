/*
 * Encrypts UTF-8 text with AES in CBC mode, using a key and IV taken as UTF-8 bytes, and returns
 * the result as Base64 without line breaks. Any unusable input or crypto failure gives "" instead
 * of an exception.
 */
package com.zendevan.library1.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加密，结果 Base64（不换行）。
 * 密钥与向量在本代码中留空：未配置（长度不是 16/24/32 字节）时无法加密，encrypt 返回空串。
 */
public class AesEncrypter {
    private static final String KEY = "";
    private static final String IV = "";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String content) {
        return encrypt(content, KEY, IV);
    }

    static String encrypt(String content, String key, String iv) {
        if (content == null || key == null || iv == null) {
            return "";
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
        int len = keyBytes.length;
        // AES takes only 16-, 24- or 32-byte keys, and CBC needs a 16-byte IV. The lengths are
        // counted in UTF-8 bytes, so a 16-character key that contains one non-ASCII character is
        // too long.
        if ((len != 16 && len != 24 && len != 32) || ivBytes.length != 16) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
            byte[] out = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
