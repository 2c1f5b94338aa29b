/*
 * Drives the bottom navigation bar shown with web pages: it builds a nav button group, passes its
 * clicks on to a WebTabListener, and owns the popup menu through the inner MenuHandler. Most
 * button clicks first dismiss an open menu, and the back button goes back only when no menu was
 * open. The menu popup is created lazily and only when the context is a BaseActivity; otherwise
 * every menu call does nothing. Open and close events from the popup mark the nav group's menu
 * button as selected or not, and the menu hint is refreshed on observer updates and on menu
 * requests.
 */
package com.veltetor.webframe;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltetor.base.BaseActivity;
import com.veltetor.bottomnav.BottomNavBarLayout;
import com.veltetor.bottomnav.BottomNavPresenter;
import com.veltetor.bottomnav.navbargroup.BottomWebNavBarGroup;
import com.veltetor.bottomnav.navbargroup.IWebNavTabListener;
import com.veltetor.menu.MenuPopupControl;
import com.veltetor.starunion.userguide.GoldBubbleManager;
import com.veltetor.utils.RecentUrlSet;

import java.util.Observable;

public class WebBottomBarPresenter extends BottomNavPresenter {
    /**
     * Set by onPause and cleared by onResume; passed to the listener on forward/stop clicks.
     */
    private boolean hidden;
    private BottomWebNavBarGroup navGroup;
    private View barView;
    private MenuHandler menuHandler;
    /**
     * Null until setTabListener is called, so clicks before that only act on the menu.
     */
    private WebTabListener tabListener;

    /**
     * Same path as the menu button: notify the listener, toggle the popup, refresh the hint.
     */
    public void showMenu(){
        if(menuHandler !=null){
            menuHandler.notifyMenuRequested();
        }
    }

    public interface WebTabListener{

        void onDropAnimEnd();

        void onGoBackClick();

        void onTabSwitchButtonClick();

        void onShowMenuButtonClick();

        void onForwardOrStopButtonClick(boolean hidden);

        void onHomePageButtonClick() ;
    }
    /**
     * onPause switches the nav group to its close icon; onResume resets it.
     */
    public void onPause() {
        if (navGroup != null) {
            navGroup.showCloseIcon();
        }
        hidden = true;
    }

    public void onResume() {
        if (navGroup != null) {
            navGroup.reset();
        }
        hidden = false;
    }

    public void showNavGroup(){
        if(navGroup!=null){
            navGroup.loadForwardIcon();
        }
    }

    public void hideNavGroup(){
        if(navGroup!=null){
            navGroup.updateForwardButton();
        }
    }

    public void attachNavGroup(){
        // Needs both the nav group and the inherited layout; the group is shown inside the
        // layout's tab container.
        if(navGroup!=null && layout!=null){
            navGroup.showBarGroup(layout.getTabContainer());
        }
    }
    @Override
    public void update(Observable o, Object arg) {
        refreshDownloadHint();
    }

    public void setNavGroupEnabled(boolean enabled) {
        if(navGroup!=null){
            navGroup.setAnimating(enabled);
        }
    }

    public void setMenuEnabled(boolean enabled){
        if(menuHandler!=null){
            menuHandler.applyMenuEnabled(enabled);
        }
    }

    @Override
    public void release() {
        // The popup is released after the superclass; getOrCreateMenu may build a popup here if
        // none existed yet.
        super.release();
        if(menuHandler!=null){
            menuHandler.closeMenu();
        }
    }

    public void hideMenu() {
        if(menuHandler!=null){
            menuHandler.dismissMenuIfOpen();
        }
    }

