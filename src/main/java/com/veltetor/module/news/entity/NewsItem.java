/*
 * Declares getters only; each implementing type decides what counts as available and where the
 * texts and picture come from.
 */
package com.veltetor.module.news.entity;

/**
 * What a list row needs to show an item: texts, a tag, a big picture and its size. An item that
 * is not available (expired, nothing to show) is skipped by the rows.
 */
public interface NewsItem {

    boolean isAvailable();

    String getTitle();

    String getDesc();

    String getTag();

    String getImageUrl();

    int getBigImgWidth();

    int getBigImgHeight();
}
