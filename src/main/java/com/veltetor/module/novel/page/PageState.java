/*
 * Holds one mutable page index and a shared constant, LIMIT.
 */
package com.veltetor.module.novel.page;

public class PageState {
    public int pageIndex;
    public static final int LIMIT = 1000;

    public PageState(int index) {
        pageIndex = index;
    }
}
