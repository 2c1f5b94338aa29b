/*
 * Flattens multi-line text into a single line for display by deleting line breaks and ideographic
 * spaces, then trimming the ends.
 */
package com.veltetor.base.util;

import android.text.TextUtils;

/**
 * 展示用文本的整理。
 */
public class TextFormatUtil {

    /**
     * 把简介等多行文本整理成一段：去掉换行、全角空格与首尾空白，以便在单个 TextView 中连续显示。
     * text 为空时原样返回。
     */
    public static String format(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replaceAll("[\\r\\n\\u3000]+", "").trim();
    }
}