    public void showMenuBar(){
        if(menuHandler!=null){
            menuHandler.ensureMenu();
        }
    }
    public WebBottomBarPresenter(Context context, BottomNavBarLayout layout, View barView) {
        // The navListener initializer runs after super() and before this body, so the listener
        // given to the nav group is already set although it is declared below.
        super(context, layout);
        this.barView = barView;
        if(this.context!=null){
            // Width 0 with weight 1 lets the group take the free horizontal space of its
            // LinearLayout parent.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
            // Without a context no nav group is built, and every navGroup call in this class then
            // does nothing.
            navGroup = new BottomWebNavBarGroup(this.context,params,navListener,privateMode);
        }
        menuHandler =  new MenuHandler();
        // Creates the popup up front when the context is a BaseActivity.
        menuHandler.ensureMenu();
    }
    private IWebNavTabListener navListener = new IWebNavTabListener() {
        @Override
        public void onDropAnimEnd() {
            if(tabListener!=null){
                tabListener.onDropAnimEnd();
            }
        }

        @Override
        public void onGoBackClick() {
            // Back first closes an open menu; only when none was showing is the back action passed
            // on.
            boolean canClose = false;
            if(menuHandler!=null){
                canClose = menuHandler.dismissMenuIfOpen();
            }
            if(!canClose && tabListener!=null){
                tabListener.onGoBackClick();
            }
        }

        @Override
        public void onTabSwitchButtonClick() {
            if(menuHandler!=null){
                menuHandler.dismissMenuIfOpen();
            }
            if(tabListener!=null){
                tabListener.onTabSwitchButtonClick();
            }
        }

        @Override
        public void onShowMenuButtonClick() {
           // Toggles rather than only opens, so a second press on the menu button closes the menu.
           if(menuHandler!=null){
               menuHandler.notifyMenuRequested();
           }
        }

        @Override
        public void onForwardOrStopButtonClick() {
            if(menuHandler!=null){
                menuHandler.dismissMenuIfOpen();
            }
            if(tabListener!=null){
                tabListener.onForwardOrStopButtonClick(hidden);
            }
        }

        @Override
        public void onHomePageButtonClick() {
            // Recent URLs are cleared before the menu closes and the listener runs.
            RecentUrlSet.clearRecentUrls();
            if (menuHandler != null) {
                menuHandler.dismissMenuIfOpen();
            }
            if(tabListener!=null){
                tabListener.onHomePageButtonClick();
            }
        }

        @Override
        public void onClickEventForRippleAnim(int sx, int sy) {
            onRippleAnim(sx,sy);
        }

    };

    public void detachNavGroup() {
        if(navGroup!=null){
            navGroup.refreshTabCount();
        }
    }


    /**
     * Every method goes through getOrCreateMenu, so the first call of any kind creates the popup.
     */
    class MenuHandler {

        /**
         * Lazily created menu popup.
         */
        private MenuPopupControl menuPopup;

        private void ensureMenu() {
            getOrCreateMenu();
        }

        private boolean isMenuOpen() {
            MenuPopupControl popup = getOrCreateMenu();
            return popup != null && popup.isShowing();
        }


        private boolean closeMenuIfOpen() {
            // Returns whether the menu was showing before the call, so callers learn whether a
            // press was spent closing it.
            final boolean menuWasVisible = isMenuOpenNow();
            if (menuWasVisible) {
                dismissMenuIfOpenAndReturn();
                return true;
            }
            return false;
        }

        private void notifyMenuRequested() {
            // The listener hears the request before the popup toggles; menuHandler is this same
            // instance once the constructor has run.
            if (tabListener != null)
                tabListener.onShowMenuButtonClick();
            if (menuHandler != null)
                menuHandler.toggleMenu();
            refreshDownloadHint();
        }

        private void closeMenu() {
            MenuPopupControl popup = getOrCreateMenu();
            if (popup != null) {
                popup.release();
            }
        }

        private void toggleMenu() {
            final MenuPopupControl popup = getOrCreateMenu();
            if (popup == null) {
                return;
            }
            if (popup.isShowing()) {
                popup.dismiss();
            } else {
                popup.show();
            }
        }

        /**
         * True only when a showing menu was dismissed; with no popup or a hidden one it returns
         * false.
         */
        private boolean dismissMenuIfOpen() {
            final MenuPopupControl popup = getOrCreateMenu();
            if (popup == null || !popup.isShowing()) {
                return false;
            }
            popup.dismiss();
            return true;
        }

