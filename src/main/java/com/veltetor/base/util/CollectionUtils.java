/*
 * Null-tolerant emptiness checks, so callers need one test instead of a null check followed by
 * isEmpty.
 */
package com.veltetor.base.util;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空。
 */
public class CollectionUtils {

    /**
     * collection 为 null 或没有元素时返回 true
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * map 为 null 或没有元素时返回 true
     */
    public static boolean isEmpty(Map<?, ?> map) {
        // Only the entry count matters, so a map holding null values still counts as non-empty.
        return map == null || map.isEmpty();
    }
}
