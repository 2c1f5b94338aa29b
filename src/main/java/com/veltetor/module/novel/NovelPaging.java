/*
 * Holder that cannot be instantiated; its nested PageState only passes its index up to the page
 * package's PageState of the same simple name.
 */
package com.veltetor.module.novel;

/**
 * Paging events of the novel pages, posted on the bus.
 */
public final class NovelPaging {

    private NovelPaging() {
    }

    /**
     * Page index event; PageState.LIMIT (1000) asks the novel pages to reload from the start.
     */
    public static class PageState extends com.veltetor.module.novel.page.PageState {

        public PageState(int index) {
            super(index);
        }
    }
}
