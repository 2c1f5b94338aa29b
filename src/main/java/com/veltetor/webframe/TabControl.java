/*
 * Keeps the browser's ordered list of tabs, which one is current, and a most-recently-shown order,
 * and moves tabs in and out of the foreground. Tabs are added by createTab, addPreloadedTab or
 * restoreState, and become current only through switchTab, which puts the old current tab in the
 * background and the new one in the foreground. currentIndex points into tabs and is recomputed
 * whenever a removal can shift positions; -1 means no current tab. saveState writes each tab's
 * Bundle under its id, plus a positions array and the current id, which getRestoreTabId and
 * restoreState read back to rebuild the list.
 */
package com.veltetor.webframe;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.veltetor.Browser;
import com.veltetor.R;
import com.veltetor.base.util.LogUtil;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.webframe.base.ITab;
import com.veltetor.webframe.base.IWebViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 负责处理Tab增删改等操作.
 */
public class TabControl {
    private static final String TAG = "TabControl";

    /**
     * Bundle keys for the id array in tab order and for the current tab id, written by saveState
     * and read by getRestoreTabId and restoreState.
     */
    private static final String KEY_POSITIONS = "positions";
    private static final String KEY_CURRENT = "current";
    private final IWebViewController controller;
    private OnThumbnailUpdatedListener thumbnailListener;

    private ArrayList<ITab> tabs;

    /**
     * Tabs ordered from least to most recently made current; switchTab moves a tab to the end, so
     * the head is the least used.
     */
    private ArrayList<ITab> recentTabs;
    /**
     * Read once from the max_tabs integer resource in the constructor; canCreateTab compares the
     * tab count against it.
     */
    private int maxTabs;
    /**
     * restoreState resets this to one above the highest saved id.
     */
    private long nextId = 1;
    private int currentIndex = -1;
    TabControl(IWebViewController controller) {
        this.controller = controller;
        maxTabs = getMaxTabs();
        // Both lists are presized to the tab limit; the capacity does not cap their size.
        tabs = new ArrayList<>(maxTabs);
        recentTabs = new ArrayList<>(maxTabs);
    }

    /**
     * Out-of-range positions, including -1 for no current tab, give null instead of throwing.
     */
    public Tab getTab(int position) {
        if (position >= 0 && position < tabs.size()) {
            // Every entry is built as a Tab (createTab, restoreState, addPreloadedTab).
            return (Tab) tabs.get(position);
        }
        return null;
    }

