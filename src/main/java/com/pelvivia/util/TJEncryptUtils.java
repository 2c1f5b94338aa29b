/*
 * Encodes report data by XOR-ing its UTF-8 bytes with the characters of the key's MD5 hex string,
 * repeated as needed, then Base64-encoding the result.
 */
package com.pelvivia.util;

import android.util.Base64;

import com.pelvivia.util.encrypt.WlbMd5Utils;

import java.io.UnsupportedEncodingException;

/**
 * 上报数据的编码：数据按字节与 key 的 MD5 串循环异或，再做 Base64
 */
public class TJEncryptUtils {

    private TJEncryptUtils() {
    }

    /**
     * @param key  密钥（通常是 manifest 中 app_key 的值），为 null 时按空串处理
     * @param data 要编码的内容
     * @return Base64 文本；data 为 null 时返回 null
     */
    public static String strCode(String key, String data) {
        if (data == null) {
            return null;
        }
        String keyMd5 = WlbMd5Utils.md5String(key == null ? "" : key);
        // Null is returned when the MD5 could not be computed.
        if (keyMd5 == null || keyMd5.length() == 0) {
            return null;
        }
        try {
            byte[] bytes = data.getBytes("UTF-8");
            int keyLen = keyMd5.length();
            byte[] encoded = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                // Example: with a 32-character digest string, byte index 33 is XOR-ed with
                // character 33 % 32 = 1. Only the low 8 bits survive the cast to byte.
                encoded[i] = (byte) (bytes[i] ^ keyMd5.charAt(i % keyLen));
            }
            // Base64.DEFAULT wraps long output into lines and ends it with a newline.
            return new String(Base64.encode(encoded, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
