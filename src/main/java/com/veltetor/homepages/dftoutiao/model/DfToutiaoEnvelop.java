/*
 * Plain holder that a feed answer is parsed into; callers read the entries and paging keys from
 * its public fields.
 */
package com.veltetor.homepages.dftoutiao.model;

import java.util.List;

/**
 * A DfToutiao feed answer: the entries, the paging keys to send with the next request, and the
 * positions the feed wants ad rows at (null when it has none).
 */
public class DfToutiaoEnvelop {
    public String endkey;
    public String newkey;
    public List<DfToutiaoNewsItem> data;
    public List<Integer> newsAds;
}
