/*
 * Declares the page-level actions a web service offers: fullscreen, share and add-select popups,
 * the speech module, a search coin view, menu button states and menu key handling.
 */
package com.veltetor.webframe;

import com.veltetor.services.IServices;

public interface IWebService extends IServices {
    void setFullscreen(boolean enabled);

    void showSharePop(String title);

    boolean dismissSharePop();

    void hideSpeechModule();

    void showAddSelect();

    boolean dismissAddSelect();

    void dismissPopups();

    void showSearchCoinView(int msg);

    void setMenuPopRefreshButtonStatus(boolean isStart);

    void setMenuPopShareButtonStatus(boolean disable);

    boolean onMenuKey();
}
