/*
 * Bottom navigation presenter that builds a HomeBottomBarGroup in the layout's tab container and
 * relays its tab clicks and updates to the listener in a bound HomeUiManager.TabListenerHolder.
 * bindUiManager gives that holder an IBottomNavTabService, through which the home UI reads the bar
 * style and tab views and changes the style. setBarStyle shows the group if needed and dispatches
 * the style to every tab. Otto subscriptions refresh the group after model changes and show gold
 * bubbles on the center view.
 */
package com.veltetor.bottomnav;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.veltetor.HomeUiManager;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.bottomnav.model.BottomBarEvent;
import com.veltetor.bottomnav.navbargroup.BaseBottomBarItemView;
import com.veltetor.bottomnav.navbargroup.HomeBottomBarGroup;
import com.veltetor.bottomnav.navbargroup.IBottomNavTabService;
import com.veltetor.bottomnav.navbargroup.ITabClickListener;
import com.veltetor.homepages.IHomePageManagerServcie;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.starunion.userguide.GoldBubbleManager;
import com.veltetor.starunion.userguide.model.BottomPopWindowEvent;
import com.veltetor.webframe.BrowserSettings;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Observable;

public class BottomNavPresenter2 extends BottomNavPresenter {

    public BottomNavPresenter2(BottomNavBarLayout panelLayout) {
        super(panelLayout);

        // Field initializers run after super() but before this body, so tabClickListener is
        // already non-null when the group is built here.
        if (layout != null) {
            initNavBarGroup();
        }
    }

    private HomeBottomBarGroup navBarGroup;//底部导航栏
    private HomeUiManager.TabListenerHolder uiCallbackHolder;

    /**
     * Exposed to the home UI through bindUiManager. The tab list is null until the group exists.
     */
    private IBottomNavTabService navTabService = new IBottomNavTabService() {
        @Override
        public int getBottomBarStyle() {
            return barType;//STYLE_DEFAULT, STYLE_COMPACT, STYLE_FULL
        }

        @Override
        public List<BaseBottomBarItemView> getHomeNavTabList() {
            return navBarGroup != null ? navBarGroup.getItemViews() : null;
        }

        @Override
        public void updateBottomNavBarStyle(int style) {
            applyBarStyle(style);
        }
    };

    /**
     * Values stored in barType and dispatched to the tabs by setBarStyle.
     */
    public static final int STYLE_DEFAULT = 0; //初始态
    public static final int STYLE_COMPACT = 1; //紧凑型
    public static final int STYLE_FULL = 2; //全屏

    /**
     * Builds nothing without a context. Each tab gets equal weight (width 0, weight 1) across the
     * container.
     */
    public void initNavBarGroup(){
        if (context != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            navBarGroup = new HomeBottomBarGroup(context, layout.getTabContainer(), lp, tabClickListener, privateMode);
        }
    }

    /**
     * Reacts to the BottomBarEvent that BottomNavManager.updateModel posts, rebuilding tabs from
     * the new model.
     */
    @Subscribe
    public void onBottombarChangeEvent(BottomBarEvent event){
        navBarGroup.refresh();
    }

    /**
     * The bubble is attempted only when the bar has window focus, the home page is showing, the
     * open screen is not, and the group is active with a center view. A showPopWindow of 1 calls
     * showIfEnoughGold, 2 calls onTargetAttached, and any other value does nothing.
     */
    @Subscribe
    public void onPopWindowShow(BottomPopWindowEvent event){
        if(event == null){
            return;
        }
        FrameLayout navBar = layout;
        if (navBar != null && navBar.hasWindowFocus()) {
            IHomePageManagerServcie uiService = ServiceRegistry.getInstance().getService("BrowserActivity_HomeUiManager", IHomePageManagerServcie.class);
            if(uiService != null ){
                if(uiService.isHomePageShowing()){
                    if(!uiService.isOpenScreenShowing()){
                        BaseBottomBarItemView center = navBarGroup.getStarCenterView();
                        if(center != null && navBarGroup.isActive()){
                            if(event.showPopWindow == 1){
                                GoldBubbleManager.getInstance().showIfEnoughGold(center, 3);
                            }else if(event.showPopWindow == 2){
                                GoldBubbleManager.getInstance().onTargetAttached(center, 3);
                            }

                        }

                    }
                }

            }


        }

    }

    /**
     * Observer callback. Its arguments are ignored and it always re-reads the menu-hint setting.
     */
    @Override
    public void update(Observable observable, Object data) {
        refreshDownloadHint();
    }

    @Override
    public void refreshDownloadHint() {
        applyNightMode(BrowserSettings.getInstance().shouldShowMenuHint());
    }

    public void applyBarStyle(int style){
        setBarStyle(style);
    }

    /**
     * Despite its parameter name, it passes the shouldShowMenuHint flag to setMenuHintVisible.
     */
    private void applyNightMode(boolean nightMode) {
        if (navBarGroup != null) {
            navBarGroup.setMenuHintVisible(nightMode);
        }
    }

    /**
     * Clicks and updates are dropped until bindUiManager supplies a holder that has a listener.
     */
    private ITabClickListener tabClickListener = new ITabClickListener() {
        @Override
        public void onClickEventForRippleAnim(int x, int y) {
            playRippleAnim(x, y);
        }

        @Override
        public void onTabClickListener(BottomTabItem bottomTabItem) {
            if (uiCallbackHolder != null && uiCallbackHolder.getListener() != null) {
                uiCallbackHolder.getListener().onHomeTabClick(bottomTabItem);
            }
        }

        @Override
        public void onTabUpdateListener(BottomTabItem bottomTabItem) {
            if (uiCallbackHolder != null && uiCallbackHolder.getListener() != null) {
                uiCallbackHolder.getListener().onHomeTabUpdate(bottomTabItem);
            }
        }

    };

    /**
     * The holder must be non-null. The hint refresh applies the current setting right after
     * binding.
     */
    public void bindUiManager(HomeUiManager.TabListenerHolder holder) {
        uiCallbackHolder = holder;
        uiCallbackHolder.setNavTabService(navTabService);
        refreshDownloadHint();
    }

    /**
     * Tracks an event only on the transition into STYLE_FULL from another style. Without a group,
     * barType is left unchanged. An inactive group is shown before the style is dispatched.
     */
    public void setBarStyle(int barType) {
        if(this.barType != STYLE_FULL && barType == STYLE_FULL){
            TJUtils.trackEvent(new String[]{});
        }
        if(navBarGroup != null){
            if(!navBarGroup.isActive()){
                navBarGroup.showBarGroup(layout.getTabContainer());
            }
            this.barType = barType;
            navBarGroup.dispatchTabState(barType);
        }
    }

    @Override
    public int getBarType() {
        return barType;
    }

    /**
     * Forwards the tap coordinates to the layout's tab container for the ripple effect.
     */
    private void playRippleAnim(int startX, int startY) {
        if (layout != null) {
            layout.setTabContainerRange(startX, startY);
        }
    }

    /**
     * The flag is stored even when no group exists yet.
     */
    @Override
    public void setNightMode(boolean privateMode){
        this.privateMode = privateMode;
        if(navBarGroup!=null){
            navBarGroup.setNightMode(privateMode);
        }
    }

}
