/*
 * Pairs an int event type with an untyped parameter. TO_NewsCollect_EVENT and PAGE_SHOW_EVENT are
 * the named types, with values 1 and 2.
 */
package com.veltetor.utils.eventmodel;

import com.veltetor.base.model.INoProGuard;

public class BookmarksPageEvent implements INoProGuard {
    public static final int TO_NewsCollect_EVENT = 0x0001;
    public static final int PAGE_SHOW_EVENT = 0x0002;
    /**
     * The -1 default is always replaced, because the only constructor assigns eventType.
     */
    public int eventType = -1;
    public Object eventParam;

    public BookmarksPageEvent(int eventType, Object eventParam) {
        this.eventType = eventType;
        this.eventParam = eventParam;
    }
}
