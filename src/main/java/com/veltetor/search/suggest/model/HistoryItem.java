package com.veltetor.search.suggest.model;

/**
 * An address-bar entry as stored in the input history (UrlEnterInputDatabase) and as handed
 * around when a suggestion is picked. typeId is the stored type; keyword is the text the user
 * typed; clickType 1 marks an entry picked from the suggestion list.
 */
public class HistoryItem extends SuggestionItem {
    public String id;
    public int typeId;
    public String date;
    public String keyword;
    public int clickType;

    public HistoryItem() {
    }

    public HistoryItem(String title, String url, int type, String tag) {
        super(title, url, type, tag);
    }

    /**
     * The typed keyword counts as the title when no title is set.
     */
    @Override
    public String getSuggestionTitle() {
        if (title == null && keyword != null) {
            return keyword;
        }
        return super.getSuggestionTitle();
    }
}
