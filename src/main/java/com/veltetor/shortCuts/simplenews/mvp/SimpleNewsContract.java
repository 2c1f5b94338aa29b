/*
 * Contract between the compact news list and its presenter: the view asks the presenter to load,
 * and the presenter answers the view with a list of entries.
 */
package com.veltetor.shortCuts.simplenews.mvp;

import com.veltetor.homepages.dftoutiao.model.DfToutiaoNewsItem;

import java.util.List;

/**
 * The compact news list: the presenter loads one page of a feed, the view shows it.
 */
public interface SimpleNewsContract {

    interface NewsView {
        /** Called on the main thread with the loaded entries (null when the answer had none). */
        void onNewsLoaded(List<DfToutiaoNewsItem> news);
    }

    interface Presenter {
        void loadNews();
    }
}
