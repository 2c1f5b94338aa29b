/*
 * Plain row of NEWS_DATA_CACHE whose public fields NewsDataCacheDao reads and writes directly.
 * saveTime holds System.currentTimeMillis from the moment of saving.
 */
package com.veltetor.database;

/**
 * One cached list of a news column: the column id, the list as JSON, and when it was saved.
 */
public class NewsDataCache {
    public Long _id;
    public String channelId;
    public String data;
    public long saveTime;

    public NewsDataCache() {
    }

    public NewsDataCache(Long _id, String channelId, String data, long saveTime) {
        this._id = _id;
        this.channelId = channelId;
        this.data = data;
        this.saveTime = saveTime;
    }
}
