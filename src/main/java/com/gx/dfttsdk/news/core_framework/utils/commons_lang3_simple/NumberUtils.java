/*
 * Lenient number helpers: isDigits is a strict pre-check, while the to* methods never throw and
 * fall back to a default.
 */
package com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple;

/**
 * A small subset of commons-lang3 NumberUtils.
 */
public class NumberUtils {

    /**
     * true only for a non-empty string made of digits alone (no sign, no point).
     */
    public static boolean isDigits(String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits such as full-width ones, and
            // Long.parseLong reads those too.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 0 when the string is null or not a number.
     */
    public static int toInt(String str) {
        return toInt(str, 0);
    }

    public static int toInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // parseInt accepts a leading + or -, unlike isDigits, but no spaces. "-5" gives -5,
            // while " 5" or "3000000000" (past the int range) gives the default.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 0 when the string is null or not a number.
     */
    public static long toLong(String str) {
        if (str == null) {
            return 0L;
        }
        try {
            // Same rules as toInt with the long range; a digit string past Long.MAX_VALUE passes
            // isDigits yet parses as 0 here.
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
