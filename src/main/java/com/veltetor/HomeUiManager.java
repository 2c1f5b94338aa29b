/*
 * Joins the browser's bottom bar to the home screen and implements the browser's UI contract for
 * it. Bar clicks come in through the listener in TabListenerHolder, and onHomeTabClick dispatches
 * them by jump type. Channel tabs go to showChannel or showNewsFragmentTab, which hide homePage,
 * show channelContainer and put a fragment in it. Web-style tabs go to showWeb, which hands the
 * address to BaseUi. The channelType and channel fields record what lies over the home page;
 * showDefaultTab clears both and brings homePage back. The back key, the is*Showing queries and
 * tab highlighting all read channelType, and most remaining methods just forward to BaseUi.
 */
package com.veltetor;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.veltetor.bottomnav.BottomNavManager;
import com.veltetor.bottomnav.BottomTabItem;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.bottomnav.model.IHomeNavTabType;
import com.veltetor.bottomnav.navbargroup.BaseBottomBarItemView;
import com.veltetor.bottomnav.navbargroup.IBottomNavTabService;
import com.veltetor.homepages.HomeTabChannelManager;
import com.veltetor.homepages.TaskCenterWebFragment;
import com.veltetor.jsbridge.H5Preloader;
import com.veltetor.module.sdknews.SdkNewsFragmentProxy;
import com.veltetor.module.sdknews.SdkSmallVideoFragment;
import com.veltetor.video.NewsSDKShortVideoFragment;
import com.veltetor.webframe.BaseUi;
import com.veltetor.webframe.base.UI;

import java.util.List;

/**
 * Home page UI side of the bottom bar: it receives the home tab clicks and keeps the bar's
 * service so the home page can read and change the bar. Each home tab opens its channel in the
 * channel container laid over the home page (news, short and small videos, the task centre), or
 * its page in the current tab (web, novel, live, game tabs); the home tab brings the home page back.
 */
public class HomeUiManager implements UI {

    /**
     * Told about home bar tabs being clicked or refreshed.
     */
    public interface HomeTabListener {
        void onHomeTabClick(BottomTabItem item);

        void onHomeTabUpdate(BottomTabItem item);
    }

    /**
     * Links the bottom bar presenter and the home UI: the presenter hands in its service and
     * forwards tab events to the listener set here.
     */
    public static class TabListenerHolder {
        /**
         * Set once in the HomeUiManager constructor to a listener that calls back into the
         * manager.
         */
        private HomeTabListener listener;
        /**
         * Stays null until the presenter supplies it. selectTab checks for null and then redraws
         * nothing.
         */
        private IBottomNavTabService navTabService;

        public HomeTabListener getListener() {
            return listener;
        }

        public void setListener(HomeTabListener listener) {
            this.listener = listener;
        }

        public IBottomNavTabService getNavTabService() {
            return navTabService;
        }

        public void setNavTabService(IBottomNavTabService navTabService) {
            this.navTabService = navTabService;
        }
    }

    private final FragmentActivity activity;
    private final BaseUi baseUi;
    private final FrameLayout channelContainer;
    private final View homePage;
    private final TabListenerHolder holder = new TabListenerHolder();
    /**
     * Attaches the news fragment and receives the activity's pause, resume and destroy calls.
     */
    private final SdkNewsFragmentProxy newsProxy = new SdkNewsFragmentProxy();
    /** The tab type of the channel shown over the home page, or NAVTAB_TYPE_UNENABLE for none. */
    private int channelType = IHomeNavTabType.NAVTAB_TYPE_UNENABLE;
    /**
     * Fragment now in channelContainer, or null when the home page shows. Only this fragment
     * receives activity results.
     */
    private Fragment channel;

