/*
 * Static checks on a contact string. Every check trims the input first and returns false for null,
 * so surrounding spaces are accepted. The checks overlap: "13812345678" matches both the QQ and
 * the mobile pattern.
 */
package com.veltetor.feedback;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks the contact the user leaves with a feedback: it is accepted as a QQ number, a mainland
 * mobile number or an e-mail address.
 */
public class ContactValidator {

    /** QQ numbers: 5 to 11 digits, not starting with 0. */
    private static final Pattern QQ = Pattern.compile("^[1-9][0-9]{4,10}$");
    /** Mobile numbers: 11 digits starting with 1 and a 3-9 second digit. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9][0-9]{9}$");
    /**
     * A local part of letters, digits and ._%+-, then "@", a domain, and a final label of at least
     * two letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private ContactValidator() {
    }

    public static boolean isNotEmpty(String input) {
        // Whitespace-only input counts as empty: "  " gives false.
        return !TextUtils.isEmpty(input) && input.trim().length() > 0;
    }

    public static boolean isQQ(String input) {
        return input != null && QQ.matcher(input.trim()).matches();
    }

    public static boolean isPhone(String input) {
        return input != null && PHONE.matcher(input.trim()).matches();
    }

    public static boolean isEmail(String input) {
        return input != null && EMAIL.matcher(input.trim()).matches();
    }
}
