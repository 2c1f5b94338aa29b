/*
 * Builds the five buttons of a web-page bottom bar (back, forward/stop, menu, home and tab switch)
 * and routes their clicks to an IWebNavTabListener. The constructor runs init, which creates the
 * views and sets this object as their click listener. showBarGroup then places them in a
 * RippleView, applies the day or night icons and updates the tab count. Page state comes from an
 * IWebViewController looked up in ServiceRegistry on each call. When animating is on,
 * refreshTabCount plays a drop animation of the count from the point stored by setDropOrigin
 * before updating the badge.
 */
package com.veltetor.bottomnav.navbargroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.util.ScreenUtil;
import com.veltetor.base.widget.RippleView;
import com.veltetor.bottomnav.BottomTabItem;
import com.veltetor.bottomnav.BottomWebNavBarItemView;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.webframe.base.IWebViewController;
import com.veltetor.widget.DropAnimation;

/**
 * @describe：下面菜单栏的Group
 */
public class BottomWebNavBarGroup implements INavBarGroup,View.OnClickListener{

    /***点击icon事件监听***/
    private IWebNavTabListener listener;

    /**
     * All five buttons are created in init, which the constructor calls, so they are non-null once
     * construction returns.
     */
    public BottomWebNavBarItemView backButton;
    public BottomWebNavBarItemView forwardButton;
    public BottomWebNavBarItemView menuButton;
    public BottomWebNavBarItemView homeButton;
    public BottomWebNavBarItemView tabSwitchButton;

    /**
     * 用于对窗口数角标做下落动画
     */
    private int[] screenLocation = new int[2];
    /**
     * Start point of the drop animation as passed to setDropOrigin; it is subtracted from the
     * target position to get the travel distance.
     */
    private int dropOffsetX;
    private int dropOffsetY;
    /**
     * Must be a TextView, because playTabCountDrop casts it to one.
     */
    private View dropTargetView;
    /**
     * Chooses the path in refreshTabCount; it is set by setAnimating and also set and cleared by
     * the drop animation's own listener.
     */
    private boolean animating = false;

    /**
     * Read by showBarGroup, showCloseIcon and loadForwardIcon, so it must be current before they
     * run; setNightMode keeps it in step.
     */
    private boolean nightMode;

    /**前进按钮图标**/
    private Drawable forwardIcon;

    /**叉号按钮图标**/
    private Drawable closeIcon;
    /**叉号按钮是否展示**/
    private boolean closeIconShown;
    /**
     * Follows only the menu button's attach state, so isActive reports whether the bar's menu item
     * is in a window.
     */
    private boolean attached;

    /**
     * The listener is stored before init runs, and init registers this object as each button's
     * click handler.
     */
    public BottomWebNavBarGroup(Context context, LinearLayout.LayoutParams params,IWebNavTabListener listener, boolean isNightMode){
        this.listener = listener;
        nightMode = isNightMode;
        init(context,params);
    }

    /**
     * 更新窗口数量的展示
     */
    private void updateTabCount() {

        // The controller can be missing, and then the count stays 0.
        IWebViewController webViewController = ServiceRegistry.getInstance().getService("BrowserActivity_webview_controller",IWebViewController.class);
        int count=0;
        if(webViewController!=null)
            count = webViewController.getTabCount();

        // A count of 0 still shows "1", so a missing controller (count 0) displays "1", while a
        // count of 3 shows "3".
        if (count == 0) {
            tabSwitchButton.setTabSwitchText("1");
        } else {
            tabSwitchButton.setTabSwitchText(String.valueOf(count));
        }
    }

    /**
     * 重置底部按钮状态
     */
    public void reset() {
        // Reloads forwardIcon for the current mode and puts it back on the forward button, then
        // clears the close flag so later setNightMode calls choose the forward icon again.
        loadForwardIcon();
        closeIconShown = false;
    }

    /**
     * 展示底部导航叉号icon
     */
    public void showCloseIcon () {
        // closeIcon is assigned only here and in setNightMode; updateForwardButton reuses
        // whichever drawable was loaded last.
        if (nightMode){   //根据模式加载不同icon
            closeIcon = ResourceUtils.getDrawable(CompatBrowser.getApplication(), R.drawable.home_tab_icon_close_night);
        } else {
            closeIcon = ResourceUtils.getDrawable(CompatBrowser.getApplication(), R.drawable.home_tab_icon_close);
        }
        forwardButton.setTopIcon(closeIcon);
        forwardButton.setTopIconEnable(true);
        forwardButton.setEnabled(true);

        // Read by setNightMode to keep the close icon across a theme switch; only reset() clears
        // it.
        closeIconShown = true;
    }