    public HomeUiManager(FragmentActivity activity, BaseUi baseUi, FrameLayout channelContainer, View homePage) {
        this.activity = activity;
        this.baseUi = baseUi;
        this.channelContainer = channelContainer;
        this.homePage = homePage;
        // The listener only forwards to this manager's own methods, so the presenter can reach
        // them without a reference to HomeUiManager.
        holder.setListener(new HomeTabListener() {
            @Override
            public void onHomeTabClick(BottomTabItem item) {
                HomeUiManager.this.onHomeTabClick(item);
            }

            @Override
            public void onHomeTabUpdate(BottomTabItem item) {
                HomeUiManager.this.onHomeTabUpdate(item);
            }
        });
    }

    public TabListenerHolder getTabListenerHolder() {
        return holder;
    }

    public int getChannelType() {
        return channelType;
    }

    // ------------------------------------------------------------------ the home tabs

    public void onHomeTabClick(BottomTabItem item) {
        // A tab without itemData yields a null URL, which the web-style branches pass on unchanged
        // to BaseUi.showWeb.
        String url = item.itemData != null ? item.itemData.url : null;
        // NAVTAB_TYPE_NEWS serves as the home tab. Any jump type not listed falls to default and
        // the click does nothing.
        switch (item.jumpType) {
            case IHomeNavTabType.NAVTAB_TYPE_NEWS:
                // On the home page the home tab opens the news; over a channel it brings the home page back.
                if (channelType == IHomeNavTabType.NAVTAB_TYPE_UNENABLE) {
                    // getChannelType on the item supplies the news channel id to scroll to.
                    showNewsTabAndSwitchChannel(item.jumpType, item.getChannelType());
                } else {
                    showDefaultTab(item.jumpType);
                }
                return;
            case IHomeNavTabType.NAVTAB_TYPE_SDK_SHORTVIDEO:
                showShortVideoTab(false);
                return;
            case IHomeNavTabType.NAVTAB_TYPE_SDK_SMALLVIDEO:
                showSdkSmallVideoTab();
                return;
            case IHomeNavTabType.NAVTAB_TYPE_STAR_CENTER:
                showTaskCenterTab(false, true);
                return;
            case IHomeNavTabType.NAVTAB_TYPE_MENU:
                showMenuTab();
                return;
            case IHomeNavTabType.NAVTAB_TYPE_NOVEL:
                showNovelTab(url);
                return;
            case IHomeNavTabType.NAVTAB_TYPE_H5LIVE:
                showH5LiveTab(url);
                return;
            case IHomeNavTabType.NAVTAB_TYPE_PLANET_GAME:
                showGameTab(url, null);
                return;
            case IHomeNavTabType.NAVTAB_TYPE_WEB:
            case IHomeNavTabType.NAVTAB_TYPE_PLANET:
            case IHomeNavTabType.NAVTAB_TYPE_DEEPLINK:
            case IHomeNavTabType.NAVTAB_TYPE_COMMON_H5:
                showCommonH5Tab(url);
                return;
            default:
                return;
        }
    }

    /** The bar was rebuilt: the tab it keeps selected is drawn selected again. */
    public void onHomeTabUpdate(BottomTabItem item) {
        // With no channel shown, the news tab is highlighted because it stands for the home page.
        // For example, with channelType SDK_SHORTVIDEO the short video tab stays selected after
        // the rebuild.
        selectTab(channelType == IHomeNavTabType.NAVTAB_TYPE_UNENABLE ? IHomeNavTabType.NAVTAB_TYPE_NEWS : channelType);
    }

    /** The tab of the shown channel is drawn selected, through the bar's service. */
    private void selectTab(int jumpType) {
        IBottomNavTabService service = holder.getNavTabService();
        List<BaseBottomBarItemView> tabs = service != null ? service.getHomeNavTabList() : null;
        if (tabs == null) {
            return;
        }
        for (BaseBottomBarItemView tab : tabs) {
            BottomTabItem tabItem = tab.getViewHolder();
            if (tabItem != null) {
                // Every tab is set to selected or not by comparing its jumpType with the target,
                // so the previous selection is cleared in the same pass. If several tabs share a
                // jump type, all of them are drawn selected.
                tabItem.selected = tabItem.jumpType == jumpType;
                tab.setTopIconSelected(tabItem.selected);
            }
        }
    }

