/*
 * Gson maps a news item from the news server into this class. toNews copies it into a new News for
 * the given column and turns the numeric flags into a boolean and a link type.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

import com.google.gson.annotations.SerializedName;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;

/**
 * One news item as the news server sends it.
 */
public class DfttNewsInfo {
    @SerializedName("rowkey")
    private String rowkey;
    @SerializedName("topic")
    private String topic;
    @SerializedName("url")
    private String url;
    @SerializedName("source")
    private String source;
    @SerializedName("istop")
    private int isTop;
    @SerializedName("isvideo")
    private int isVideo;

    public String getRowkey() {
        return rowkey;
    }

    /**
     * The list item of this news in the given column.
     */
    public News toNews(ColumnTag columnTag) {
        News news = new News();
        news.setKey(rowkey);
        news.setTitle(topic);
        news.setUrl(url);
        news.setSourceName(source);
        // Only 1 counts as top: 0, 2 or a missing field, which reads as 0, all give not-top.
        news.setTop(isTop == 1);
        // isvideo of 1 picks VIDEO; any other value, a missing one included, picks NORMAL.
        news.setLinkUI(isVideo == 1 ? NewsLinkUIEnum.VIDEO : NewsLinkUIEnum.NORMAL);
        news.setColumnTag(columnTag);
        return news;
    }
}