        private boolean dismissMenuIfOpenAndReturn(){
            final MenuPopupControl popup = getOrCreateMenu();
            if (popup == null || !popup.isShowing()) {
                return false;
            }
            getOrCreateMenu().dismiss();
            return true;
        }

        private MenuPopupControl getOrCreateMenu() {
            // A popup needs a BaseActivity; with any other context this returns null each time and
            // nothing is cached.
            if (menuPopup == null && context!=null && context instanceof BaseActivity) {
                menuPopup = new MenuPopupControl( (BaseActivity) context, barView);
                // Routes the popup's open and close events to onMenuOpened and onMenuClosed.
                menuPopup
                        .setMenuPopupListener(new MenuPopupControl.MenuPopupListener() {

                            @Override
                            public void onMenuPopupOpenOrClose(boolean open) {
                                if (open) {
                                    onMenuOpened();
                                } else {
                                    onMenuClosed();
                                }
                            }
                        });
            }
            return menuPopup;
        }

        public boolean isMenuOpenNow() {
            MenuPopupControl menu = getOrCreateMenu();
            return menu != null && menu.isShowing();
        }

        public void hideMenuBar() {
            MenuPopupControl menu = getOrCreateMenu();
            if(menu!=null){
                menu.hide();
            }
        }

        private void setMenuNightMode(boolean nightMode) {
            MenuPopupControl menu = getOrCreateMenu();
            if(menu!=null){
                menu.setNightMode(nightMode);
            }
        }

        private void applyMenuEnabled(boolean enabled) {
            MenuPopupControl menu = getOrCreateMenu();
            if(menu!=null){
                menu.setMenuEnabled(enabled);
            }

        }
    }

    /**
     * Run from the popup listener when the menu closes; unselects the menu button and resets
     * GoldBubbleManager.
     */
    private void onMenuClosed() {
        if (navGroup != null) {
            navGroup.setMenuSelected(false);
        }

        GoldBubbleManager.getInstance().reset();
    }

    @Nullable
    private View getActiveMenuView() {

        if (navGroup != null && navGroup.isActive() ) {
            return navGroup.getMenuButton();
        }
        return null;
    }

    /**
     * Counterpart of onMenuClosed, run when the popup reports it opened.
     */
    private void onMenuOpened() {
        if (navGroup != null) {
            navGroup.setMenuSelected(true);
        }
    }

    @Override
    public int getBarType() {
        return 3;
    }



    @Override
    public void setNightMode(boolean nightMode) {
        if(navGroup!=null){
            navGroup.setNightMode(nightMode);
        }
    }

    @Override
    public void refreshDownloadHint() {
        // The hint visibility is read from BrowserSettings on each call, so this can run whenever
        // that setting may have changed.
        boolean showDownloadHint = BrowserSettings.getInstance().shouldShowMenuHint();
        if (navGroup != null) {
            navGroup.setMenuHintVisible(showDownloadHint);
        }
    }

    public void showRippleAnim(int sourceX, int sourceY, View v) {
        if(navGroup!=null){
            navGroup.setDropOrigin(sourceX,sourceY,v);
        }
    }

    /**
     * Sets night mode on the menu popup, while setNightMode only affects the nav group.
     */
    public void setMenuDimmed(boolean nightMode){
        if(menuHandler!=null){
            menuHandler.setMenuNightMode(nightMode);
        }
    }

    private void onRippleAnim(int sx, int sy) {
        if(layout!=null){
            layout.setTabContainerRange(sx,sy);
        }
    }

    public void setTabListener(WebTabListener listener){
        this.tabListener = listener;
    }

    public boolean dismissMenuIfShowing() {
        // True means a menu was open and has now been dismissed.
        return menuHandler!=null && menuHandler.closeMenuIfOpen();
    }

    /**
     * Uses the popup's hide rather than dismiss, and reports nothing about whether a menu was
     * open.
     */
    public void dismissMenu() {
        if(menuHandler!=null){
            menuHandler.hideMenuBar();
        }
    }
}
