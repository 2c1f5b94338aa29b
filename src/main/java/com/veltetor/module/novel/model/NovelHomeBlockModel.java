/*
 * Describes one row of the novel home list by its type alone, and builds the fixed row sequence.
 * Each call of the factory returns fresh objects, so a caller may change or reorder its list
 * without affecting others.
 */
package com.veltetor.module.novel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说首页的一个板块（列表中的一行），itemType 即列表的 view type。
 */
public class NovelHomeBlockModel {
    public static final int TYPE_GENDER_SELECTION = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_NOTICE = 3;
    public static final int TYPE_ACCOUNT_AND_SEARCH = 4;
    public static final int TYPE_BOOKSHELVES = 5;
    public static final int TYPE_CATEGORY = 6;
    public static final int TYPE_RECOMMENDATION = 7;
    public static final int TYPE_FREE_FOR_LIMITED_TIME = 8;
    public static final int TYPE_SMOOTH_READING = 9;
    public static final int TYPE_HIGH_QUALITY_PUBLICATION = 10;
    public static final int TYPE_EVERYONE_READING = 11;

    public int itemType;

    public NovelHomeBlockModel(int itemType) {
        this.itemType = itemType;
    }

    /**
     * 首页板块从上到下的顺序，每次返回新的列表。
     */
    public static List<NovelHomeBlockModel> getNovelHomeBlockModelList() {
        // Rows follow this array, not the type numbers: the banner, type 2, comes fourth, after
        // the notice and the account-and-search row.
        int[] types = {TYPE_GENDER_SELECTION, TYPE_NOTICE, TYPE_ACCOUNT_AND_SEARCH, TYPE_BANNER,
                TYPE_BOOKSHELVES, TYPE_CATEGORY, TYPE_RECOMMENDATION, TYPE_FREE_FOR_LIMITED_TIME,
                TYPE_SMOOTH_READING, TYPE_HIGH_QUALITY_PUBLICATION, TYPE_EVERYONE_READING};
        List<NovelHomeBlockModel> list = new ArrayList<>();
        for (int type : types) {
            list.add(new NovelHomeBlockModel(type));
        }
        return list;
    }
}
