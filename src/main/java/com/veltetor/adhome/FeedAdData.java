/*
 * Wraps an ad entry from a DfToutiao feed answer as a big-picture ad; AdCacheManager.cacheAds
 * builds one per entry, with the source name.
 */
package com.veltetor.adhome;

import com.veltetor.homepages.dftoutiao.model.DfToutiaoNewsItem;

/**
 * An ad entry that came inside a DfToutiao feed (news_source 2 or 4), shown like the other
 * big-picture ads.
 */
class FeedAdData extends AdData {
    private final String adRes;
    private final int imgWidth;
    private final int imgHeight;

    FeedAdData(DfToutiaoNewsItem item, String adRes) {
        this.adRes = adRes;
        // The feed's topic becomes the title, its source the description, and its url the landing
        // page.
        this.title = item.topic;
        this.desc = item.source;
        this.imageUrl = item.imgurl;
        this.clickUrl = item.url;
        this.imgWidth = item.imgwidth;
        this.imgHeight = item.imgheight;
    }

    @Override
    public int getViewType() {
        // 4 is the big-picture row type.
        return 4;
    }

    @Override
    public String getAdRes() {
        return adRes;
    }

    @Override
    public int getBigImgWidth() {
        return imgWidth;
    }

    @Override
    public int getBigImgHeight() {
        return imgHeight;
    }
}
