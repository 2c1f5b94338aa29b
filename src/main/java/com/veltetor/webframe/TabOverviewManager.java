/*
 * Drives the stacked-card tab switcher. Entering it builds a StackOverViewAdapter whose items
 * mirror TabControl's tab list, copies each tab's id, url, screenshot, icon and title into the
 * items, and adds a TabSwitcherPanelLayout to the container. User actions come back through
 * itemClickCallback and tabSwitchListener, which switch, close or create tabs through
 * IWebViewController and TabControl, and every exit path ends in exitOverview, which drops the
 * adapter and removes the panel. Entering needs portrait: otherwise portrait is requested and
 * entry is retried from onConfigurationChanged. Closing the last tab or all tabs opens a fresh tab
 * and, after a short delay, plays the home tab animation, which then exits the overview.
 */
package com.veltetor.webframe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltetor.BrowserActivity;
import com.veltetor.IHomeControlService;
import com.veltetor.R;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.TouchDelegateHelper;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.IHomePageManagerServcie;
import com.veltetor.utils.eventmodel.EmptyEventD;
import com.veltetor.view.TabSwitcherPanelLayout;
import com.veltetor.view.tab.StackOverViewAdapter;
import com.veltetor.view.tab.TabInfoModel;
import com.veltetor.webframe.base.ITab;
import com.veltetor.webframe.base.IWebViewController;
import com.veltetor.widget.CustomToast;
import com.squareup.otto.Subscribe;
import com.lantanix.overview.views.ViewAnimation;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签页卡片管理器
 */

