/*
 * Declares a set of string constants named after service endpoints, plus a helper that renders a
 * parameter as text.
 */
package com.veltetor.module.novel.sync;

public class SyncKeys {
    public static final String BASE_URL = "";
    public static final String UPLOAD_BOOKS_URL = "";
    public static final String SYNC_ALL_URL = "";
    public static final String FETCH_BOOKS_URL = "";
    public static final String DELETE_BOOKS_URL = "";
    public static final String UPDATE_RECORD_URL = "";
    public static final String BOOK_DETAIL_URL = "";
    public static final String CHAPTER_LIST_URL = "";
    public static final String CHAPTER_CONTENT_URL = "";
    public static final String SEARCH_URL = "";
    public static final String HOT_WORDS_URL = "";
    public static final String RANK_URL = "";
    public static final String CATEGORY_URL = "";
    public static final String RECOMMEND_URL = "";
    public static final String CHECK_UPDATE_URL = "";
    public static final String LOGIN_URL = "";
    public static final String FEEDBACK_URL = "";
    /**
     * Builds its result through string concatenation, so a null param becomes the text null
     * instead of throwing.
     */
    public static String toText(String param) {
        return "" + param;
    }
}
