package com.veltetor;

import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.services.IServices;

/**
 * Home page controls, registered in ServiceRegistry under "BrowserActivity_Homepage".
 */
public interface IHomeControlService extends IServices {

    /**
     * Opens url in the web view.
     *
     * @param url  the address to open
     * @param type where the request came from (for example 2 for a history or bookmark entry)
     */
    void showWeb(String url, int type);

    /**
     * Opens the page a hot word points to.
     *
     * @param entity the hot word
     * @param type   where the request came from
     */
    void visitUrlFromHotwordUrl(HotWordsEntity entity, int type);

    /**
     * Shows the star-task bubble on the home page.
     */
    void showHomePageStarTaskBubble();

    /**
     * Opens the multi-window (tab overview) page.
     */
    void showMultiWindow();

    /**
     * Shows the web view of the current tab.
     */
    void switchToWeb();

    /**
     * Shows the default home fragment.
     */
    void showDefaultFragment();
}
