/*
 * Builds and manages the home page's bottom-bar tab views from the items supplied by
 * BottomNavManager. init creates one BottomNavBarItemView per item, with NEWS tabs preselected,
 * and tracks the attach state through the last view. showBarGroup places the views into the
 * RippleView. refresh rebuilds the views, re-adds them while the bar is attached, and reports the
 * previously selected tab, or else the first tab, to the ITabClickListener. A click first reports
 * ripple coordinates, then reports the tab selection, then handles the badge and sends statistics
 * events.
 */
package com.veltetor.bottomnav.navbargroup;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.veltetor.Browser;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.CollectionUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.widget.RippleView;
import com.veltetor.bottomnav.BottomNavManager;
import com.veltetor.bottomnav.BottomNavBarItemView;
import com.veltetor.bottomnav.BottomTabItem;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.bottomnav.model.IHomeNavTabType;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 bottombar 视图集合
 */
public class HomeBottomBarGroup implements INavBarGroup, View.OnClickListener {

    private static final String TAG = "HomeBottomBarGroup";
    /**
     * Refilled in place by each successful init. All lookups scan it in the same order as
     * BottomNavManager's items.
     */
    private List<BaseBottomBarItemView> itemViews = new ArrayList<>(5);
    private Context context;
    private RippleView rippleView;
    private LinearLayout.LayoutParams itemLayoutParams;
    private ITabClickListener tabClickListener;
    /**
     * Updated only by the attach listener on the last item view that init built, and returned by
     * isActive.
     */
    private boolean attached;
    private boolean nightMode;


    public HomeBottomBarGroup(Context context, RippleView rippleView, LinearLayout.LayoutParams itemLayoutParams, ITabClickListener listener, boolean isNightMode) {
        this.context = context;
        this.rippleView = rippleView;
        this.itemLayoutParams = itemLayoutParams;
        this.tabClickListener = listener;
        this.nightMode = isNightMode;
        // If BottomNavManager has no items at this point, itemViews stays empty and showBarGroup
        // adds nothing.
        init(context, itemLayoutParams);
    }

    /**
     * Returns the holder of the first view whose jumpType matches, or null if nothing matches or
     * the list is empty.
     */
    private BottomTabItem findTabHolder(int jumpType) {
        if (CollectionUtils.isEmpty(itemViews)) {
            return null;
        }
        BottomTabItem defaultHolder = null;
        for (BaseBottomBarItemView itemView : itemViews) {
            if (itemView != null && itemView.getViewHolder() != null) {
                if (itemView.getViewHolder().jumpType == jumpType) {
                    defaultHolder = itemView.getViewHolder();
                    break;
                }
            }
        }
        LogUtil.log(TAG, "findSelectedTab: " + (defaultHolder != null ? defaultHolder.jumpType : null));
        return defaultHolder;
    }

    /**
     * Returns the jumpType of the first selected holder, or -1 when no holder is selected or the
     * list is empty.
     */
    private int findSelectedTabId() {
        if (CollectionUtils.isEmpty(itemViews)) {
            return -1;
        }
        int jumpType = -1;
        for (BaseBottomBarItemView itemView : itemViews) {
            if (itemView != null && itemView.getViewHolder() != null) {
                if (itemView.getViewHolder().selected) {
                    jumpType = itemView.getViewHolder().jumpType;
                    break;
                }
            }
        }
        LogUtil.log(TAG, "findSelectedTabId: " + jumpType);
        return jumpType;
    }

    /**
     * Forwards the same state value to every current tab view.
     */
    public void dispatchTabState(int state) {
        for (BaseBottomBarItemView itemView : itemViews) {
            itemView.setTabState(state);
        }
    }

    public BaseBottomBarItemView getStarCenterView() {
        return getTabView(IHomeNavTabType.NAVTAB_TYPE_STAR_CENTER);
    }

