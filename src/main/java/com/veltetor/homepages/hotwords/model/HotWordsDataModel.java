/*
 * Middle level of the hot-words answer, with one HotWordModel per place the words appear; either
 * is null when the answer lacks it.
 */
package com.veltetor.homepages.hotwords.model;

import com.veltetor.base.model.INoProGuard;

/**
 * Hot words for the search box and for the notification bar, with the version of this data set.
 */
public class HotWordsDataModel implements INoProGuard {
    public String version;
    public HotWordModel search;
    public HotWordModel notificationBar;
}
