/*
 * A vertical grid of nav-site tiles made of inflated rows, each holding six NavSiteView tiles.
 * itemViews keeps every tile in row order, while visibleViews keeps the tiles that currently show
 * a site. bindSites and refreshSites first resize the row count for the list, then bind tile i to
 * site i, hide the extra tiles, tag each bound tile and attach the shared EventListener, and
 * finally reapply night styling across visibleViews. reportShow sends one show event per tile with
 * its jump URL and type. Binding with a listener set reads an Integer RecommendSitesView tag from
 * this layout, so that tag has to be set first.
 */
package com.veltetor.homepages.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.veltetor.INightInterface;
import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.CollectionUtils;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.EventListener;
import com.veltetor.homepages.NavSitesPager;
import com.veltetor.homepages.model.NavSite;
import com.veltetor.homepages.model.UmengInfo;
import com.veltetor.jump.JumpBean;
import com.veltetor.widget.NavSiteView;

import java.util.ArrayList;
import java.util.List;

public class NavSitesLayout extends LinearLayout implements INightInterface, EventListener.ISiteView {

    private static final String TAG = "NavSitesLayout";
    /**
     * Last mode applied; fillSites and bindSite pass it on to the tiles.
     */
    protected boolean nightMode;
    protected EventListener eventListener;
    /**
     * Tiles bound to a site in the latest fill; setNightMode and setItemBackground walk only
     * these.
     */
    private List<NavSiteView> visibleViews = new ArrayList<NavSiteView>();

    /**
     * Passed to each tile when it is filled; set through setPageMo.
     */
    private int pageMode;

    /**
     * Every tile of every added row, six per row, so tile index = row * 6 + column; for example,
     * index 8 is row 1, column 2.
     */
    private List<NavSiteView> itemViews = new ArrayList<>();

    /**
     * Loaded only on the single-argument constructor path; the XML constructor leaves it null.
     */
    protected Animation itemAnim;