    /**
     * Switches the forward slot between stop (close icon, always enabled) while a page loads and
     * forward (enabled only if history allows) once loading ends.
     */
    public void updateForwardButton () {
        if(forwardButton==null)return;
        IWebViewController webViewController = ServiceRegistry.getInstance().getService("BrowserActivity_webview_controller",IWebViewController.class);

        if (webViewController != null){
            // During a load the slot acts as stop, so it stays enabled whatever canGoForward
            // returns.
            if (webViewController.inPageLoad()) {   //正在加载页面
                forwardButton.setTopIcon(closeIcon);  //切换关闭按钮
                forwardButton.setTopIconEnable(true);
                forwardButton.setEnabled(true);
            } else {
                forwardButton.setEnabled(webViewController.canGoForward());  //根据页面能否前进决定是否可用
                forwardButton.setTopIconEnable(webViewController.canGoForward());
                forwardButton.setTopIcon(forwardIcon);  //切换前进按钮
            }

        } else {    //Webview Controller不存在
            // With no controller there is nothing to go forward to, so the button is disabled and
            // shows the forward icon.
            forwardButton.setEnabled(false);
            forwardButton.setTopIconEnable(false);
            forwardButton.setTopIcon(forwardIcon);
        }
    }

    /***
     *
     * 加载前进icon
     */
    public void loadForwardIcon() {
        // The drawable is cached in forwardIcon so updateForwardButton can switch back to it
        // without loading it again.
        if (nightMode){   //根据模式加载不同icon
            forwardIcon = ResourceUtils.getDrawable(CompatBrowser.getApplication(), R.drawable.bottom_navbar_btn_forward_night);
        } else {
            forwardIcon = ResourceUtils.getDrawable(CompatBrowser.getApplication(), R.drawable.bottom_navbar_btn_forward);
        }
        forwardButton.setTopIcon(forwardIcon);
        IWebViewController webViewController = ServiceRegistry.getInstance().getService("BrowserActivity_webview_controller",IWebViewController.class);

        // With no controller the enabled state is left as it was; init starts it disabled.
        if (webViewController != null){
            forwardButton.setEnabled(webViewController.canGoForward());  //根据页面能否前进决定是否可用
            forwardButton.setTopIconEnable(webViewController.canGoForward());
        }
    }


