/*
 * Jokes section: a stacked list of text items built from funTime.funs, followed by a divider and a
 * "more" row. The first bindFunTime that produces items builds these views. Later calls reuse the
 * existing items and replace only their texts, tags and the more link, so they never add or remove
 * rows. The item containers are kept in itemViews, which both updateNews and setNightMode walk.
 */
package com.syrilin.module.home.websitenav;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.module.home.model.Advertisement;
import com.syrilin.websitenav.model.NavNews;
import com.syrilin.websitenav.model.funTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航的 笑话大全 部分
 *
 */
public class NavOfFunTime extends BaseNavLinearLayout implements NightModeable {

    /**
     * Night flag read while the items are built; bindFunTime sets it before any view is created.
     */
    private boolean nightMode;

    private List<View> itemViews;
    private LayoutInflater inflater;

    private MoreNewsView moreView;
    private NavHorizontaLine divider;

    public NavOfFunTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        itemViews = new ArrayList<View>();

        setOrientation(VERTICAL);
        groupPadding = (int) getResources().getDimension(R.dimen.wbs_nav_group_item_padding);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Stacks one inflated item per entry in a RelativeLayout and adds that container to this view;
     * a null list adds nothing.
     */
    private void addNewsItems(List<NavNews> funTimeItems) {
        if (null == funTimeItems) {
            return;
        }
        RelativeLayout parentContainer = new RelativeLayout(context);
        parentContainer.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.wbs_nav_fun_line_padding_b));
        for (int index = 0; index < funTimeItems.size(); index++) {

            View divCont = inflater.inflate(R.layout.nav_headnews_item, null);
            // Ids start at 1 so that the item at index i can be placed below id i, which is the
            // previous item. For example, the third item (index 2) gets id 3 and sits below id 2.
            divCont.setId(index + 1);

            RelativeLayout cont = (RelativeLayout) divCont.findViewById(R.id.layout_news);
            TextView navNewsTitle = (TextView) divCont.findViewById(R.id.tv_nav_headnews_content);
            navNewsTitle.setTextColor(nightMode ? context.getResources().getColor(R.color.wbs_recommend_text_color_night) : context.getResources().getColor(R.color.wbs_default_text_color));
            navNewsTitle.setText(funTimeItems.get(index).t);

            cont.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
            if (null != activity) {
                cont.setOnClickListener(activity.websiteBtnClickListener);
            }
            // The entry itself goes in the plain tag, with its url and title under keyed tags. The
            // status tag is set only here, so updateNews leaves it unchanged.
            cont.setTag(funTimeItems.get(index));
            cont.setTag(R.id.website_nav_url, funTimeItems.get(index).u);
            cont.setTag(R.id.website_nav_title, funTimeItems.get(index).t);
            cont.setTag(R.id.website_nav_url_status, "xiaohuacontent");

            itemViews.add(cont);

            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The first item has no rule and stays at the top.
            if (index > 0) {
                itemParams.addRule(RelativeLayout.BELOW, index);
                parentContainer.addView(divCont, itemParams);
            } else {
                parentContainer.addView(divCont, itemParams);
            }
        }
        addView(parentContainer);
    }

    /**
     * A null funTimeData adds nothing; otherwise the divider and the more row are added even when
     * funs is empty.
     */
    private void addFunTimeViews(funTime funTimeData) {

        if (null != funTimeData) {
            if (null != funTimeData.funs && funTimeData.funs.size() > 0) {
                addNewsItems(funTimeData.funs);
            }
            divider = new NavHorizontaLine(activity);
            divider.setBackgroundColor(getResources().getColor(nightMode ? R.color.website_base_line_night : R.color.website_base_line));
            addView(divider);
            // The more row uses a fixed label as t and funTimeData.more as u.
            Advertisement moreAds = new Advertisement();
            moreAds.t = "更多笑话";
            moreAds.u = funTimeData.more;
            moreView = new MoreNewsView(context, activity, moreAds);
            moreView.setNightMode(nightMode);
            addView(moreView.getLayout());
        }
    }

    /**
     * 调该方法前，一定要当新闻数据存在时
     *
     * @param parentActivity
     * @param funTime
     * @param nightMode
     */
    public void bindFunTime(DaoHangActivity parentActivity, funTime funTime, boolean nightMode) {
        // Both fields are set first, because addNewsItems reads nightMode and takes its click
        // listener from activity.
        this.nightMode = nightMode;
        this.activity = parentActivity;
        // Existing items mean an in-place update: texts change, but no rows are added or removed.
        // The more link changes only when the new one is non-empty. funTime must be non-null on
        // this path.
        if (null != itemViews && itemViews.size() > 0) {
            updateNews(funTime.funs);
            if (null != moreView) {
                if (!TextUtils.isEmpty(funTime.more)) {
                    moreView.setMoreUrl(funTime.more);
                }
            }

        } else {
            // Rebuild path: clears the tracked items and the children before building again, so
            // old rows are not restyled later.
            itemViews.removeAll(itemViews);
            this.removeAllViews();
            addFunTimeViews(funTime);
        }
        setNightMode(nightMode);
    }

    /**
     * Updates at most min(itemViews, news) rows, and a null list changes nothing. Example: with 3
     * rows and 2 entries, the first two rows are updated and the third keeps its old text. Null
     * entries are skipped.
     */
    public void updateNews(List<NavNews> news) {
        if (null != news) {

            for (int i = 0; i < itemViews.size(); i++) {
                if (i < news.size() && null != news.get(i)) {
                    TextView newsItem = (TextView) itemViews.get(i).findViewById(R.id.tv_nav_headnews_content);
                    newsItem.setText(news.get(i).t);
                    itemViews.get(i).setTag(news.get(i));
                    itemViews.get(i).setTag(R.id.website_nav_url, news.get(i).u);
                    itemViews.get(i).setTag(R.id.website_nav_title, news.get(i).t);
                }
            }

        }
    }

    @Override
    public void setNightMode(Boolean isNight) {
        // The padding is saved before the background change and restored after it, because setting
        // a background drawable can replace the view's padding with the drawable's own.
        int topPadding = getPaddingTop();
        int bottomPadding = getPaddingBottom();
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();

        setBackgroundResource(isNight ? R.drawable.wbs_item_background_night : R.drawable.wbs_content_bg);

        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);


        if (null != itemViews && itemViews.size() > 0) {
            TextView newsItem;
            for (View itemview : itemViews) {
                itemview.setBackgroundResource(isNight ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                newsItem = (TextView) itemview.findViewById(R.id.tv_nav_headnews_content);
                newsItem.setTextColor(getResources().getColor(isNight ? R.color.wbs_recommend_text_color_night : R.color.wbs_default_text_color));
            }
        }

        if (null != divider) {
            divider.setBackgroundColor(getResources().getColor(isNight ? R.color.website_base_line_night : R.color.website_base_line));
        }

        if (null != moreView) {
            moreView.setNightMode(isNight);
        }
    }
}