    private void showChannel(Fragment fragment, int type) {
        // When the fragment is null or the activity is finishing, nothing changes, so channelType
        // still names the previous channel.
        if (fragment == null || activity.isFinishing()) {
            return;
        }
        // The fields are updated before selectTab and the transaction, so the bar and the state
        // queries already reflect the new channel.
        channel = fragment;
        channelType = type;
        selectTab(type);
        homePage.setVisibility(View.GONE);
        channelContainer.setVisibility(View.VISIBLE);
        // replace removes whatever fragment the container held, so at most one channel fragment is
        // attached. commitNowAllowingStateLoss runs synchronously and is allowed even after the
        // activity state has been saved.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(channelContainer.getId(), fragment).commitNowAllowingStateLoss();
    }

    private String tabUrl(int jumpType) {
        // Returns null when the current bar configuration has no tab of that type. The caller then
        // passes a null address to showWeb.
        BottomBarModel.BottomItemData item = BottomNavManager.findItemByJumpType(jumpType);
        return item != null ? item.url : null;
    }

    // ------------------------------------------------------------------ the tabs

    @Override
    public void showNewsFragmentTab(int tabId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The proxy puts the news fragment into the same container used for other channels, so it
        // replaces whatever channel was shown.
        newsProxy.attachNewsFragment(fm, channelContainer.getId(), channelContainer);
        // executePendingTransactions runs any queued commit, so the lookup on the next line finds
        // the fragment now in the container.
        fm.executePendingTransactions();
        channel = fm.findFragmentById(channelContainer.getId());
        channelType = IHomeNavTabType.NAVTAB_TYPE_NEWS;
        selectTab(channelType);
        homePage.setVisibility(View.GONE);
        channelContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNewsTabAndSwitchChannel(int pageId, String channelId) {
        // The channel id is recorded with HomeTabChannelManager before the fragment is attached,
        // and the proxy is told to scroll to it afterwards.
        HomeTabChannelManager.Companion.getInstance().setPendingChannel(channelId);
        showNewsFragmentTab(pageId);
        newsProxy.scrollToChannel(channelId);
    }

    @Override
    public void showShortVideoTab(boolean autoStartFirst) {
        // Every call builds a new fragment. The replace in showChannel discards any short video
        // fragment shown before.
        NewsSDKShortVideoFragment fragment = NewsSDKShortVideoFragment.newInstance(NewsSDKShortVideoFragment.DEFAULT_HOT_WORD_ID);
        fragment.setAutoPlayPending(autoStartFirst);
        showChannel(fragment, IHomeNavTabType.NAVTAB_TYPE_SDK_SHORTVIDEO);
    }

    @Override
    public void switchShortVideoChannel(String id) {
        HomeTabChannelManager.Companion.getInstance().setPendingChannel(id);
        showShortVideoTab(false);
        ((NewsSDKShortVideoFragment) channel).scrollToNewsChannel(id);
    }

    @Override
    public void showSdkSmallVideoTab() {
        // If the wrapper returns a null fragment, showChannel leaves the screen and state as they
        // were.
        showChannel(new SdkSmallVideoFragment().getFragment(), IHomeNavTabType.NAVTAB_TYPE_SDK_SMALLVIDEO);
    }

    @Override
    public void showTaskCenterTab(boolean autoPush, boolean immediately) {
        showChannel(TaskCenterWebFragment.newInstance(false, false), IHomeNavTabType.NAVTAB_TYPE_STAR_CENTER);
    }

    @Override
    public void showMenuTab() {
        // The menu tab opens BaseUi's menu and leaves channelType and the home page unchanged.
        baseUi.onMenuKey();
    }

    @Override
    public void showNovelTab() {
        showNovelTab(tabUrl(IHomeNavTabType.NAVTAB_TYPE_NOVEL));
    }

    @Override
    public void showNovelTab(String url) {
        // The novel page that the star switches give comes before the tab's own address.
        String novelUrl = H5Preloader.getNovelUrl();
        // For example, if the preloader's novel URL is empty, the address from the bar
        // configuration or the click is used instead.
        showWeb(TextUtils.isEmpty(novelUrl) ? url : novelUrl, IHomeNavTabType.NAVTAB_TYPE_NOVEL);
    }

    @Override
    public void showCommonH5Tab() {
        showCommonH5Tab(tabUrl(IHomeNavTabType.NAVTAB_TYPE_COMMON_H5));
    }

    @Override
    public void showCommonH5Tab(String startUrl) {
        showWeb(startUrl, IHomeNavTabType.NAVTAB_TYPE_COMMON_H5);
    }

    @Override
    public void showGameTab() {
        showGameTab(tabUrl(IHomeNavTabType.NAVTAB_TYPE_PLANET_GAME), null);
    }

    @Override
    public void showGameTab(String gameUrl, String referer) {
        showWeb(gameUrl, IHomeNavTabType.NAVTAB_TYPE_PLANET_GAME);
    }

    @Override
    public void showH5LiveTab() {
        showH5LiveTab(tabUrl(IHomeNavTabType.NAVTAB_TYPE_H5LIVE));
    }

    @Override
    public void showH5LiveTab(String startUrl) {
        showWeb(startUrl, IHomeNavTabType.NAVTAB_TYPE_H5LIVE);
    }

    /** The channel closes and the home page shows again. */
    @Override
    public void showDefaultTab(int typeTabMenu) {
        // The fragment is removed only when there is one and the activity is still alive. The
        // fields and views are reset in every case, so the home page always shows afterwards.
        if (channel != null && !activity.isFinishing()) {
            activity.getSupportFragmentManager().beginTransaction().remove(channel).commitNowAllowingStateLoss();
        }
        channel = null;
        channelType = IHomeNavTabType.NAVTAB_TYPE_UNENABLE;
        channelContainer.setVisibility(View.GONE);
        homePage.setVisibility(View.VISIBLE);
        // Back on the home page, the news tab is the one drawn selected.
        selectTab(IHomeNavTabType.NAVTAB_TYPE_NEWS);
    }

    @Override
    public void showWeb(String url, int type) {
        baseUi.showWeb(url, type);
    }

    @Override
    public void expandSlidingPanel() {
        // Expanding the sliding panel is the same as showing the news channel.
        showNewsFragmentTab(IHomeNavTabType.NAVTAB_TYPE_NEWS);
    }

    @Override
    public void collapseHomePageFragment() {
        // Collapsing the home page fragment closes any channel and shows the home page.
        showDefaultTab(IHomeNavTabType.NAVTAB_TYPE_NEWS);
    }

    /** Back from a channel goes to the home page. */
    @Override
    public boolean onBackKey(int keyCode, KeyEvent event) {
        // Returning false leaves the back key to the caller. Returning true means the key closed a
        // channel.
        if (channelType == IHomeNavTabType.NAVTAB_TYPE_UNENABLE) {
            return false;
        }
        showDefaultTab(IHomeNavTabType.NAVTAB_TYPE_NEWS);
        return true;
    }

    @Override
    public boolean isHomePageShowing() {
        // True only when BaseUi reports its home page and no channel covers it.
        return baseUi.isHomePageShowing() && channelType == IHomeNavTabType.NAVTAB_TYPE_UNENABLE;
    }

    @Override
    public boolean isNewsShowing() {
        return channelType == IHomeNavTabType.NAVTAB_TYPE_NEWS;
    }

    @Override
    public boolean isNewsPageExpanded() {
        return isNewsShowing();
    }

    @Override
    public boolean isShowingForShortVideo() {
        return channelType == IHomeNavTabType.NAVTAB_TYPE_SDK_SHORTVIDEO;
    }

    @Override
    public boolean isShowingForSmallVideo() {
        return channelType == IHomeNavTabType.NAVTAB_TYPE_SDK_SMALLVIDEO;
    }

    // ------------------------------------------------------------------ the rest of the screen

    @Override
    public FrameLayout getRootView() {
        // The channel container serves as this UI's root view.
        return channelContainer;
    }

    /** The tab switcher is laid over the screen by BaseUi, not in a container of the home UI. */
    @Override
    public FrameLayout getTabSwitchContainLayout() {
        // Always null, so callers must not add views to it.
        return null;
    }

    @Override
    public void switchToWeb() {
        baseUi.switchToWeb();
    }

    @Override
    public boolean isWebShowing() {
        return baseUi.isWebShowing();
    }

    @Override
    public boolean isShowingTabSwitcher() {
        return baseUi.isTabSwitcherShowing();
    }

    @Override
    public void hideTabSwitcher() {
        // Hiding the tab switcher reuses BaseUi's back handling.
        baseUi.onBackKey();
    }

    @Override
    public void onPause() {
        // Only the news proxy is passed the lifecycle here. Other channel fragments follow the
        // activity through the FragmentManager they were added to.
        newsProxy.onPause();
    }

    @Override
    public void onResume() {
        newsProxy.onResume();
    }

    @Override
    public void onDestroy() {
        newsProxy.onDestroy();
    }

    /** The home bar draws its gold bubble itself (BottomPopWindowEvent). */
    @Override
    public void showStarTaskBubble(int count) {
    }

    @Override
    public boolean isStarTaskBubbleShowing() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the fragment now in the container gets the result. With no channel shown, the
        // result is dropped.
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void dismissPopups() {
        baseUi.dismissPopups();
    }

    @Override
    public boolean isOpenScreenShowing() {
        return baseUi.isOpenScreenShowing();
    }

    @Override
    public boolean isEnableShowForRedPacket() {
        return isHomePageShowing();
    }

    @Override
    public void showSetDefaultBrowserTooltip(boolean isOpenRedPacket) {
        baseUi.showSetDefaultBrowserTooltip(isOpenRedPacket);
    }

    @Override
    public void setNightModel(boolean isShowShadow) {
        baseUi.setNightMode(isShowShadow);
    }

    @Override
    public void setOrientationScreen(String orientation) {
        // Any value other than exactly "landscape", null included, requests portrait.
        activity.setRequestedOrientation("landscape".equals(orientation)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setHomeCustomScreenVisibility(int visibility) {
        baseUi.setHomeCustomScreenVisibility(visibility);
    }

    /** This screen has no search-page guide or clipboard-address bubble. */
    @Override
    public void showSearchPageGuide() {
    }

    @Override
    public void showUrlClipboardLayout() {
    }

    @Override
    public void dismissUrlClipboardLayout() {
        baseUi.dismissUrlClipboardLayout();
    }

    @Override
    public void showNoImageMode() {
        baseUi.showNoImageMode();
    }

    @Override
    public void showRestoreToolTipLayout() {
        baseUi.showRecoverTip();
    }

    @Override
    public void dismissRestoreToolTipLayout() {
        baseUi.dismissRestoreToolTipLayout();
    }

    @Override
    public void exitApp() {
        activity.finish();
    }

    @Override
    public void showNightPopup(Boolean night) {
        // A null Boolean is treated as false.
        baseUi.showNightPopup(Boolean.TRUE.equals(night));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        baseUi.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean isSpeechViewShowing() {
        return baseUi.isSpeechViewShowing();
    }

    @Override
    public void loadSpeechModule(String speechSource) {
        baseUi.loadSpeechModule(speechSource);
    }

    @Override
    public void hideSpeechModule() {
        baseUi.hideSpeechModule();
    }
}
