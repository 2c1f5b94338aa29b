/*
 * Base layout for navigation sections that turns nested NavSite lists into rows of cells with an
 * icon above the text. A subclass sets the protected activity before it calls createNavGroup, so
 * that each cell gets the activity's click listener; without an activity the cells are built but
 * get no listener. createNavGroup inflates one row per inner list, fills the cells from the sites
 * and starts an async icon load for each cell. It also hands every row back through itemViews, so
 * the subclass can restyle the rows when night mode switches.
 */
package com.syrilin.module.home.websitenav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.R;
import com.syrilin.common.lazylist.ImageLoader;
import com.syrilin.module.home.model.NavSite;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有 导航模块的 基类
 *
 */
public class BaseNavLinearLayout extends LinearLayout {
    /**
     * Group padding in pixels, read from a dimension resource in the constructor and truncated to
     * int.
     */
    protected int groupPadding;
    /**
     * Owning activity; it stays null until a subclass assigns it, and while it is null
     * createNavGroup attaches no click listeners.
     */
    protected DaoHangActivity activity;
    protected Context context;

    public BaseNavLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        groupPadding = (int) getResources().getDimension(R.dimen.wbs_nav_group_item_padding);
    }

    /**
     * Builds a vertical container holding one inflated row per inner list and returns it; each row
     * is also appended to itemViews. columnSize caps how many cells a row fills and must be at
     * most 5, since a row has five cells; a value of 4 removes the fifth cell. Example: a row of 7
     * sites with columnSize 5 fills five cells, while a row of 3 fills three and leaves the other
     * two as inflated.
     */
    @SuppressLint("ResourceAsColor")
	protected View createNavGroup(List<List<NavSite>> tools, List<View> itemViews, boolean nightMold, int columnSize, String type) {
        LinearLayout groupCont = new LinearLayout(context);
        groupCont.setPadding(5, 5, 5, 5);
        groupCont.setOrientation(VERTICAL);

        // Null or empty input returns the padded empty container rather than null, so callers can
        // add the result without checking.
        if (null == tools || tools.size() <= 0) {
            return groupCont;
        }

        // Target icon size in pixels, used to scale each loaded bitmap; it is final so the
        // callback can capture it.
        final int defaultImgSize = (int) (context.getResources().getDimension(R.dimen.website_nav_life_icon));

        if (null != tools && tools.size() > 0) {
            ArrayList<TextView> currentViewList = new ArrayList<TextView>();
            for (int groupindex = 0; groupindex < tools.size(); groupindex++) {
                List<NavSite> childs = tools.get(groupindex);
                LinearLayout tr = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nav_life_search, null);
                itemViews.add(tr);
                TextView tv0 = (TextView) tr.findViewById(R.id.layout_life_s_item0);
                TextView tv1 = (TextView) tr.findViewById(R.id.layout_life_s_item1);
                TextView tv2 = (TextView) tr.findViewById(R.id.layout_life_s_item2);
                TextView tv3 = (TextView) tr.findViewById(R.id.layout_life_s_item3);
                TextView tv4 = (TextView) tr.findViewById(R.id.layout_life_s_item4);
                if (columnSize == 4) {
                    tr.removeView(tv4);
                }
                groupCont.addView(tr);
                // The list is reused for every row, so it is cleared and refilled in cell order.
                // Index i stays mapped to the cell at position i even after tv4 leaves a
                // four-column row, because index 4 is then never reached.
                currentViewList.clear();
                currentViewList.add(tv0);
                currentViewList.add(tv1);
                currentViewList.add(tv2);
                currentViewList.add(tv3);
                currentViewList.add(tv4);

                // Fills only as many cells as both the row's data and the column count allow.
                int currentSize = Math.min(childs.size(), columnSize);
                for (int groupchildindex = 0; groupchildindex < currentSize; groupchildindex++) {
                    NavSite navSite = childs.get(groupchildindex);
                    TextView tableViewItem = currentViewList.get(groupchildindex);
                    if (null != activity) {
                        tableViewItem.setOnClickListener(activity.websiteBtnClickListener);
                    }

                    tableViewItem.setText(navSite.t);
                    // The default top drawable shows until the loader's callback replaces it.
                    tableViewItem.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_earth, 0, 0);
                    tableViewItem.setCompoundDrawablePadding(this.getResources().getDimensionPixelOffset(R.dimen.wbs_recommentpic_text_padding));
                    // The icon field is appended to a fixed host prefix, so it has to hold a path.
                    String picurl = "http://m.2345.com" + navSite.icon;
                    // The callback checks whether data is a Bitmap or a String status and handles
                    // each kind separately.
                    ImageLoader.getInstance(context).displayImage("navsite", picurl, tableViewItem, false, new ImageLoader.LoadCallback() {
                        @Override
                        public void onImageLoadCallback(final View view, Object data) {
                            if (view instanceof TextView) {
                                TextView btn = (TextView) view;
                                if (data instanceof Bitmap) {
                                    Bitmap bmp = (Bitmap) data;
                                    Drawable d = new BitmapDrawable(bmp);
                                    // 缩放到默认图标尺寸
                                    if (defaultImgSize != 0) {
                                        d.setBounds(0, 0, defaultImgSize, defaultImgSize);
                                    }
                                    btn.setCompoundDrawables(null, d, null, null);
                                }
                                if (data instanceof String) {
                                    String loadingType = (String) data;
                                    // A start-of-loading status shows the loading icon; any other
                                    // string status falls back to the default icon.
                                    if (loadingType.equals(ImageLoader.StartLoading)) {
                                        Drawable loadingImg = context.getResources().getDrawable(R.drawable.loading_icon);
                                        btn.setCompoundDrawablesWithIntrinsicBounds(null, loadingImg, null, null);
                                    } else {
                                        Drawable defaultImg = context.getResources().getDrawable(R.drawable.default_earth);
                                        btn.setCompoundDrawablesWithIntrinsicBounds(null, defaultImg, null, null);
                                    }
                                }
                            }
                        }
                    });
                    tableViewItem.setTextColor(getResources().getColor(nightMold ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                    // The whole NavSite goes in the plain tag, and its url, title and id are
                    // stored on the cell under resource-id keys.
                    tableViewItem.setTag(navSite);
                    tableViewItem.setTag(R.id.website_nav_url, navSite.u);
                    tableViewItem.setTag(R.id.website_nav_title, navSite.t);
                    tableViewItem.setTag(R.id.website_nav_wid, navSite.id);
                    // A non-null type overwrites the id stored just above under the same wid key.
                    if (null != type) {
                        tableViewItem.setTag(R.id.website_nav_wid, type);
                    }
                }
            }
        }

        return groupCont;
    }


}
