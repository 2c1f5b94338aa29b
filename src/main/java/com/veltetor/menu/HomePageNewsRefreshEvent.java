package com.veltetor.menu;

/**
 * Bus event telling the home page whether a news list is showing its auto-refresh state (true
 * while it refreshes on its own, false once the user pulls or the page is hidden).
 */
public class HomePageNewsRefreshEvent {
    public final boolean refreshing;

    public HomePageNewsRefreshEvent(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
