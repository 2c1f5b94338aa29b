/*
 * Collects every start index of a substring in a string, moving past each match so that matches
 * never overlap.
 */
package com.veltetor.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本查找
 */
public class TextIndexUtils {

    private TextIndexUtils() {
    }

    /**
     * 查找 target 在 text 中每一次出现的起始位置（不重叠，从前往后）。
     * Example: indexesOf("ab ab", "ab") -> {0, 3}.
     *
     * @return 起始位置数组；没有匹配或参数为空时为 null
     */
    public static int[] indexesOf(String text, String target) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(target)) {
            return null;
        }
        List<Integer> found = new ArrayList<>();
        int from = 0;
        int index;
        while ((index = text.indexOf(target, from)) >= 0) {
            found.add(index);
            // Skipping the whole target is what keeps matches apart: searching "aa" in "aaa" gives
            // {0}, not {0, 1}.
            from = index + target.length();
        }
        if (found.isEmpty()) {
            return null;
        }
        // The list holds boxed Integers, so the values are copied into a primitive array.
        int[] result = new int[found.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = found.get(i);
        }
        return result;
    }
}
