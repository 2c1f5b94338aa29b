package com.syrilin.utils;

import android.text.TextUtils;

/**
 * Static utility methods for building database selections.
 */
public class DatabaseUtils {

    /**
     * An empty side returns the other clause unchanged; e.g. "x=?" and "" give "x=?", while "x=?"
     * and "y=?" give "(x=?) AND (y=?)".
     */
    public static String concatenateWhere(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        if (TextUtils.isEmpty(b)) {
            return a;
        }

        return "(" + a + ") AND (" + b + ")";
    }

    /**
     * With null or empty originals the same newValues array is returned; otherwise a new array
     * holds the originals first, e.g. ["a"] plus ["b","c"] gives ["a","b","c"].
     */
    public static String[] appendSelectionArgs(String[] originalValues, String[] newValues) {
        if (originalValues == null || originalValues.length == 0) {
            return newValues;
        }

        String[] result = new String[originalValues.length + newValues.length];
        System.arraycopy(originalValues, 0, result, 0, originalValues.length);
        System.arraycopy(newValues, 0, result, originalValues.length,
                newValues.length);
        return result;
    }

}
