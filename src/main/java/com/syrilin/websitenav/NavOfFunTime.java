/*
 * Shows a list of rows in a vertical BaseNavLinearLayout, followed by a divider and a link row.
 * The first showContentView builds the rows through createContentView and addFunsView, and records
 * each clickable row in newsLayoutViews. Later calls find that list non-empty and only rewrite
 * text and tags through updateFuns, and the link through ADTextView.update. Each row gets the
 * activity's shared touch, click and long-click listeners plus tags holding its item and that
 * item's fields. setNightMode restyles every recorded row.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.INightInterface;
import com.syrilin.R;
import com.syrilin.websitenav.model.Advertisement;
import com.syrilin.websitenav.model.NavNews;
import com.syrilin.websitenav.model.funTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 开心一刻
 * 
 */
public class NavOfFunTime extends BaseNavLinearLayout implements INightInterface{

    private LayoutInflater mInflater;
    private ADTextView mAdTextView;
    /**
     * Day or night state at build time, used when the rows and the link row are first styled.
     */
    private boolean isNight;
    private List<View> newsLayoutViews = new ArrayList<View>();

    public NavOfFunTime(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        this.setOrientation(VERTICAL);
        this.padding = (int)getResources().getDimension(R.dimen.wbs_nav_group_item_padding);
        mInflater = LayoutInflater.from(mContext);
    }
    
    public void showContentView(DaoHangActivity activity, funTime novelFun,
            boolean isNight){
        this.isNight = isNight;
        mActivity = activity;
        // A non-empty list means the rows were built earlier, so the row count stays fixed at
        // whatever the first build produced.
        if(newsLayoutViews.size() > 0){
            // novelFun must be non-null on this path.
            updateFuns(novelFun.funs);
            // An empty more value keeps the previous link.
            if(mAdTextView != null && !TextUtils.isEmpty(novelFun.more)){
                mAdTextView.update(novelFun.more);
            }
        }else{
            // Rebuilds from an empty list and an empty layout.
            newsLayoutViews.removeAll(newsLayoutViews);
            this.removeAllViews();
            createContentView(novelFun);
        }
        // Runs on both paths, so a changed isNight also takes effect on reused rows.
        setNightMode(isNight);
    }
    
    private void createContentView(funTime novelFun) {
        // A null novelFun leaves the layout empty, with no divider or link row.
        if (novelFun != null) {
            if (novelFun.funs != null && novelFun.funs.size() > 0) {
                addFunsView(novelFun.funs);
            }

            //最后一个水平线
            NavHorizontaLine mLine = new NavHorizontaLine(mActivity);
            mLine.setBackgroundColor(getResources().getColor(R.color.website_base_line));
            addView(mLine);
           
            Advertisement advertisement = new Advertisement();
            advertisement.t = "更多笑话";
            advertisement.u = novelFun.more;
            mAdTextView = new ADTextView(mContext, mActivity, advertisement);
            mAdTextView.setNightMode(isNight);
            addView(mAdTextView.getTextView());
        }

    }

    /**
     * Rewrites rows in place by index, so row i gets item i's text and tags. The loop runs over
     * the existing rows, so navNews needs at least as many entries as were first built. Extra
     * entries are ignored, and a null entry leaves its row unchanged.
     */
    public void updateFuns(List<NavNews> navNews) {
        if (navNews != null) {
            for (int i = 0; i < newsLayoutViews.size(); i++) {
                if (navNews.get(i) != null) {
                    TextView text = (TextView)newsLayoutViews.get(i).findViewById(R.id.tv_nav_headnews_content);
                    text.setText(navNews.get(i).t);
                    newsLayoutViews.get(i).setTag(navNews.get(i));
                    newsLayoutViews.get(i).setTag(R.tag.website_nav_url, navNews.get(i).u);
                    newsLayoutViews.get(i).setTag(R.tag.website_nav_title, navNews.get(i).t);
                }
            }
        }
    }

    /**
     * All rows go into one RelativeLayout and are stacked by id rules.
     */
    private void addFunsView(List<NavNews> navNews) {
        if (navNews != null) {
            //为每个itme指定唯一id
            RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
            int bottom = (int) getResources().getDimension(R.dimen.wbs_nav_fun_line_padding_b);
            mRelativeLayout.setPadding(0, 0, 0, bottom);
            
            for (int i = 0; i < navNews.size(); i++) {
                View newView = mInflater.inflate(R.layout.nav_headnews_item, null);
                newView.setId(i + 1);// 防止ID从0开始
                // newsLayoutViews stores this inner layout_news view rather than the inflated
                // root, so the listeners, tags and setNightMode all act on it.
                RelativeLayout row_fun = (RelativeLayout) newView.findViewById(R.id.layout_news);
                TextView content = (TextView) newView.findViewById(R.id.tv_nav_headnews_content);
                content.setTextColor(isNight ? mContext.getResources().getColor(R.color.wbs_default_text_night_color)
                        : mContext.getResources().getColor(R.color.wbs_default_text_color));
                content.setText(navNews.get(i).t);
                row_fun.setBackgroundResource(isNight ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
                if (mActivity != null) {
                    row_fun.setOnTouchListener(mActivity.xyOnTouchListener);
                    row_fun.setOnClickListener(mActivity.websiteBtnClickListener);
                    row_fun.setOnLongClickListener(mActivity.longClickListener);
                }
                row_fun.setTag(navNews.get(i));
                row_fun.setTag(R.tag.website_nav_url, navNews.get(i).u);
                row_fun.setTag(R.tag.website_nav_title, navNews.get(i).t);
                // Every row built here carries this fixed status tag, and updateFuns leaves it
                // unchanged.
                row_fun.setTag(R.tag.website_nav_url_status, "xiaohuacontent");
                newsLayoutViews.add(row_fun);
                
                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                
                if (i > 0) {
                    // Row i has id i + 1, so this places it under the previous row. For example,
                    // row 2 (id 3) sits below row 1 (id 2), and row 0 has no rule and stays at the
                    // top.
                    mParams.addRule(RelativeLayout.BELOW, i);
                    mRelativeLayout.addView(newView, mParams);
                }else{
                    mRelativeLayout.addView(newView,mParams);
                }

            }
           
            this.addView(mRelativeLayout);
        }

    }

    @Override
    public void setNightMode(Boolean isToNight) {
        if (newsLayoutViews != null && newsLayoutViews.size() > 0) {
            for (View mView : newsLayoutViews) {
                mView.setBackgroundResource(isToNight ? R.drawable.website_item_night_bg
                        : R.drawable.website_item_bg);
                // The text view is looked up inside each stored row, so it must be a descendant of
                // layout_news in nav_headnews_item.
                TextView tv_content = (TextView) mView
                        .findViewById(R.id.tv_nav_headnews_content);
                tv_content.setTextColor(getResources().getColor(
                        isToNight ? R.color.wbs_default_text_night_color
                                : R.color.wbs_default_text_color));
            }
        }
    }
}
