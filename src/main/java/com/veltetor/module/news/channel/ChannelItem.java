package com.veltetor.module.news.channel;

import java.io.Serializable;

/**
 * A column of the news home: its id, its shown name and the url its list is loaded from (the
 * video column keeps its page size in the url's query).
 */
public class ChannelItem implements Serializable {
    private String id;
    private String name;
    private String url;

    public ChannelItem(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
