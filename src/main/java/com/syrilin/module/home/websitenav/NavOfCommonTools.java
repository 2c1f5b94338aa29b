/*
 * Common-tools section made of a grid of five-column tool rows, a thin divider and a "more" row,
 * all rebuilt by bindTools. bindTools stores the activity before building the grid, so
 * createNavGroup can attach its click listener to each cell, and ends by calling setNightMode to
 * apply the current colors. setNightMode walks the rows collected in itemViews and recolors every
 * cell in them, then the divider and the more row.
 */
package com.syrilin.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.module.home.model.Advertisement;
import com.syrilin.module.home.model.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class NavOfCommonTools extends BaseNavLinearLayout implements NightModeable {

    private List<NavSecondTitleView> groupViews;
    private List<TextView> titleViews;
    /**
     * Rows returned through createNavGroup; each row holds up to five cell TextViews, which are
     * looked up again by id when night mode switches.
     */
    private List<View> itemViews;

    private MoreNewsView moreView;
    private NavHorizontaLine divider;

    private View toolsView;

    public NavOfCommonTools(Context context, AttributeSet attrs) {
        super(context, attrs);

        groupViews = new ArrayList<NavSecondTitleView>();
        titleViews = new ArrayList<TextView>();
        itemViews = new ArrayList<View>();
    }

    /**
     * tools must be non-null, because its more field is read even when the grid is skipped. The
     * fixed tag passed as type replaces each cell's id under the wid key.
     */
    public void bindTools(DaoHangActivity parentActivity, CommonTools tools, boolean nightMode) {
        // Has to be set before createNavGroup runs, because that method reads activity to attach
        // click listeners.
        this.activity = parentActivity;

        removeAllViews();
        setOrientation(VERTICAL);

        // Without tool rows, only the divider and the more row are added.
        if (null != tools && null != tools.tools && tools.tools.size() > 0) {
            toolsView = createNavGroup(tools.tools, itemViews, nightMode, 5,"xingzuopic");
            if (null != toolsView) {
                addView(toolsView);
            }
        }

        // The divider gets the day color here; the setNightMode call at the end picks the final
        // color.
        divider = new NavHorizontaLine(activity);
        divider.setBackgroundColor(getResources().getColor(R.color.website_base_line));
        addView(divider);

        // The more row is driven by an Advertisement whose t is a fixed label and whose u is the
        // tools' more value.
        Advertisement moreAds = new Advertisement();
        moreAds.t = "更多工具";
        moreAds.u = tools.more;

        moreView = new MoreNewsView(context, this.activity, moreAds);
        addView(moreView.getLayout());

        setNightMode(nightMode);
    }


    @Override
    public void setNightMode(Boolean isNight) {
        setBackgroundResource(isNight ? R.drawable.wbs_item_background_night : R.drawable.wbs_content_bg);

        if (null != groupViews) {
            NavSecondTitleView imagetitleView;
            for (int i = 0; i < groupViews.size(); i++) {
                imagetitleView = groupViews.get(i);
                imagetitleView.setNightMode(isNight);
            }
        }

        if (null != titleViews && titleViews.size() > 0) {
            for (TextView tv: titleViews) {
                tv.setTextColor(getResources().getColor(isNight ? R.color.wbs_default_site_night_color:R.color.wbs_default_text_color));
                tv.setBackgroundResource(isNight ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
            }
        }

        // An empty row list skips the cell loop.
        if (null == itemViews || itemViews.size() <= 0) {
        } else {
            View tableRow;
            TextView itemview0;
            TextView itemview1;
            TextView itemview2;
            TextView itemview3;
            TextView itemview4;
            // Each row is searched for all five cell ids. The null checks cover a cell that is
            // missing from a row, such as the fifth cell removed from four-column rows.
            for (int i = 0; i < itemViews.size(); i++) {
                tableRow = itemViews.get(i);
                itemview0 = (TextView) tableRow.findViewById(R.id.layout_life_s_item0);
                itemview1 = (TextView) tableRow.findViewById(R.id.layout_life_s_item1);
                itemview2 = (TextView) tableRow.findViewById(R.id.layout_life_s_item2);
                itemview3 = (TextView) tableRow.findViewById(R.id.layout_life_s_item3);
                itemview4 = (TextView) tableRow.findViewById(R.id.layout_life_s_item4);
                if (null != itemview0) {
                    itemview0.setBackgroundResource(isNight ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                    itemview0.setTextColor(getResources().getColor(isNight ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                }

                if (null != itemview1) {
                    itemview1.setBackgroundResource(isNight ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                    itemview1.setTextColor(getResources().getColor(isNight ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                }

                if (null != itemview2) {
                    itemview2.setBackgroundResource(isNight ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                    itemview2.setTextColor(getResources().getColor(isNight ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                }

                if (null != itemview3) {
                    itemview3.setBackgroundResource(isNight ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                    itemview3.setTextColor(getResources().getColor(isNight ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                }

                if (null != itemview4) {
                    itemview4.setBackgroundResource(isNight ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                    itemview4.setTextColor(getResources().getColor(isNight ? R.color.wbs_title_night_color : R.color.wbs_default_text_color));
                }
            }
        }

        if (null != divider) {
            divider.setBackgroundColor(getResources().getColor(isNight ? R.color.website_base_line_night : R.color.website_base_line));
        }

        // The more row recolors its own views.
        if (null != moreView) {
            moreView.setNightMode(isNight);
        }
    }
}
