/*
 * Serializable data holder for one feed entry; the static factory builds the local "see more"
 * entry that closes a short list.
 */
package com.veltetor.homepages.dftoutiao.model;

import java.io.Serializable;

/**
 * One entry of a DfToutiao news feed. news_source tells where it comes from: 2 and 4 are ad
 * entries the video list caches for its ad slots; the local "more" entry ends a short list.
 */
public class DfToutiaoNewsItem implements Serializable {

    /** news_source of the local "see more" entry. */
    public static final int SOURCE_MORE = -100;

    public String rowkey;
    public String topic;
    public String url;
    public String source;
    public String date;
    public String imgurl;
    public int imgwidth;
    public int imgheight;
    public int news_source;
    public boolean isMore;

    /** The "see more" entry appended after a short news list. */
    public static DfToutiaoNewsItem getMoreItemToNewsListModel() {
        DfToutiaoNewsItem item = new DfToutiaoNewsItem();
        // The more entry has no rowkey, topic or url, so only these two markers tell it apart from
        // a real entry.
        item.news_source = SOURCE_MORE;
        item.isMore = true;
        return item;
    }
}