    public Tab createBlankTab() {
        return createTab(null);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean removeTab(ITab tab) {
        if (tab == null) {
            return false;
        }
        // The current tab is read before removal so its new position can be found afterwards; e.g.
        // with tabs A, B, C and C current at 2, removing A makes currentIndex 1.
        ITab current = getCurrentTab();
        tabs.remove(tab);
        // Removing the current tab leaves no current tab (-1); the caller must switch to another
        // one.
        if (current == tab) {
            tab.putInBackground();
            currentIndex = -1;
        } else {
            currentIndex = getTabIndex(current);
        }
        tab.destroy();
        recentTabs.remove(tab);
        controller.onTabCountChanged();
        return true;
    }

    public Tab getCurrentTab() {
        return getTab(currentIndex);
    }

    /**
     * The tabs typed as Tab, in tab order. A copy: changing it does not change the tabs.
     */
    public List<Tab> getTabList() {
        List<Tab> list = new ArrayList<>(tabs.size());
        for (ITab t : tabs) {
            list.add((Tab) t);
        }
        return list;
    }

    public int getCurrentPosition() {
        return currentIndex;
    }

    public WebView getCurrentWebView() {
        ITab t = getCurrentTab();
        return t != null ? t.getWebView() : null;
    }

    /** The sub window of the current tab when it has one, else its main WebView. */
    public WebView getCurrentTopWebView() {
        Tab t = getCurrentTab();
        if (t == null) {
            return null;
        }
        return t.getSubWebView() != null ? t.getSubWebView() : t.getWebView();
    }

    public WebView getCurrentSubWindow() {
        Tab t = getCurrentTab();
        return t != null ? t.getSubWebView() : null;
    }

    public boolean canCreateNewTab() {
        return canCreateTab();
    }

    /**
     * A new tab appended after the others, not yet current; null at the tab limit.
     */
    public Tab createNewTab(boolean incognito) {
        return createTab(null);
    }

    public boolean setCurrentTab(Tab tab) {
        return switchTab(tab, false);
    }

    /**
     * The id of the tab to restore as current, or -1 when the bundle holds no tab state.
     */
    public long canRestoreState(Bundle inState, boolean restoreIncognitoTabs) {
        return getRestoreTabId(inState, false);
    }

    /**
     * The tab shown least recently, never the given one nor its parent; null with fewer than two
     * tabs.
     */
    public Tab getLeastUsedTab(Tab current) {
        if (getTabCount() <= 1 || recentTabs.isEmpty()) {
            return null;
        }
        // recentTabs runs oldest first, so the first entry that is neither the given tab nor its
        // parent is the least recently shown.
        for (ITab t : recentTabs) {
            if (t != current && (current == null || t != current.getParent())) {
                return (Tab) t;
            }
        }
        return null;
    }

    public void addPreloadedTab(Tab tab) {
        // Null and tabs already in the list are ignored, so adding the same tab twice has no
        // effect.
        if (tab == null || tabs.contains(tab)) {
            return;
        }
        // Only the first id clash is handled; the tab then takes a new id from
        // refreshIdAfterPreload before it is added.
        for (ITab t : tabs) {
            if (t.getId() == tab.getId()) {
                tab.refreshIdAfterPreload();
                break;
            }
        }
        // Appended in the background, and not added to recentTabs until it is switched to.
        tabs.add(tab);
        tab.putInBackground();
        controller.onTabCountChanged();
    }

    public void recreateWebView(Tab tab) {
        if (tab != null) {
            tab.recreateWebView();
        }
    }

    /** Clears the back/forward history of every tab's WebView. */
    public void clearAllHistory() {
        for (ITab t : tabs) {
            WebView w = t.getWebView();
            if (w != null) {
                w.clearHistory();
            }
        }
    }

    public void destroy() {
        removeAllTabs();
        currentIndex = -1;
    }

    /*包级受保护*/
    int getMaxTabs() {
        return CompatBrowser.getApplication().getResources().getInteger(
                R.integer.max_tabs);
    }

    /**
     * Synchronized so concurrent callers get distinct ids; the post-increment returns 1 on the
     * first call.
     */
    public synchronized long getNextId() {
        return nextId++;
    }


    public OnThumbnailUpdatedListener getThumbnailListener() {
        return thumbnailListener;
    }

    /**
     * Returns the field itself, so changes made through it bypass the currentIndex and recentTabs
     * bookkeeping.
     */
    public List<ITab> getTabs() {
        return tabs;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * True for an empty list; null entries are skipped.
     */
    public boolean allTabsOnHomePage() {
        List<ITab> tabs = getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            ITab tab = tabs.get(i);
            if (tab != null && !tab.isHomePageShow()) {
                return false;
            }
        }
        return true;
    }



    public interface OnThumbnailUpdatedListener {

        void onThumbnailUpdated(ITab tab);

    }

    boolean switchToTab(ITab tab) {
        return switchTab(tab, false);
    }

    public int getTabIndex(ITab tab) {
        if (tab == null) {
            return -1;
        }
        return tabs.indexOf(tab);
    }

    public boolean canCreateTab() {
        return maxTabs > tabs.size();
    }

    /**
     * Null when the limit is reached or no controller is set; otherwise the new tab is appended in
     * the background and not made current.
     */
    public Tab createTab(Bundle icicle) {
        if (canCreateTab() && controller != null) {
            Tab tab = new Tab(controller.getTabOperListener(),icicle);
            tabs.add(tab);
            tab.putInBackground();
            controller.onTabCountChanged();
            return tab;
        }
        return null;
    }

    /**
     * Every tab is destroyed before the lists are cleared; no onTabCountChanged is sent here.
     */
    public void removeAllTabs() {
        for (ITab t : tabs) {
            t.destroy();
        }
        tabs.clear();
        recentTabs.clear();
        currentIndex = -1;
    }

    /**
     * 停止所有tab的加载
     */
    void stopAllLoading() {
        WebView web;
        for (ITab tab : tabs) {
            web = tab.getWebView();
            if (web != null) {
                web.stopLoading();
            }
        }
    }

    /**
     * 保存tab状态
     *
     * @param outState 要保存到的bundle
     */
    public void saveState(Bundle outState) {
        int tabCount = getTabCount();
        if (tabCount == 0) {
            return;
        }
        // One slot per tab in tab order; a tab whose saveState returns null gets -1, which
        // hasSavedState treats as no state.
        long[] positions = new long[tabCount];
        int idx = 0;
        if (outState == null) {
            outState = new Bundle();
        }
        // Store each tab's state and record its position
        for (ITab tab : tabs) {
            Bundle state = tab.saveState();
            if (state != null) {
                positions[idx] = tab.getId();
                String key = Long.toString(tab.getId());
                // A key already present means two tabs share an id; every tab is logged and the
                // later bundle replaces the earlier one under that key.
                if (outState.containsKey(key)) {
                    for (ITab tab1 : tabs) {
                        Log.e(TAG, tab1.toString());
                    }
                }
                outState.putBundle(key, state);
                idx++;
            } else {
                positions[idx] = -1;
                tab.deleteThumbnail();
                idx++;
            }
        }

        // Positions and the current id are written only when the bundle holds at least one entry;
        // with no current tab the stored current id is -1.
        if (!outState.isEmpty()) {
            outState.putLongArray(KEY_POSITIONS, positions);
            ITab current = getCurrentTab();
            outState.putLong(KEY_CURRENT, current != null ? current.getId() : -1);
        }
    }

    /**
     * 获取要恢复的tab的id
     *
     * @param b         持有当前tab id的bundle，此bundle先前由saveState()保存
     * @param firstTabs if <code>true</code>, return the saved current tab id
     *                  without checking its saved state
     * @return 符合条件的tab Id，没有则返回-1
     */
    public long getRestoreTabId(Bundle b, boolean firstTabs) {
        if (b == null) {
            return -1;
        }
        long[] positions = b.getLongArray(KEY_POSITIONS);
        if (positions == null) {
            return -1;
        }
        // Bundle.getLong returns 0 when the key is absent.
        long current = b.getLong(KEY_CURRENT);
        // The saved current tab wins when it has state, or always when firstTabs is set; otherwise
        // the first id in tab order with a non-empty bundle is used, e.g. positions {-1, 7, 9} and
        // current -1 give 7 when its bundle holds data.
        if (firstTabs || hasSavedState(current, b)) {
            return current;
        }
        for (long id : positions) {
            if (hasSavedState(id, b)) {
                return id;
            }
        }
        return -1;
    }

    private boolean hasSavedState(long id, Bundle b) {
        // -1 is the marker saveState writes for tabs without state, so it never counts as saved;
        // an empty bundle also counts as no state.
        if (id == -1 || b == null) {
            return false;
        }
        Bundle state = b.getBundle(Long.toString(id));
        if (state != null && !state.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 从saveState()保存的bundle中恢复tab
     */
    void restoreState(Bundle b, long currentTabId, boolean restoreContent, boolean restoreAllContent) {
        // -1 from getRestoreTabId means nothing to restore, so the list is left untouched.
        if (currentTabId == -1 || controller == null) {
            return;
        }
        long[] positions = null;
        if (b != null) {
            positions = b.getLongArray(KEY_POSITIONS);
        }
        HashMap<Long, Tab> parentTabMap = new HashMap<>();
        long maxId = -Long.MAX_VALUE;
        if (positions != null && positions.length > 0) {
            for (long id : positions) {
                if (id > maxId) {
                    maxId = id;
                }
                // Ids with a missing or empty bundle are skipped but still count toward the
                // highest id.
                Bundle state = b.getBundle(Long.toString(id));
                if (state != null && !state.isEmpty()) {
                    // With restoreContent false every saved tab is skipped and only nextId
                    // changes.
                    if (!restoreContent) {
                        LogUtil.d(TAG, "ignore tab");
                        continue;
                    }
                    // The current tab, or every tab when restoreAllContent is set, goes through
                    // createTab, so it obeys the tab limit and notifies the controller; the
                    // current one is switched to as soon as it exists.
                    if (id == currentTabId || restoreAllContent) {
                        Tab t = createTab(state);
                        if (t != null) {
                            parentTabMap.put(id, t);
                            if (id == currentTabId) {
                                switchToTab(t);
                            }
                        }
                    } else if (Browser.isFirstLaunchSinceUpdate()) {
                        // Other tabs are rebuilt only on the first launch since an update; they
                        // are added directly, outside the limit and the count callback, and put at
                        // the head of recentTabs so they rank as least recently used.
                        Tab t = new Tab(controller.getTabOperListener(),state);
                        parentTabMap.put(id, t);
                        tabs.add(t);
                        recentTabs.add(0, t);
                    }
                } else {
                    LogUtil.d(TAG, "Skip tab");
                }
            }
        }
        // Saved ids are reused, so new ids must start above the highest one; e.g. positions {3, 8,
        // 5} give nextId 9.
        nextId = maxId + 1;

        // If the saved current tab was not created, the first tab in the list becomes current.
        if (currentIndex == -1 && getTabCount() > 0) {
            switchToTab(getTab(0));
        }
    }

    void refreshTab(ITab tab) {
        if (tab == null) {
            return;
        }
        // resetTab runs on any tab; only the current one is switched to again, with force, so it
        // returns to the foreground although it is already current.
        tab.resetTab();
        if (getCurrentTab() == tab) {
            switchTab(tab, true);
        }

    }


    private boolean switchTab(ITab t, boolean force) {
        ITab current = getTab(currentIndex);
        // With force set, the background and foreground steps run again even for the tab that is
        // already current.
        if (current == t && !force) {
            return true;
        }
        // The old tab is backgrounded and currentIndex cleared before t is checked, so a null t
        // leaves no current tab and returns false.
        if (current != null) {
            current.putInBackground();
            currentIndex = -1;
        }
        if (t == null) {
            return false;
        }

        // Moving t to the end of recentTabs marks it as the most recently used.
        int index = recentTabs.indexOf(t);
        if (index != -1) {
            recentTabs.remove(index);
        }
        recentTabs.add(t);
        currentIndex = tabs.indexOf(t);
        // Tabs restored or created in the background may not have a WebView yet.
        t.getWebView();
        t.putInForeground();
        return true;
    }

    public void setThumbnailListener(OnThumbnailUpdatedListener l) {
        thumbnailListener = l;
    }

}
