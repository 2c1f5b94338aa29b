/*
 * Gives the 32-character lowercase hex MD5 of a string by delegating to WlbMd5Utils.md5String.
 */
package com.pelvivia.util;

import com.pelvivia.util.encrypt.WlbMd5Utils;

/**
 * 错误信息摘要
 */
public class TJGetMD5 {

    private TJGetMD5() {
    }

    /**
     * @return 32位小写十六进制 MD5，source 为 null 时返回 null
     */
    public static String Md5(String source) {
        return WlbMd5Utils.md5String(source);
    }
}
