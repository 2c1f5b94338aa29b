/*
 * Holds the parsed search-configuration response. It carries a status, the engine list with its
 * version, the default engine code with a change timestamp, and the suggestion source's type,
 * address, wait time and version.
 */
package com.veltetor.search.searchengine.model;

import com.veltetor.base.model.INoProGuard;

import java.util.List;

public class SearchEngineBean implements INoProGuard{

    public int stat;
    public SearchContentBean searchContent;
    public DefSearchEngineBean defaultSearchEngine;
    public SearchSuggestType searchSuggestType;

    public static class SearchContentBean implements INoProGuard{
        public String version;
        public List<SearchEngineBO> data;
    }

    public static class DefSearchEngineBean implements INoProGuard{
        public String code;
        public String version;
        public long changeTimstamp = 0;
    }

    public static class SearchSuggestType implements INoProGuard{

        public int type;

        public String url;

        public long maxWaitTime;
        public String version;
    }

}
