/*
 * Scrambles request text by XOR-ing its bytes with the characters of the MD5 string of a key,
 * cycling through that string, then Base64-encodes the result. StatisticSubmitter applies it to
 * its JSON payload.
 */
package com.galdetix.pushlibrary.util;

import android.text.TextUtils;
import android.util.Base64;

import com.pelvivia.util.encrypt.WlbMd5Utils;

public class RequestEncryptor {
    //密钥
    public static final String secretKey = "YOUR_SECRET_KEY";

    /**
     * 加密请求参数
     * @param secretKey 加密key，做基准值
     * @param requestData 请求内容参数
     * @return {@link String}
     */
    public static String encrypt(String secretKey, String requestData) {
        // An empty key, empty data or empty digest gives "", which StatisticSubmitter treats as no
        // data to send.
        if (TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(requestData)) {
            return "";
        }
        String md5key = WlbMd5Utils.md5String(secretKey);
        if (TextUtils.isEmpty(md5key)) {
            return "";
        }
        // getBytes uses the platform default charset, and the output has one byte per input byte.
        // Byte i is XOR-ed with digest character i % md5Len, so with a 32-character digest byte 32
        // reuses character 0.
        byte[] reqBytes = requestData.getBytes();
        int md5Len = md5key.length();
        int reqLen = reqBytes.length;
        byte[] encodeBytes = new byte[reqLen];


        //请求参数加密
        for (int i = 0; i < reqLen; i++) {
            encodeBytes[i] = (byte)(md5key.charAt(i % md5Len) ^ reqBytes[i]);
        }
        String result = "";
        try{
            // Base64.DEFAULT wraps lines and ends with a newline, so the result can contain line
            // breaks. On an exception the result stays "".
            result = new String(Base64.encode(encodeBytes, Base64.DEFAULT), "UTF-8");
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;

    }
}