public class TabOverviewManager {
    /**
     * Cap on cards: onNewTabCreate refuses a new tab once the adapter holds this many items and
     * shows a toast instead.
     */
    private final static int MAX_TABS = 8;
    /**
     * Maps each tab to the ImageView of its shown card so a thumbnail update can redraw that card.
     * It is filled by onCardShow, single entries are dropped in closeTabAt, and the map is cleared
     * in releaseViews.
     */
    public HashMap<ITab, View> tabViews = new HashMap<>();
    private TabSwitcherPanelLayout tabSwitcherLayout;
    private FrameLayout container;
    private StackOverViewAdapter overviewAdapter;
    /**
     * True from the end of a successful enterTabSwitcher until hideSwitcher or exitOverview runs.
     * handleBackPressed consumes back only while it is set.
     */
    private boolean overviewShowing = false;
    /**
     * Set when enterTabSwitcher finds the screen not in portrait. onConfigurationChanged calls
     * enterTabSwitcher again only while this is set.
     */
    private boolean awaitingPortrait = false; // 是否等待转为纵向布局才能进入卡片视图
    private boolean nightMode;
    @NonNull
    private IWebViewController webViewController;
    @NonNull
    private TabControl tabControl;
    /**
     * Redraws the card image recorded for the updated tab. Tabs whose card has not been shown yet
     * have no entry and are ignored.
     */
    TabControl.OnThumbnailUpdatedListener thumbnailListener = new TabControl.OnThumbnailUpdatedListener() {
        @Override
        public void onThumbnailUpdated(ITab tab) {
            View view = tabViews.get(tab);
            if (view != null) {
                view.invalidate();
            }
        }
    };
    /**
     * Adapter callbacks for card animations. For a card tap the order is: onCardClicked starts the
     * slide-down, onExitAnimationStart activates the chosen tab, and onExitAnimationEnd shows its
     * content and exits.
     */
    StackOverViewAdapter.OnItemClickCallback itemClickCallback = new StackOverViewAdapter.OnItemClickCallback() {

        @Override
        public void onCardClicked(int position) {
            if (tabSwitcherLayout != null) {
                // Touches stay blocked while the card animation runs and are unblocked again by
                // onEnterAnimationEnd or by a refused or finished action.
                tabSwitcherLayout.setBlockTouchEvent(true);
            }
            // Makes the home screen visible again before the slide-down starts, undoing the
            // INVISIBLE set in onEnterAnimationEnd.
            setHomeScreenVisibility(View.VISIBLE);
            if (overviewAdapter != null) {
                overviewAdapter.animatorSlidingDownAboveCurrentTab(position);
            }
        }

        @Override
        public void onCardCloseBtnClicked(View card, final int position) {
            if (card == null) {
                return;
            }
            if (tabSwitcherLayout != null)
                tabSwitcherLayout.setBlockTouchEvent(true);
            // When the card's animation ends, removal of that adapter item is posted to the main
            // looper rather than run inside the animation callback.
            ViewAnimation.O000000o(card, new ViewAnimation.AnimationCallback() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (overviewAdapter != null) {
                                overviewAdapter.notifyDataSetRemoved(position);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onCardRemovedAnimationEnd(boolean hasRemovedAll) {
            // Only when every card has gone: a fresh tab is kept, all others are closed, and then
            // the delayed home animation exits the overview.
            if (hasRemovedAll) {
                closeOtherTabs();
                scheduleHomeTabAnimation();
            }
        }

        @Override
        public void onEnterAnimationEnd() {
            IHomePageManagerServcie service = com.veltetor.services.ServiceRegistry.getInstance().getService(
                    "BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
            // Hides the home custom screen once the cards have entered, unless the overview was
            // already left during the animation.
            if (service != null && isOverviewShowing()) {
                service.setHomeCustomScreenVisibility(View.INVISIBLE);
            }
            if (tabSwitcherLayout != null) {
                tabSwitcherLayout.setBlockTouchEvent(false);
            }
        }

        @Override
        public void onExitAnimationEnd(int position) {
            // The same position, or no adapter at all, means the user returned to the tab that was
            // already current, so only that tab's content is shown again.
            if (overviewAdapter == null || position == overviewAdapter.getCurrentPosition()) {
                //当前的tab没有改变，显示当前Tab
                showTabContent(webViewController.getCurrentTab());
            } else {
                //切换了Tab
                com.veltetor.base.statistics.TJUtils.logEvent(new String[]{"navbar_changewindow"});
                // The bounds check skips positions that no longer match TabControl, for example
                // after cards were removed.
                if (tabControl != null && (position >= 0 && position < tabControl.getTabCount())) {
                    overviewAdapter.setCurrentPosition(position);
                    showTabContent(tabControl.getTab(position));
                }
            }
            // Runs on both branches, so every exit animation ends with the adapter released and
            // the panel removed.
            exitOverview();
        }

        @Override
        public void onExitAnimationStart(int position) {
            // The active tab is switched here, at the start of the exit animation; its content is
            // shown later in onExitAnimationEnd.
            if (overviewAdapter == null || position == overviewAdapter.getCurrentPosition()) {
                //当前的tab没有改变
            } else {
                com.veltetor.base.statistics.TJUtils.logEvent(new String[]{"navbar_changewindow"});
                if (tabControl != null && (position >= 0 && position < tabControl.getTabCount())) {
                    ITab tab = tabControl.getTab(position);
                    if (tab != null) {
                        // 切换了Tab
                        if (webViewController != null && tab != webViewController.getCurrentTab()) {
                            webViewController.setActiveTab(tab);
                        }
                    }
                }
            }
        }

        @Override
        public void onUpdateBottomAnim() {
            setHomeScreenVisibility(View.VISIBLE);
            if (tabSwitcherLayout != null) {
                tabSwitcherLayout.fadeOutBottomBar();
            }
        }

        @Override
        public void onCardShow(int position, ImageView imageView) {
            // Only positions backed by a real tab are recorded. Showing a tab's card again
            // replaces its earlier ImageView in the map.
            if (tabControl != null
                    && position >= 0
                    && position < tabControl.getTabCount()
                    && tabControl.getTab(position) != null) {
                tabViews.put(tabControl.getTab(position), imageView);
            }
        }
    };
    TabSwitcherPanelLayout.OnTabSwitchListener tabSwitchListener = new TabSwitcherPanelLayout.OnTabSwitchListener() {

        @Override
        public void onErrorExit() {
            LogUtil.log("多标签页异常退出！");
            exitOverview();
        }

        @Override
        public void onNewTabCreate() {
            // Example: with the cap of 8 and 8 cards, the toast shows and touches are unblocked.
            // With 7 cards, a new tab is opened and activated, and the home animation runs after
            // the delay.
            if (overviewAdapter != null && overviewAdapter.getNumberOfItems() >= MAX_TABS) {
                CustomToast.showShort(CompatBrowser.getApplication(), R.string.max_tabs_warning);
                if (tabSwitcherLayout != null) {
                    tabSwitcherLayout.setBlockTouchEvent(false);
                }
            } else {
                openNewTab();
                scheduleHomeTabAnimation();
            }
        }

        @Override
        public void onCloseAllTab() {
            if (overviewAdapter != null) {
                // Only the adapter is told here; no tab is closed in this method.
                overviewAdapter.notifyAllDataRemoved();
            }
        }

        @Override
        public void onCardDismissed(int position) {
            com.veltetor.base.statistics.TJUtils.logEvent(new String[]{"navbar_changewindow_close"});
            // closeTabAt returns true when the closed tab was the only one and a replacement was
            // opened; then the home animation plays. Otherwise touches are unblocked so the user
            // can keep working with the cards.
            boolean closeOtherTabs = closeTabAt(position);
            if (closeOtherTabs) {
                scheduleHomeTabAnimation();
            } else if (tabSwitcherLayout != null) {
                tabSwitcherLayout.setBlockTouchEvent(false);
            }
        }

        @Override
        public void onAllCardsDismissed() {
        }

        @Override
        public void onBackEvent() {
            // 退出标签页
            hideSwitcher();
        }
    };

    /**
     * getTabControl must return non-null, because the listener is set on it at once. The instance
     * registers on the bus here, so unregisterBus must be called later to undo that.
     */
    public TabOverviewManager(@NonNull IWebViewController webViewController) {
        this.webViewController = webViewController;
        this.tabControl = webViewController.getTabControl();
        tabControl.setThumbnailListener(thumbnailListener);
        BusProvider.getInstance().register(this);
    }

    /**
     * Runs playHomeTabShowAnimation DELAY_MS (300 ms) later through a task that holds only a soft
     * reference to this manager. The Handler is bound to the calling thread's looper.
     */
    private void scheduleHomeTabAnimation() {
        DelayedOverviewTask delayedTask = new DelayedOverviewTask(this);
        new Handler().postDelayed(delayedTask, DelayedOverviewTask.DELAY_MS);
    }

    /**
     * Creates a tab with both flags false, makes it active and shows its content. If creation
     * returns null, the current tab is left as it is.
     */
    private void openNewTab() {
        if (webViewController != null) {
            ITab tab = webViewController.createNewTab(false, false);
            if (tab != null) {
                activateTab(tab);
            }
        }
    }

    /**
     * Needs setContainer to have been called and the adapter to exist, since the panel is built
     * around getAdapter(). Does nothing if the home UI service is missing.
     */
    private void showSwitcher() {
        IHomePageManagerServcie service = com.veltetor.services.ServiceRegistry.getInstance().getService(
                "BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
        if (service == null) {
            return;
        }
        tabSwitcherLayout = new TabSwitcherPanelLayout(service.getActivity(), getAdapter(), tabSwitchListener);

        container.addView(tabSwitcherLayout, TouchDelegateHelper.LAYOUT_PARAMS);

        container.setVisibility(View.VISIBLE);
        tabSwitcherLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 新建一个Tab后关闭其他所有Tab，新建失败则保留当前Tab
     */
    private void closeOtherTabs() {
        if (tabControl == null)
            return;

        ITab tab = null;
        if (webViewController != null) {
            tab = webViewController.createNewTab(false, true);
            activateTab(tab);
        }

        // If there is no controller or creation failed, the current tab becomes the one kept.
        if (tab == null) {
            tab = tabControl.getCurrentTab();
        }

        // The tabs to drop are collected first because removeTab changes the list and the indices
        // the loop above walks. Example: for tabs A, B, C plus new tab N, the list gets A, B and
        // C, and N is kept.
        List<ITab> paraList = new LinkedList<>();
        for (int i = 0; i < tabControl.getTabCount(); i++) {
            ITab t = tabControl.getTab(i);
            if (tab != t) {
                paraList.add(t);
            }
        }

        for (ITab t : paraList) {
            if (overviewAdapter != null) {
                // Each adapter item is removed by tab id before its tab is removed, so card data
                // and TabControl stay in step.
                overviewAdapter.removeItemByTabId(t.getId());
            }
            tabControl.removeTab(t);
        }
    }

    /**
     * A second call finds tabSwitcherLayout null and only hides the container again.
     */
    private void removeSwitcher() {
        if (container != null) {
            container.setVisibility(View.GONE);
            if (tabSwitcherLayout != null) {
                tabSwitcherLayout.destroyCloseAllTabsDialog();
                tabSwitcherLayout.setVisibility(View.INVISIBLE);
                container.removeView(tabSwitcherLayout);
                tabSwitcherLayout = null;
            }
        }
    }


    /**
     * Only starts the slide-down of the current card. The panel is removed later, when the adapter
     * reports onExitAnimationEnd and that calls exitOverview.
     */
    private void hideSwitcher() {
        IHomePageManagerServcie service = com.veltetor.services.ServiceRegistry.getInstance().getService(
                "BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
        if (service != null) {
            service.setHomeCustomScreenVisibility(View.VISIBLE);
        }
        if (overviewAdapter != null) {
            overviewAdapter.animatorSlidingDownAboveCurrentTab(overviewAdapter.getCurrentPosition());
        }

        overviewShowing = false;
    }

    /**
     * 如果当前不是竖屏，需要等待竖屏后回调{@link #onConfigurationChanged(Configuration)}
     * 然后才能再次调用此方法进入多标签页视图
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void enterTabSwitcher() {
        BrowserActivity.IBrowserActivityService serviceInterface = com.veltetor.services.ServiceRegistry.getInstance().getService(
                "BrowserActivity_ActivityService", BrowserActivity.IBrowserActivityService.class);
        if (serviceInterface == null) {
            return;
        }
        // The orientation is read from the application configuration. When it is not portrait,
        // portrait is requested and the method returns, so the overview opens only on the later
        // call from onConfigurationChanged.
        boolean isPortrait = ResourceUtils.getConfiguration(CompatBrowser.getApplication()).orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait) {
            awaitingPortrait = true;
            serviceInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        } else {
            // Portrait is requested even when the screen is already portrait, which keeps it
            // locked while the overview shows. exitOverview restores SCREEN_ORIENTATION_USER
            // unless the home page is showing.
            serviceInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (awaitingPortrait) {
                awaitingPortrait = false;
            }
        }
        // Makes sure there is a current tab, by opening the home page if needed, before it is
        // captured and listed.
        if (webViewController.getCurrentTab() == null) {
            webViewController.onOpenHomePage();
        }
        if (webViewController.getCurrentTab() != null) {
            // The capture runs before refreshTabInfos reads each tab's screenshot into the cards.
            webViewController.getCurrentTab().capture();
        }
        // Order matters: the adapter must exist before night mode, the data refresh and
        // showSwitcher, which hands the adapter to the panel.
        this.initAdapter();

        this.setNightMode(serviceInterface.getNightMode());

        this.refreshTabInfos();
        this.showSwitcher();
        overviewShowing = true;
        ITab tab = webViewController.getCurrentTab();
        IHomePageManagerServcie service = com.veltetor.services.ServiceRegistry.getInstance().getService(
                "BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
        // The source record is replaced only when the home page, not web content, is showing. It
        // is cleared first and then rebuilt with argument 0.
        if (tab == null || service == null || service.isShowingWeb()) {
            return;
        }
        tab.setSourceRecord(null);
        tab.setSourceRecord(service.buildTabSourceRecord(0));
    }

    /**
     * Release all related views when actually exits overview interface
     */
    public void releaseViews() {
        // With the adapter dropped, syncAdapterItems, refreshTabInfos and every callback that
        // checks for it do nothing until initAdapter runs again.
        if (overviewAdapter != null) {
            overviewAdapter = null;
        }
        if (tabViews != null) {
            tabViews.clear();
        }
    }

    /**
     * Copies tab state into the card at the same index. Counts are reconciled first so that tab i
     * maps to item i, and the adapter's current position follows TabControl's current index.
     */
    public void refreshTabInfos() {
        // TabControl中Tabs发生变化时需要更新Overview
        if (tabControl != null && tabControl.getTabs() != null && overviewAdapter != null) {
            // 避免因列表没有同步导致IndexOutOfBoundsException
            if (overviewAdapter.getData() == null || overviewAdapter.getNumberOfItems() != tabControl.getTabCount()) {
                LogUtil.log("多标签页的数据没有同步！");
                this.syncAdapterItems();
            }
            List<ITab> tabs = tabControl.getTabs();
            overviewAdapter.setCurrentPosition(tabControl.getCurrentIndex());
            for (int i = 0; i < tabs.size(); i++) {
                TabInfoModel infoModel = overviewAdapter.getItem(i);
                ITab tab = tabs.get(i);
                if (infoModel == null || tab == null) {
                    continue;
                }
                infoModel.tabId = tab.getId();
                infoModel.url = tab.getUrl();
                infoModel.screenshot = tab.getScreenshot();
                // Cards of tabs showing the home page get no icon or title.
                if (tab.isHomePageShow()) {
                    infoModel.icon = null;
                    infoModel.title = null;
                } else {
                    infoModel.icon = tab.getIcon();
                    infoModel.title = tab.getTitle();
                }
            }
        }
    }

    @Subscribe
    public void onNotifyTabCountChangedEvent(EmptyEventD event) {
        if (event != null) {
            // 收到Tab数量变化的通知，同步卡片数据
            syncAdapterItems();
        }
    }

    /**
     * 切换到指定Tab并显示其内容
     */
    private void activateTab(ITab tab) {
        // The switch is skipped when the tab is already current, but its content is shown in every
        // case; showTabContent ignores null.
        if (tab != null && webViewController != null
                && tab != webViewController.getCurrentTab()) {
            webViewController.setActiveTab(tab);
        }

        showTabContent(tab);
    }

    /**
     * Each call makes a new adapter and drops the old items; the new data is then sized to the tab
     * count.
     */
    public void initAdapter() {
        overviewAdapter = new StackOverViewAdapter();
        overviewAdapter.setOnItemClickCallback(itemClickCallback);
        syncAdapterItems();
    }

    public boolean isOverviewShowing() {
        return overviewShowing;
    }

    /**
     * Resizes the adapter data to the tab count only: added items are blank, and their contents
     * come from refreshTabInfos. Example: 3 tabs and 5 items removes item 0 twice, leaving 3; 5
     * tabs and 3 items appends 2 blank models.
     */
    public void syncAdapterItems() {
        if (tabControl == null || tabControl.getTabs() == null || overviewAdapter == null) {
            return;
        }

        if (overviewAdapter.getData() == null) {
            overviewAdapter.setData(new ArrayList<TabInfoModel>());
        }

        List<ITab> tabList = tabControl.getTabs();

        // 检查已有数据是否够用，不够的话补齐
        if (tabList.size() > overviewAdapter.getNumberOfItems()) {

            for (int i = overviewAdapter.getNumberOfItems(); i < tabList.size(); i++) {
                TabInfoModel model = new TabInfoModel();
                overviewAdapter.addItem(model);
            }
        } else if (tabList.size() == overviewAdapter.getNumberOfItems()) {
            LogUtil.log("Tab", "size == numOfItems");
        } else {
            int removeCount = overviewAdapter.getNumberOfItems() - tabList.size();
            for (int i = 0; i < removeCount; i++) {
                // Items are removed from the front, so the remaining items shift down;
                // refreshTabInfos rewrites them by position.
                overviewAdapter.removeItem(0);
            }
        }
    }

    /**
     * Handle back button pressed
     */
    public boolean handleBackPressed() {
        // While the overview shows, back is always consumed. Hiding starts only when touches are
        // not already blocked, so a repeated press during an animation is swallowed.
        if (overviewShowing) {
            if (tabSwitcherLayout != null && !tabSwitcherLayout.isBlockTouchEvent()) {
                tabSwitcherLayout.setBlockTouchEvent(true);
                hideSwitcher();
            }
            return true;
        }
        return false;
    }

    /**
     * 取消订阅Bus
     */
    public void unregisterBus() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * A tab showing web content switches the home control to web. A home-page tab goes back
     * through onBrowserWebBack when it has a source record and the UI manager exists; otherwise
     * the default fragment is shown.
     */
    private void showTabContent(ITab tab) {
        if (tab == null) {
            return;
        }
        IHomeControlService service = com.veltetor.services.ServiceRegistry.getInstance().getService(
                "BrowserActivity_Homepage", IHomeControlService.class);
        if (service == null) {
            return;
        }
        if (!tab.isHomePageShow()) {
            service.switchToWeb();
        } else {
            if (tab.getSourceRecord() != null) {
                IHomePageManagerServcie manageService = com.veltetor.services.ServiceRegistry.getInstance().getService(
                        "BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
                if (manageService != null) {
                    manageService.onBrowserWebBack();
                } else {
                    service.showDefaultFragment();
                }
            } else { //没有页面源记录时直接显示默认主页
                service.showDefaultFragment();
            }
        }
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Acts only after enterTabSwitcher, called outside portrait, set awaitingPortrait. Other
        // configuration changes are ignored.
        if (awaitingPortrait && newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            enterTabSwitcher();
        }
    }

    /**
     * Both services are required; if either is missing, nothing changes, including
     * overviewShowing.
     */
    public void exitOverview() {
        BrowserActivity.IBrowserActivityService serviceInterface = com.veltetor.services.ServiceRegistry.getInstance().getService(
                "BrowserActivity_ActivityService", BrowserActivity.IBrowserActivityService.class);
        if (serviceInterface == null) {
            return;
        }
        IHomePageManagerServcie service = com.veltetor.services.ServiceRegistry.getInstance().getService(
                "BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
        if (service == null) {
            return;
        }
        setHomeScreenVisibility(View.VISIBLE);
        releaseViews();
        removeSwitcher();
        overviewShowing = false;
        if (!service.isHomePageShowing()) {
            // The user orientation comes back only when the home page is not showing; otherwise
            // the portrait lock from enterTabSwitcher stays.
            serviceInterface.getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    public void setLayoutNightMode(boolean isNightMode) {
        if (tabSwitcherLayout != null) {
            tabSwitcherLayout.onSetNightMode(isNightMode);
        }
    }

    /**
     * @param position
     * @return if it close all tabs
     */
    private boolean closeTabAt(int position) {
        boolean closedAll = false;

        // The current position moves back by one when the closed card is at or before it, with a
        // floor of 0. Example: current 3 and closing 1 gives 2; current 0 and closing 0 stays 0.
        if (overviewAdapter != null && position <= overviewAdapter.getCurrentPosition()) {
            if (overviewAdapter.getCurrentPosition() > 0) {
                overviewAdapter.setCurrentPosition(overviewAdapter.getCurrentPosition() - 1);
            } else {
                overviewAdapter.setCurrentPosition(0);
            }
        }

        if (position >= 0 && tabControl != null && position < tabControl.getTabCount()) {
            ITab closing = tabControl.getTab(position);
            if (closing == null) {
                return false;
            }

            // 如果只有一个tab，先新建一个再删，防止无页可看
            if (tabControl.getTabCount() == 1) {
                // The current tab is read before openNewTab makes the new tab current, so the old
                // single tab is the one closed.
                ITab tab = tabControl.getCurrentTab();
                openNewTab();
                closeTab(tab);
                closedAll = true;
            } else {
                closeTab(closing);
            }
            if (tabViews != null) {
                // The closed tab's card image, not the one of the tab that moved into its slot.
                tabViews.remove(closing);
            }
        }

        return closedAll;
    }

    public StackOverViewAdapter getAdapter() {
        return overviewAdapter;
    }

    /**
     * Stores the flag and forwards it to the adapter if one exists. The panel's own night mode is
     * set separately through setLayoutNightMode.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (overviewAdapter != null) {
            overviewAdapter.setNightMode(nightMode);
        }
    }

    private void setHomeScreenVisibility(int visibility) {
        IHomePageManagerServcie service = com.veltetor.services.ServiceRegistry.getInstance().getService(
                "BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
        if (service != null) {
            service.setHomeCustomScreenVisibility(visibility);
        }
    }

    /**
     * The current tab is closed through closeCurrentTab, any other tab through closeTab.
     */
    private void closeTab(ITab tab) {
        if (tab == null) {
            return;
        }
        if (webViewController != null) {
            if (tab == webViewController.getCurrentTab()) {
                webViewController.closeCurrentTab();
            } else {
                webViewController.closeTab(tab);
            }
        }
    }

    /**
     * 执行滑下首页Tab动画，并在结束后退出卡片视图
     */
    public void playHomeTabShowAnimation() {
        // Without the service or an animator, nothing plays and the overview stays open.
        IHomePageManagerServcie service = com.veltetor.services.ServiceRegistry.getInstance().getService(
                "BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
        if (service == null) {
            return;
        }
        Animator animator = service.getHomeTabShowAnimator();
        if (animator == null) {
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the animation ends, the exit is posted to the main looper, and then the
                // stubs above the homepage are made visible.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        exitOverview();
                        IHomePageManagerServcie service = com.veltetor.services.ServiceRegistry.getInstance().getService(
                                "BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
                        if (service != null) {
                            service.setStubsAboveHomepageVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        animator.start();
    }

    /**
     * 执行关闭标签页后看到首页的动画
     * 使用SoftReference保持对TabOverviewManager的软引用，防止导致内存泄露
     */
    public static class DelayedOverviewTask implements Runnable {

        public static final int DELAY_MS = 300;
        /**
         * A soft reference can be cleared under memory pressure; run then does nothing.
         */
        SoftReference<TabOverviewManager> overviewRef;

        public DelayedOverviewTask(TabOverviewManager overviewManager) {
            this.overviewRef = new SoftReference<TabOverviewManager>(overviewManager);
        }

        @Override
        public void run() {
            TabOverviewManager manager = overviewRef.get();
            if (manager != null) {
                manager.playHomeTabShowAnimation();
            }
        }
    }
}
