/*
 * Null-tolerant string checks: two nulls are equal, and null never equals a non-null value.
 */
package com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple;

/**
 * A small subset of commons-lang3 StringUtils.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        // Values of different lengths can't match, so contents are compared only when the lengths
        // are equal.
        if (cs1 == null || cs2 == null || cs1.length() != cs2.length()) {
            return false;
        }
        // toString compares contents, so a StringBuilder and a String holding the same text are
        // equal.
        return cs1.toString().equals(cs2.toString());
    }

    public static boolean equalsIgnoreCase(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null || cs1.length() != cs2.length()) {
            return false;
        }
        return cs1.toString().equalsIgnoreCase(cs2.toString());
    }
}