    /**
     * The selection must be read before init runs, because init replaces every holder and marks
     * only NEWS tabs as selected.
     */
    public void refresh() {
        int selectedTabId = findSelectedTabId();
        // init returns false when there are no items. In that case the old views stay as they are
        // and no update is reported.
        if (init(context, itemLayoutParams)) {
            if (rippleView != null && attached) {
                showBarGroup(rippleView);
                BottomTabItem tabHolder = findTabHolder(selectedTabId);
                if (tabHolder == null) {
                    // Falls back to the first tab. itemViews cannot be empty here, because init
                    // returns true only after adding at least one view.
                    tabHolder = itemViews.get(0).getViewHolder();
                }
                if (tabClickListener != null && tabHolder != null) {
                    // Example: if the NOVEL tab (7) was selected, findTabHolder(7) returns the new
                    // NOVEL holder. If the new configuration dropped that tab, the first tab's
                    // holder is reported instead.
                    tabClickListener.onTabUpdateListener(tabHolder);
                }
            }
        }
    }

    @Override
    public boolean init(Context context, LinearLayout.LayoutParams lp) {
        List<BottomBarModel.BottomItemData> itemDatas = BottomNavManager.getBottomItems();
        if (itemDatas != null && !itemDatas.isEmpty()) {
            // The list is cleared only after new items are known to exist. The old views remain in
            // the RippleView until showBarGroup calls removeAllViews.
            itemViews.clear();
            BottomNavBarItemView lastView = null;
            for (BottomBarModel.BottomItemData itemData : itemDatas) {
                BottomNavBarItemView itemView = new BottomNavBarItemView(context);
                itemView.setLayoutParams(lp);
                BottomTabItem viewHolder = BottomTabItem.fromItemData(itemData);
                itemView.setViewHolder(viewHolder);
                if (viewHolder.jumpType == IHomeNavTabType.NAVTAB_TYPE_NEWS) {
                    // 首页tab 初始化兜底数据
                    viewHolder.showRedDot = true;
                    // Every NEWS item is marked selected and given a red dot. If there are
                    // several, findSelectedTabId later picks the first.
                    viewHolder.selected = true;
                }
                itemView.setOnClickListener(this);
                itemViews.add(itemView);
                lastView = itemView;
            }
            // Attach state is tracked through the last view only, which assumes all tab views
            // share the same parent window.
            if (lastView != null) {
                lastView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        attached = true;
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        attached = false;
                    }
                });
            }
            // The runnable reads itemViews when it actually runs, so it refreshes whatever views
            // the list holds at that time.
            Browser.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!CollectionUtils.isEmpty(itemViews)) {
                        for (BaseBottomBarItemView itemView : itemViews) {
                            if (itemView != null && itemView instanceof BottomNavBarItemView) {
                                ((BottomNavBarItemView) itemView).refreshView();
                            }
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean isActive() {
        return attached;
    }


    @Override
    public void onClick(View v) {
        // The center is computed from the view's position in its parent. Example: left 200, width
        // 100, top 0 and height 56 give (250, 28). The listener's second parameter receives this
        // center y value.
        if (tabClickListener != null && v != null) {
            int top = v.getTop();
            int left = v.getLeft();
            int height = v.getHeight();
            int width = v.getWidth();

            int centerX = left + width / 2;// 中心点 x 坐标
            int centerY = top + height / 2;// 中心点 y 坐标
            tabClickListener.onClickEventForRippleAnim(centerX, centerY);
        }

        // Only BottomNavBarItemView clicks count as tab selections. The listener is told about the
        // click before the badge click is handled.
        if (v instanceof BottomNavBarItemView) {
            BottomNavBarItemView itemView = (BottomNavBarItemView) v;
            BottomTabItem viewHolder = itemView.getViewHolder();
            if (viewHolder != null) {
                if (tabClickListener != null) {
                    tabClickListener.onTabClickListener(viewHolder);
                }
                if (itemView.getScriptViewVisible()) {
                    itemView.handleScriptClick();
                }
                TJUtils.trackEvent(new String[]{});
                // For these url-driven jump types, a second trackEvent call is made only when the
                // item's url is non-empty.
                if (viewHolder.jumpType == IHomeNavTabType.NAVTAB_TYPE_WEB
                        || viewHolder.jumpType == IHomeNavTabType.NAVTAB_TYPE_PLANET
                        || viewHolder.jumpType == IHomeNavTabType.NAVTAB_TYPE_H5LIVE
                        || viewHolder.jumpType == IHomeNavTabType.NAVTAB_TYPE_PLANET_GAME
                        || viewHolder.jumpType == IHomeNavTabType.NAVTAB_TYPE_DEEPLINK
                        || viewHolder.jumpType == IHomeNavTabType.NAVTAB_TYPE_COMMON_H5
                ) {
                    if (viewHolder.itemData != null && !TextUtils.isEmpty(viewHolder.itemData.url)) {
                        TJUtils.trackEvent(new String[]{});
                    }
                }
                // The position string is "tab" plus the jumpType, for example "tab3" for WEB.
                // picId and requestType become empty strings when itemData is null.
                PropEvent ofEvent = PropEvent.ofEventId("click").type("").pageName("homepage").position("tab" + viewHolder.jumpType);
                CommonTJUtils.sendPropEvent(ofEvent.picId(viewHolder.itemData != null ? viewHolder.itemData.text : "").requestType((viewHolder.itemData != null ? "" + viewHolder.itemData.jumpType : "")));
            }
        }
    }

    @Override
    public void setNightMode(boolean isNightMode) {
        // The flag is stored so that showBarGroup can apply it again to views rebuilt later.
        this.nightMode = isNightMode;
        for (BaseBottomBarItemView item : itemViews) {
            item.setNightMode(this.nightMode);
        }
    }

    @Override
    public void showBarGroup(RippleView rippleView) {
        // Removing all views first leaves the RippleView holding exactly the current itemViews, in
        // order, after repeated refreshes.
        rippleView.removeAllViews();
        for (BaseBottomBarItemView item : itemViews) {
            item.setNightMode(this.nightMode);
            addItemToGroup(rippleView, item);
        }
    }

    private void addItemToGroup(RippleView rippleView, BaseBottomBarItemView itemView) {
        if (rippleView == null || itemView == null) {
            return;
        }
        rippleView.addView(itemView);
        // Lets the item's children draw outside the item's own bounds.
        itemView.setClipChildren(false);
    }

    /**
     * Returns -1 when there are no views or the first view has no holder.
     */
    public int getFirstTabId() {
        BottomTabItem viewHolder;
        if (itemViews != null && !itemViews.isEmpty()) {
            BaseBottomBarItemView itemView = itemViews.get(0);
            if (itemView != null) {
                viewHolder = itemView.getViewHolder();
                if (viewHolder != null) {
                    return viewHolder.jumpType;
                }
            }
        }
        return -1;
    }

    /**
     * No break in the loop, so this returns the last matching view, unlike findTabHolder, which
     * returns the first. Returns null when there is no match.
     */
    public BaseBottomBarItemView getTabView(int jumpType) {
        BaseBottomBarItemView result = null;
        for (BaseBottomBarItemView itemView : itemViews) {
            if (itemView.getViewHolder() != null && jumpType == itemView.getViewHolder().jumpType) {
                result = itemView;
            }
        }
        return result;
    }

    /**
     * Returns the live field, which init clears and refills.
     */
    public List<BaseBottomBarItemView> getItemViews() {
        return itemViews;
    }

    /**
     * 下拉菜单组件
     */
    @Nullable
    public View getMenuView() {
        return getTabView(IHomeNavTabType.NAVTAB_TYPE_MENU);
    }


    // 隐藏显示下拉菜单提示
    public void setMenuHintVisible(boolean show) {
        // Does nothing when the configuration has no MENU tab.
        BaseBottomBarItemView itemView = getTabView(IHomeNavTabType.NAVTAB_TYPE_MENU);
        if (itemView != null) {
            itemView.setMenuHintShow(show);
        }
    }
}
