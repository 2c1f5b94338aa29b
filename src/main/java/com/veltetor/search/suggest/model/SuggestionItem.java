package com.veltetor.search.suggest.model;

/**
 * One row of the address-bar suggestion list. type tells where it came from: 0 a web
 * (server) suggestion, 1 a bookmark, 2 an address the user typed, 3 a search keyword, 6 and 7
 * recommended entries. tag is the label shown in front of the row, or null.
 */
public class SuggestionItem {
    public String title;
    public String url;
    public int type;
    public String tag;
    public String extra;
    /**
     * The address a recommended entry's button opens, and how it opens it ("download" or other).
     */
    public String associationUrl;
    public String recomBtnOpenRule;

    public SuggestionItem() {
    }

    public SuggestionItem(String title, String url, int type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public SuggestionItem(String title, String url, int type, String tag) {
        this(title, url, type);
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The text the suggestion puts in the address bar: the title, or the url when there is no
     * title.
     */
    public String getSuggestionTitle() {
        return title != null ? title : url;
    }

    /**
     * The address the suggestion opens: the url, or the title when there is no url.
     */
    public String getSuggestionUrl() {
        return url != null ? url : title;
    }

    public String getRecomBtnOpenRule() {
        return recomBtnOpenRule;
    }

    public String getAssociationUrl() {
        return associationUrl;
    }
}