    /**
     * 初始化各个按钮
     */
    @Override
    public boolean init(Context context, LinearLayout.LayoutParams params) {
        // Each button's BottomTabItem jump type is later read in onClick: 10001 back, 10002
        // forward/stop, 10003 menu, 10004 home, 10005 tab switch.
        backButton = new BottomWebNavBarItemView(context);
        backButton.setLayoutParams(params);
        backButton.setEnabled(true);
        backButton.setTopIconEnable(true);
        backButton.setViewHolder(BottomTabItem.fromJumpType(10001));
        backButton.setBottomText(R.string.web_bar_back);
        backButton.setOnClickListener(this);

        forwardButton = new BottomWebNavBarItemView(context);
        forwardButton.setLayoutParams(params);
        // Forward starts disabled because a new page has no forward history; loadForwardIcon or
        // updateForwardButton enables it later.
        forwardButton.setEnabled(false);
        forwardButton.setTopIconEnable(false);
        forwardButton.setViewHolder(BottomTabItem.fromJumpType(10002));
        forwardButton.setBottomText(R.string.web_bar_forward);
        forwardButton.setOnClickListener(this);

        homeButton = new BottomWebNavBarItemView(context);
        homeButton.setLayoutParams(params);
        homeButton.setViewHolder(BottomTabItem.fromJumpType(10004));
        homeButton.setBottomText(R.string.web_bar_home);
        homeButton.setOnClickListener(this);

        menuButton = new BottomWebNavBarItemView(context);
        menuButton.setLayoutParams(params);
        menuButton.setViewHolder(BottomTabItem.fromJumpType(10003));
        menuButton.setBottomText(R.string.web_bar_menu);
        menuButton.setOnClickListener(this);
        // The menu button alone drives the attached flag returned by isActive.
        menuButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached = true;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attached = false;
            }
        });
        tabSwitchButton = new BottomWebNavBarItemView(context);
        tabSwitchButton.setLayoutParams(params);
        tabSwitchButton.setViewHolder(BottomTabItem.fromJumpType(10005));
        tabSwitchButton.setBottomText(R.string.web_bar_tabs);
        // Only this button shows the tab count text that updateTabCount and the drop animation
        // write to.
        tabSwitchButton.setTabSwitchVisible(View.VISIBLE);
        tabSwitchButton.setOnClickListener(this);

        return true;
    }

    @Override
    public boolean isActive() {
        // Reflects the menu button's attach state at the time of the call.
        return attached;
    }

    @Override
    public void onClick(View v) {
        // The ripple point is the view's center in its parent's coordinates; a view at left 200
        // with width 216 gives x = 200 + 108 = 308.
        if (listener != null && v != null) {
            int x = v.getLeft() + v.getWidth() / 2;
            int y = v.getTop() + v.getHeight() / 2;
            listener.onClickEventForRippleAnim(x, y);
        }
        // The ripple request above is still sent for any view, but only bar items with a view
        // holder and a listener reach the switch.
        if (!(v instanceof BottomWebNavBarItemView)) {
            return;
        }

        BottomTabItem viewHolder = ((BottomWebNavBarItemView) v).getViewHolder();

        if (viewHolder == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        // pos is never changed, so the final event always carries an empty position.
        String pos = "";
        TJUtils.trackEvent(new String[]{});
        // A jump type not listed here triggers no listener call, but the click event at the end is
        // still sent.
        switch (viewHolder.jumpType) {
            case 10001:
                listener.onGoBackClick();
                TJUtils.trackEvent(new String[]{});
                break;
            case 10002: {
                listener.onForwardOrStopButtonClick();
                TJUtils.trackEvent(new String[]{});
            }
            break;
            case 10004:
                listener.onHomePageButtonClick();
                TJUtils.trackEvent(new String[]{});
                break;
            case 10005:
                listener.onTabSwitchButtonClick();
                TJUtils.trackEvent(new String[]{});
                break;
            case 10003:
                listener.onShowMenuButtonClick();
                TJUtils.trackEvent(new String[]{});
                break;
        }

        // Sent once per handled click whatever the button, after the matching listener call.
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click").type("").pageName("searchpage").position(pos));
    }

    /**
     * 设置夜间模式
     *
     * @param isNightMode
     */
    @Override
    public void setNightMode(boolean isNightMode) {
        // Both drawables are reloaded for the new mode, so icons cached from the old mode are
        // replaced even on buttons not shown right now.
        nightMode = isNightMode;
        if (isNightMode){
            backButton.setTopIcon(R.drawable.bottom_navbar_btn_back_night);

            forwardIcon = ResourceUtils.getDrawable(CompatBrowser.getApplication(), R.drawable.bottom_navbar_btn_forward_night);
            closeIcon = ResourceUtils.getDrawable(CompatBrowser.getApplication(), R.drawable.home_tab_icon_close_night);

            //根据叉号是否展示来加载不同图标
            if (!closeIconShown){   //叉号没有展示
                // When the close icon is not showing, the resource id is set directly, not the
                // forwardIcon drawable loaded just above.
                forwardButton.setTopIcon(R.drawable.bottom_navbar_btn_forward_night);
            } else {    //叉号正在展示
                forwardButton.setTopIcon(closeIcon);
            }

            homeButton.setTopIcon(R.drawable.home_tab_icon_home_normal_night);
            tabSwitchButton.setTopIcon(R.drawable.home_tab_icon_window_normal_night);
            // The badge text color changes with the icon so the count stays readable on the night
            // icon.
            tabSwitchButton.setTabSwitchTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),
                    R.color.tab_count_indictor_text_color_night));
            menuButton.setTopIcon(R.drawable.home_tab_icon_menu_normal_night);
        }else {
            backButton.setTopIcon(R.drawable.bottom_navbar_btn_back);

            forwardIcon = ResourceUtils.getDrawable(CompatBrowser.getApplication(), R.drawable.bottom_navbar_btn_forward);
            closeIcon = ResourceUtils.getDrawable(CompatBrowser.getApplication(), R.drawable.home_tab_icon_close);

            //根据叉号是否展示来加载不同图标
            if (!closeIconShown){   //叉号没有展示
                forwardButton.setTopIcon(R.drawable.bottom_navbar_btn_forward);
            } else {    //叉号正在展示
                forwardButton.setTopIcon(closeIcon);
            }

            homeButton.setTopIcon(R.drawable.home_tab_icon_home_normal);
            tabSwitchButton.setTopIcon(R.drawable.home_tab_icon_window_normal);
            tabSwitchButton.setTabSwitchTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(),
                    R.color.tab_count_indicator_text_color));
            menuButton.setTopIcon(R.drawable.home_tab_icon_menu_normal);
        }
    }


    /**
     * 展示用户的底部状态
     */
    @Override
    public void showBarGroup(RippleView mBottomNavBar) {
        // removeAllViews runs first, so repeated calls do not add the buttons twice; the order of
        // adding is their order on the bar.
        if (mBottomNavBar == null)
            return;

        mBottomNavBar.removeAllViews();
        addItemToGroup(mBottomNavBar,backButton);
        addItemToGroup(mBottomNavBar,forwardButton);
        addItemToGroup(mBottomNavBar,menuButton);
        addItemToGroup(mBottomNavBar,homeButton);
        addItemToGroup(mBottomNavBar,tabSwitchButton);
        // Icons are applied here rather than in init, so the bar takes the mode current at display
        // time.
        setNightMode(nightMode);
        /**
         * 更新窗口数
         */
        updateTabCount();
    }


    /**
     * Null bar or null item is skipped without error.
     */
    private void addItemToGroup(RippleView mBottomNavBar, BaseBottomBarItemView item) {
        if (mBottomNavBar != null && item != null) {
            mBottomNavBar.addView(item);
            // Lets the item's children draw outside its bounds, such as a badge or the drop
            // animation.
            item.setClipChildren(false);
        }
    }


    /**
     * When true, the next refreshTabCount plays the drop animation instead of updating the count
     * at once.
     */
    public void setAnimating(boolean isOn){
        animating = isOn;
    }

    public void refreshTabCount(){
        // The drop path needs setDropOrigin to have run with a TextView first; with no controller
        // nothing happens at all, not even a plain update.
        if(animating){
            IWebViewController webViewController = ServiceRegistry.getInstance().getService("BrowserActivity_webview_controller",IWebViewController.class);
            if (webViewController != null){
                playTabCountDrop(webViewController.getTabCount());
            }

        } else {
            // Without animation the badge updates at once from the controller.
            updateTabCount();
        }
    }


    /**
     * 设置屏幕坐标信息
     *
     * @param x
     * @param y
     * @param textView
     */
    public void setDropOrigin(int x, int y, View textView){
        // Record this state before refreshTabCount runs with animating on.
        dropOffsetX = x;
        dropOffsetY = y;
        dropTargetView = textView;
        // Takes the tab switch button's screen position now; only the y value is used later as the
        // vertical end of the drop.
        tabSwitchButton.getLocationOnScreen(screenLocation);
    }

    /**
     * 设置菜单按钮上的小红点显示
     *
     * @param isVisible
     */
    public void setMenuHintVisible(boolean isVisible){
        // Menu hint changes are ignored if the menu button does not exist.
        if(menuButton != null){
            menuButton.setMenuHintShow(isVisible);
        }
    }



    /**
     * Shows the new count on the floating text view, moves it toward the tab button while fading
     * it, then hides it and updates the badge.
     */
    private void playTabCountDrop(int count) {
        final TextView countView = (TextView) dropTargetView;

        countView.setText(String.valueOf(count));
        countView.setVisibility(View.VISIBLE);

        // Integer math before the cast; with a 1080 px wide screen, 1080 * 10 / 11 = 981, so a
        // start x of 300 gives toXDelta = 681.
        float toXDelta = ((float) ((ScreenUtil.getScreenWidth(CompatBrowser.getApplication()) * 10) / 11)) - ((float) dropOffsetX);
        // Vertical travel from the start y to the tab button's screen top captured in
        // setDropOrigin; a start of 1200 and a top of 1800 give 600.
        float toYDelta = ((float) screenLocation[1]) - ((float) dropOffsetY);
        Animation animation = new DropAnimation(0, 0F, 0, toXDelta, 0, -10F, 0, toYDelta);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.1F);

        // A shared interpolator and the 600 ms duration on the set apply to both the move and the
        // fade from full to 0.1 opacity.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        set.addAnimation(alphaAnimation);
        set.setDuration(600);
        countView.setAnimation(set);
        set.startNow();

        // The listener is attached to the move animation inside the set, so its end callback
        // drives the cleanup.
        animation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the floating view and clears its animation so it does not stay on screen
                // at the faded end state.
                countView.setVisibility(View.GONE);
                countView.clearAnimation();

                // onDropAnimEnd is posted to the main looper, so it runs after updateTabCount and
                // after animating is cleared below.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDropAnimEnd();
                        }
                    }
                });

                // The badge shows the real controller count only after the drop finishes.
                updateTabCount();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Marks the menu icon as selected, for example while the menu it opens is showing.
     */
    public void setMenuSelected(boolean isSelected){
        if (menuButton != null){
            menuButton.setTopIconSelected(isSelected);
        }
    }

    /**
     * Returns the menu item view, for example as an anchor or for position checks by callers.
     */
    public View getMenuButton(){
        return menuButton;
    }
}
