package com.veltetor.search.suggest.model;

/**
 * An association (suggestion) row that came from a server: a suggested search word (type 0) or a
 * related news item, which also carries its news id.
 */
public class AssociationNewsItemModel extends SuggestionItem {
    public String newsId;

    public AssociationNewsItemModel() {
    }

    public AssociationNewsItemModel(String title, String url, int type) {
        super(title, url, type);
    }
}
