/*
 * String helpers that hash text to lowercase hex and apply a reversible per-character XOR, plus a
 * main that prints both for a sample string.
 */
package com.velretec.pluginlibrary.upgrade;

import java.security.MessageDigest;

public class MD5Utils {
	public static String convertMD5(String old) {
		char[] arrays = old.toCharArray();
		for (int i = 0; i < arrays.length; i++) {
			arrays[i] = (char) (0x74 ^ arrays[i]);// 与0x74异或，调用两次即还原原文
		}
		return new String(arrays);
	}

	public static void main(String[] args) {
		String ori = new String("samplename");
		System.out.println("" + ori);
		System.out.println("" + string2MD5(ori));
		System.out.println("" + convertMD5(ori));
		System.out.println("" + convertMD5(convertMD5(ori)));
	}

	public static String string2MD5(String inStr) {
		// Null or empty input returns an empty string without hashing, and so does a failed digest
		// lookup.
		if (inStr == null || "".equals(inStr)) {
			return "";
		}
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		char[] charArray = inStr.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		// Each char is truncated to its low 8 bits, so text outside Latin-1 hashes differently
		// from its UTF-8 bytes.
		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads values below 16, so 0x0a becomes "0a" rather than "a", keeping two hex digits
			// per byte.
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
