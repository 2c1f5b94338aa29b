/*
 * Shows a list of text rows from NovelFun.funs, followed by a divider and a fixed link row, and
 * themes them for day or night. showContentView builds the rows on the first call and afterwards
 * only rewrites their text and tags in place. The row containers are kept in newsLayoutViews,
 * which updateFuns and setNightMode reuse. Row clicks go to the activity's shared listeners, which
 * read the URL and title tags set here.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.INightInterface;
import com.syrilin.R;
import com.syrilin.websitenav.model.Advertisement;
import com.syrilin.websitenav.model.NavNews;
import com.syrilin.websitenav.model.NovelFun;

import java.util.ArrayList;
import java.util.List;

public class NavOfNovelFun extends BaseNavLinearLayout implements INightInterface{

	private LayoutInflater mInflater;
	private List<View> newsLayoutViews=new ArrayList<View>();
	private boolean isNight;
	public NavOfNovelFun(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		setOrientation(VERTICAL);
		padding=(int) getResources().getDimension(R.dimen.wbs_nav_group_item_padding);
		mInflater=LayoutInflater.from(mContext);
	}

	/**
	 * The first call builds the views. Later calls keep the existing rows and only update their
	 * text, so the number of rows stays as first built. The theme is applied after either path.
	 */
	public void showContentView(DaoHangActivity activity,NovelFun novelFun,boolean isNight){
		this.isNight = isNight;
		mActivity=activity;
		if (newsLayoutViews.size()>0) {
			updateFuns(novelFun.funs);
		}else {
			newsLayoutViews.removeAll(newsLayoutViews);
			removeAllViews();
			createContentView(novelFun);
		}
		setNightMode(isNight);
	}
	
	/**
	 * A null NovelFun adds nothing, so the section stays empty, and the next call tries to build
	 * it again.
	 */
	private void createContentView(NovelFun novelFun){
			if (novelFun!=null) {
				addFunsView(novelFun.funs);
				//装饰线
				NavHorizontaLine mLine=new NavHorizontaLine(mActivity);
				mLine.setBackgroundColor(getResources().getColor(R.color.website_base_line));
				addView(mLine);
				//更多笑话
				Advertisement advertisement = new Advertisement();
				advertisement.t = "更多笑话";
				advertisement.u = "www.baidu.com";
				ADTextView mAdTextView=new ADTextView(mContext,mActivity,advertisement);
				mAdTextView.setNightMode(isNight);
				addView(mAdTextView.getTextView());
			}	
	}
	
	
	/**
	 * Row i is filled from element i. The list must be at least as long as the rows built earlier;
	 * a null element leaves that row's old content in place.
	 */
	public void updateFuns(List<NavNews> navNews){
		if (navNews!=null) {
			for (int i = 0; i < newsLayoutViews.size(); i++) {
				if (navNews.get(i)==null) {
					continue;
				}
				TextView text=(TextView) newsLayoutViews.get(i).findViewById(R.id.tv_nav_headnews_content);
				text.setText(navNews.get(i).t);
				newsLayoutViews.get(i).setTag(navNews.get(i));
				newsLayoutViews.get(i).setTag(R.tag.website_nav_url, navNews.get(i).u);
				newsLayoutViews.get(i).setTag(R.tag.website_nav_title, navNews.get(i).t);
			}
		}
	}
	
	/**
	 * Rows are stacked inside a RelativeLayout by chaining BELOW rules between the generated ids.
	 */
	private void addFunsView(List<NavNews> navNews){
		if (navNews!=null) {
			RelativeLayout mRelativeLayout=new RelativeLayout(mContext);
			int bottom = (int) getResources().getDimension(R.dimen.wbs_nav_fun_line_padding_b);
			mRelativeLayout.setPadding(0, 0, 0, bottom);
			for (int i = 0; i < navNews.size(); i++) {
				View newView=mInflater.inflate(R.layout.nav_headnews_item, null);
				// Ids start at 1 so that row i can refer to the row above it by id i. For example,
				// row 2 gets id 3 and is placed below id 2, which is row 1.
				newView.setId(i+1);
				LinearLayout row_fun=(LinearLayout) newView.findViewById(R.id.layout_news);
				TextView content = (TextView) newView.findViewById(R.id.tv_nav_headnews_content);
				content.setTextColor(isNight?mContext.getResources().getColor(R.color.wbs_default_text_night_color):mContext.getResources().getColor(R.color.wbs_default_text_color));
				content.setText(navNews.get(i).t);
				row_fun.setBackgroundResource(isNight ? R.drawable.website_item_night_bg: R.drawable.website_item_bg);
				if (mActivity != null) {
					row_fun.setOnTouchListener(mActivity.xyOnTouchListener);
					row_fun.setOnClickListener(mActivity.websiteBtnClickListener);
					row_fun.setOnLongClickListener(mActivity.longClickListener);
				}
				row_fun.setTag(navNews.get(i));
				row_fun.setTag(R.tag.website_nav_url, navNews.get(i).u);
				row_fun.setTag(R.tag.website_nav_title, navNews.get(i).t);
				// The status tag marks clicks as coming from this section for the shared click
				// listener.
				row_fun.setTag(R.tag.website_nav_url_status, "xiaohuacontent");
				newsLayoutViews.add(row_fun);
				RelativeLayout.LayoutParams mParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The first row needs no rule and sits at the top. Only the last row, when there
				// is more than one, gets extra right padding on its text.
				if (i>0) {
					if (i==navNews.size()-1) {
							int rightPading=(int) getResources().getDimension(R.dimen.nav_news_padding_r);
							content.setPadding(0, 0, rightPading, 0);
					}
					mParams.addRule(RelativeLayout.BELOW, i);
					mRelativeLayout.addView(newView, mParams);
				}else {
					mRelativeLayout.addView(newView, mParams);
				}
			}
			addView(mRelativeLayout);
		}
	
	}

	/**
	 * Sets the section background and restyles every stored row background and text color, so that
	 * a theme change needs no rebuild.
	 */
	@Override
	public void setNightMode(Boolean isToNight) {
		setBackgroundResource(isToNight?R.color.wbs_nav_bg_night:R.color.white);
		if (newsLayoutViews!=null&&newsLayoutViews.size()>0) {
				for (View mView:newsLayoutViews) {
					mView.setBackgroundResource(isToNight?R.drawable.website_item_night_bg: R.drawable.website_item_bg);
					TextView tv_content=(TextView) mView.findViewById(R.id.tv_nav_headnews_content);
					tv_content.setTextColor(getResources().getColor(isToNight?R.color.wbs_default_text_night_color:R.color.wbs_default_text_color));
				}
		}
	}
}