    public NavSitesLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        itemAnim = AnimationUtils.loadAnimation(context, R.anim.wbs_nav_list_item_anim);
        initLines();
    }

    private void initLines() {
        // 初始化网址格子
        addLines(NavSitesPager.rowCount);
    }

    public void addLines(int count) {
        LogUtil.d(TAG, "addLine: " + "count = " + count);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins come from application resources and apply to every row added here.
        lp.leftMargin = CompatBrowser.getApplication().getResources().getDimensionPixelSize(R.dimen.nav_sites_margin_left);
        lp.rightMargin = CompatBrowser.getApplication().getResources().getDimensionPixelSize(R.dimen.nav_sites_margin_right);
        for (int i = 0; i < count; i++) {
            // Inflated without a parent so that lp alone sets the row's width and margins; for
            // example, count 2 appends two rows and 12 tiles.
            View sitesLayout = LayoutInflater.from(getContext()).inflate(R.layout.nav_life_search_b, null);
            NavSiteView item1 = (NavSiteView) sitesLayout.findViewById(R.id.layout_life_s_item0);
            NavSiteView item2 = (NavSiteView) sitesLayout.findViewById(R.id.layout_life_s_item1);
            NavSiteView item3 = (NavSiteView) sitesLayout.findViewById(R.id.layout_life_s_item2);
            NavSiteView item4 = (NavSiteView) sitesLayout.findViewById(R.id.layout_life_s_item3);
            NavSiteView item5 = (NavSiteView) sitesLayout.findViewById(R.id.layout_life_s_item4);
            NavSiteView item6 = (NavSiteView) sitesLayout.findViewById(R.id.layout_life_s_item5);
            itemViews.add(item1);
            itemViews.add(item2);
            itemViews.add(item3);
            itemViews.add(item4);
            itemViews.add(item5);
            itemViews.add(item6);

            addView(sitesLayout, lp);
        }
    }

    public void removeLines(int count) {
        LogUtil.d(TAG, "removeLine: " + "count = " + count);
        int childCount = getChildCount();
        // The count is clamped to the existing rows, so asking for more removes them all.
        if (count > childCount) {
            count = childCount;
        }

        for (int i = 0; i < count; i++) {
            // The index is taken from the original childCount; with 4 rows and count 2, this
            // removes index 3 and then index 2, always from the bottom.
            int index = childCount - i - 1;
            removeViewAt(index);
        }
    }

    /**
     * 上报统计点
     */
    public void reportShow() {
        // Every non-null tile is reported, including ones without a bound site, which report an
        // empty URL and type -1.
        if (CollectionUtils.isEmpty(itemViews)) {
            return;
        }
        for (NavSiteView siteTile : itemViews) {
            if (siteTile == null) {
                continue;
            }
            String url = "";
            int type = -1;
            Object object = siteTile.getTag(R.id.website_nav_data);
            if (object instanceof NavSite) {
                NavSite site = (NavSite) object;
                JumpBean jumpBean = site.jumpBean;
                if (jumpBean != null) {
                    type = jumpBean.type;
                    url = jumpBean.url;
                }
            }
            TJUtils.trackEvent(new String[]{});
            // The type is sent as text, for example "-1" when no jump data is present.
            CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show")
                    .type("hotsite").presentLink(url).requestType(type + ""));
        }
    }

    @Override
    public void hideScriptView(int position, NavSite navSite) {

        // Positions beyond the tile list are ignored.
        if (itemViews != null && itemViews.size() > position){
            NavSiteView siteView = itemViews.get(position);
            if (siteView != null) {
                siteView.hideScriptView(navSite);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /**
     * 根据显示模式，初始化视图样式
     * 
     * @param night
     *            是否是夜间模式
     */
    @Override
    public void setNightMode(Boolean night) {
        nightMode = night;
        if (visibleViews != null) {
            for (NavSiteView view : visibleViews) {
                Object data = view.getTag(R.id.website_nav_data);
                if (data != null && data instanceof NavSite) {
                    NavSite site = (NavSite) data;
                    // Icons are reloaded for the new mode from the site kept in the tile's tag.
                    view.loadIcon(site.iconUrl,nightMode);
                }
                if (night) {
                    view.titleView.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C011));
                    view.titleView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // In day mode a per-tile color tag, a string that Color.parseColor accepts
                    // such as "#333333", takes precedence over the default C010.
                    String textColorTag = (String) view.getTag(R.id.textColorTag);
                    if (textColorTag != null) {
                        view.titleView.setTextColor(Color.parseColor(textColorTag));
                    } else {
                        view.titleView.setTextColor(getResources().getColor(R.color.C010));
                    }
                }
                // The selected state follows night mode for every visible tile.
                view.setSelected(night);
            }
        }
    }

    public void setPageMo(int pageMo) {
        pageMode = pageMo;
    }

    public void setItemBackground() {
        // Only tiles bound in the latest fill get the item background.
        for (NavSiteView itemView : visibleViews) {
            itemView.setBackgroundResource(R.drawable.nav_item_bg);
        }
    }

    /**
     * 增加条目
     */
    public void bindSites(List<NavSite> sites, boolean nightMode) {
        this.nightMode = nightMode;

        // 动态调整行数
        updateLineCount(sites);

        if (sites != null && !sites.isEmpty()) {
            // A null or empty list skips filling but still restyles and shows the layout.
            fillSites(sites);
        }
        setNightMode(this.nightMode);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public NavSitesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initLines();
    }

    /**
     * 填充条目内容：图标、文字等
     */
    private void fillSites(List<NavSite> sites) {
        // Without sites the previous tiles and visibleViews stay as they were.
        if (sites == null || sites.isEmpty()) {
            return;
        }

        visibleViews.clear();

        int count = sites.size();
        for (int i = 0; i < itemViews.size(); ++i) {
            NavSiteView item = itemViews.get(i);

            if (i >= count) {
                // INVISIBLE keeps the empty cell's space, so the row layout does not shift.
                item.setVisibility(View.INVISIBLE);
            } else {
                NavSite site = sites.get(i);
                if (site != null) {
                    // The tile receives the total site count; a null site leaves the tile unfilled
                    // but still visible and counted as visible.
                    item.fillData(site, count, pageMode, nightMode);
                    // Statistics position is column i % 6 and row i / 6; site 7 becomes column 1,
                    // row 1.
                    bindClickListeners(item, site, i, new UmengInfo("recommendpic", i % 6, i / 6));
                }
                item.setVisibility(View.VISIBLE);
                visibleViews.add(item);
            }
        }
    }
    
    /**
     * 保存URL到TAG中
     */
    protected  void bindClickListeners(View view, NavSite site, int position,UmengInfo umengInfo) {
        // With no listener, no site or no jump data the tile keeps any tags and listeners from an
        // earlier binding.
        if (eventListener == null || site == null || umengInfo == null) {
            return;
        }
        JumpBean jumpBean = site.jumpBean;
        if (jumpBean == null) {
            return;
        }
        // These tags are what the shared EventListener reads back when the tile is touched or
        // clicked.
        view.setTag(R.id.website_nav_url, jumpBean.url);
        view.setTag(R.id.website_nav_id, site.id);
        view.setTag(R.id.website_nav_data, site);
        view.setTag(R.id.website_nav_position, position);
        // Requires this layout's RecommendSitesView tag to be an Integer; a missing tag makes the
        // unboxing throw.
        view.setTag(R.id.RecommendSitesView, ((Integer) getTag(R.id.RecommendSitesView)).intValue());
        view.setOnTouchListener(eventListener);
        view.setOnClickListener(eventListener);
        view.setOnLongClickListener(eventListener);
    }

    public void setTransparentBackground() {
        this.setBackgroundResource(R.color.transparent);
    }

    protected int parseColor(String colorStr) {
        // Falls back to C010 when the string is empty or Color.parseColor rejects it.
        int color = getResources().getColor(R.color.C010);
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    /**
     * 刷新条目(更新网址导航数据时调用，需根据条目数量动态调整布局中行数)
     */
    public boolean refreshSites(List<NavSite> sites, boolean nightMode) {
        // Unlike bindSites, visibleViews is emptied even when sites is null, which leaves later
        // night-mode passes with no tiles to restyle.
        visibleViews.clear();
        this.nightMode = nightMode;

        // 动态调整行数
        updateLineCount(sites);

        if (sites != null) {
            // Tiles are bound through bindItems and bindData instead of fillData; the method
            // always returns true.
            bindItems(sites,6);
        }

        setNightMode(this.nightMode);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * 根据条目数量动态调整布局中行数
     * 
     * @param sites
     *            all sites collection
     */
    public void updateLineCount(List<NavSite> sites) {
        LogUtil.d(TAG, "" + sites );
        // An empty list leaves the rows as they are.
        if (CollectionUtils.isEmpty(sites)) {
            return;
        }

        final int oriLines = getChildCount();

        // Rows are resized only when the current count differs from NavSitesPager.rowCount; at
        // that count this returns at once.
        if (oriLines == NavSitesPager.rowCount) {
            return;
        }

        // The target row count comes from NavSitesPager.rowsToPages for the site count.
        int newLines = NavSitesPager.rowsToPages(sites.size());

        if (newLines == oriLines) {
            return;
        }

        // 新增或删除网址导航条目，重新布局
        if (newLines > oriLines) {
            addLines(newLines - oriLines);
        } else {
            removeLines(oriLines - newLines);
        }

        // Rows were added or removed, so a new layout pass is requested.
        requestLayout();
    }

    /**
     * 保存URL与绑定数据到itemView
     */
    @SuppressLint("InflateParams")
    protected void bindItems(List<NavSite> sites,int lineCount) {
        if (sites == null || sites.isEmpty()) {
            return;
        }

        if (sites == null ||sites.size() <= 0) {
            return;
        }

        // Tile i gets site i, and tiles past the list become INVISIBLE.
        for (int i = 0; i < itemViews.size(); ++i) {
            NavSiteView item = itemViews.get(i);

            if (i < sites.size()) {
                NavSite bean = sites.get(i);
                // Each bound tile is told the total tile count, where fillSites passes the site
                // count instead.
                bindSite(bean, item, i, itemViews.size());
            } else {
                item.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 保存URL与绑定数据到itemView
     */
    private void bindSite(NavSite bean, NavSiteView item, int position, int count) {
        // A null site leaves its tile untouched and out of visibleViews.
        if (bean == null || item == null) {
            return;
        }

        item.bindData(bean, pageMode, count, nightMode);
        visibleViews.add(item);
        // Uses the same column and row mapping as fillSites, position % 6 and position / 6.
        bindClickListeners(item, bean, position, new UmengInfo("recommendpic", position % 6, position / 6));
    }


}
