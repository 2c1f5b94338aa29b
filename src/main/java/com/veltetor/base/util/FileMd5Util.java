/*
 * Computes MD5 digests of file contents or UTF-8 text and turns the 16 digest bytes into lowercase
 * hex through toHex. Failures are logged and reported as null, so callers test for null instead of
 * catching exceptions.
 */
package com.veltetor.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具，结果为 32 位小写十六进制字符串。
 */
public class FileMd5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 文件内容的 MD5。文件为空、不存在、不是普通文件或读取失败时返回 null
     */
    public static String getFileMd5(File file) {
        // Directories and missing paths fail isFile and return null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB chunks so a large file is never held in memory at once;
            // only the first len bytes of each read are fed to the digest.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, and a close failure is ignored so that it cannot
            // replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 字符串（UTF-8 编码）的 MD5，text 为 null 时返回 null
     */
    public static String getMd5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns the signed byte into the range 0 to 255. For example, byte
            // -85 becomes 171, which gives HEX[10] and HEX[11], so "ab".
            int v = bytes[i] & 0xff;
            chars[i * 2] = HEX[v >>> 4];
            chars[i * 2 + 1] = HEX[v & 0x0f];
        }
        return new String(chars);
    }
}
