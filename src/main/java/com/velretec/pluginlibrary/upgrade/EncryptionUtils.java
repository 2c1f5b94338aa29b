/*
 * Obscures a request string with a repeating-key XOR and Base64 encoding.
 */
package com.velretec.pluginlibrary.upgrade;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Signing helper for the update request.
 */
public class EncryptionUtils {

	/**
	 * XORs the UTF-8 bytes of str with the key's bytes (the key repeating) and returns the result in
	 * Base64 without line breaks. An empty key leaves the bytes as they are.
	 */
	public static String strCode(String key, String str) {
		if (str == null) {
			// Null input gives an empty string, not an encoded one.
			return "";
		}
		try {
			byte[] data = str.getBytes("UTF-8");
			byte[] k = key == null ? new byte[0] : key.getBytes("UTF-8");
			if (k.length > 0) {
				for (int i = 0; i < data.length; i++) {
					// With a 3-byte key, byte 4 is XORed with key byte 4 % 3 = 1.
					data[i] = (byte) (data[i] ^ k[i % k.length]);
				}
			}
			// NO_WRAP keeps long output on one line.
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
