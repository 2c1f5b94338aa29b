package com.veltetor.search.searchengine.model;

import com.veltetor.base.model.INoProGuard;

import java.io.Serializable;

/**
 * One search engine of the engine list: code ("Baidu", ...), display name, icon (an image URL or
 * a local icon key) and the search URL template, in which "%s" stands for the encoded query.
 */
public class SearchEngineBO implements INoProGuard, Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String name;
    public String img;
    public String url;
    /**
     * When the user last chose this engine, in seconds; 0 until chosen.
     */
    public long changeTimstamp = 0;
}
