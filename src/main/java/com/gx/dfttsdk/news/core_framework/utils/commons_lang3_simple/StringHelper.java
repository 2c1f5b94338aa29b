/*
 * Second name for StringUtils.isEmpty: null or zero length only, so whitespace is not empty.
 */
package com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple;

public class StringHelper {

    public static boolean isEmpty(CharSequence cs) {
        return StringUtils.isEmpty(cs);
    }
}
