/*
 * Checks a phone number: after trimming spaces, it must be 1 followed by ten more digits.
 */
package com.veltetor.account.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号校验：11 位、以 1 开头的大陆手机号。
 */
public class PhoneValidator {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private PhoneValidator() {
    }

    public static boolean isValid(String phone) {
        // The emptiness test runs on the raw string and the pattern on the trimmed one, so
        // surrounding spaces do not fail a valid number.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }
}
