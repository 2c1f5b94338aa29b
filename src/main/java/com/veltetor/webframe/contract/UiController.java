/*
 * Calls the UI layer makes into the browser controller: reaching the UI, closing the tab, hiding
 * the toolbar, locking or setting orientation, tracking action modes and preparing the options
 * menu.
 */
package com.veltetor.webframe.contract;

import android.view.ActionMode;
import android.view.Menu;

/**
 * The controller as seen by the UI.
 */
public interface UiController {

    UI getUi();

    void closeTab();

    void hideToolbar();

    void setOrientationLock(boolean isLock);

    void setOrientationMode(String orientation);

    boolean hasActionMode();

    void finishActionMode();

    void onActionModeStarted(ActionMode mode);

    void onActionModeFinished(ActionMode mode);

    void onPrepareMenu(Menu menu);

    boolean isUiReady();
}
