/*
 * Computes MD5 digests of a string's UTF-8 bytes as 32-character lowercase hex strings.
 */
package com.pelvivia.util.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class WlbMd5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private WlbMd5Utils() {
    }

    /**
     * @return 32位小写十六进制 MD5；source 为 null 或无法计算时返回 null
     */
    public static String md5String(String source) {
        if (source == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes("UTF-8"));
            // Each digest byte gives two hex characters, so 16 bytes become 32.
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a signed byte into 0–255. For example, byte -1 becomes
                // 255, whose high nibble 15 and low nibble 15 give "ff".
                int v = bytes[i] & 0xFF;
                out[i * 2] = HEX[v >>> 4];
                out[i * 2 + 1] = HEX[v & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
