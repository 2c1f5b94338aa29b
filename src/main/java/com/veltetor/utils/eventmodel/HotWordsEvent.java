/*
 * Wraps one HotWordsEntity; the video fragment's subscriber updates its search hint from it.
 */
package com.veltetor.utils.eventmodel;

import com.veltetor.homepages.hotwords.db.HotWordsEntity;

public class HotWordsEvent {
    public HotWordsEntity hotWords;

    public HotWordsEvent(HotWordsEntity hotWords) {
        this.hotWords = hotWords;
    }
}
