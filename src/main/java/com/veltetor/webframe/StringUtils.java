/*
 * Rejects null, empty and blank strings: null, "" and "  " give false, while " a " gives true.
 */
package com.veltetor.webframe;

import android.text.TextUtils;

/**
 * String checks used by the list adapters.
 */
public class StringUtils {

    /** Whether s has text other than blanks. */
    public static boolean isValid(String s) {
        return !TextUtils.isEmpty(s) && s.trim().length() > 0;
    }
}
