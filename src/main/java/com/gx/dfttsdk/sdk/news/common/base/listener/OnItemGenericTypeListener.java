/*
 * Generic callback for clicks on parts of a list row, typed by the kind of part.
 */
package com.gx.dfttsdk.sdk.news.common.base.listener;

/**
 * Told when a part of a list item is clicked: the row, which part (itemType) and its value.
 */
public interface OnItemGenericTypeListener<T> {
    void onItemGenericType(int position, T itemType, Object object);
}
