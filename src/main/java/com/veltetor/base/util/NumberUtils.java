/*
 * Parses long values leniently, mapping bad input to 0.
 */
package com.veltetor.base.util;

import android.text.TextUtils;

/**
 * 数字解析。
 */
public class NumberUtils {

    /**
     * 把字符串解析为 long，为空或不是整数时返回 0
     */
    public static Long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // "0", empty input and invalid input all give 0, so callers cannot tell them apart;
            // the result is never null.
            return 0L;
        }
    }
}
