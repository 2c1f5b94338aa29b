/*
 * Base view for navigation groups, with three builders that turn NavSite lists into a row of text
 * cells, a row of icons or a grid of icon buttons inflated from a layout. Each builder tags the
 * cells it creates with the site object and its u, t and id under keyed tags. When mActivity is
 * set, each builder also wires the activity's touch, click and long-click listeners, so one set of
 * handlers serves every cell. mActivity is never assigned in this class, so subclasses must set it
 * before building, or the cells get no listeners. Optional lists passed in collect the created
 * views so callers keep references to them.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.R;
import com.syrilin.websitenav.model.NavSite;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BaseNavLinearLayout extends LinearLayout {
	protected Context mContext;
	protected DaoHangActivity mActivity;
	/**
	 * Horizontal padding in pixels, read once from a dimension resource and applied to each row
	 * the builders create.
	 */
	protected int padding;

	public BaseNavLinearLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		padding = (int) this.getResources().getDimension(R.dimen.wbs_nav_group_item_padding);
	}

	/**
	 * 获取分组的一行子分类
	 */
	protected View getRowSiteView(List<NavSite> navSite, List<TextView> textViews, boolean isNight) {
		// The row and all its cells share one params object with weight 1, so n sites split the
		// row width evenly; for example, four sites each get a quarter.
		LinearLayout layout = new LinearLayout(mContext);
		int height = (int) getResources().getDimension(R.dimen.wbs_nav_site_height);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		params.weight = 1.0f;
		layout.setPadding(padding, 0, padding, 0);
		layout.setLayoutParams(params);
		//加载每个分类
		for (int i = 0; i < navSite.size(); i++) {
			TextView textView = new TextView(mContext);
			textView.setText(navSite.get(i).t);
			textView.setTextColor(getResources().getColor(isNight ? R.color.wbs_default_site_night_color : R.color.wbs_default_text_color));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_14));
			textView.setGravity(Gravity.CENTER);
			layout.addView(textView,params);
			// A single line keeps long titles from overflowing the fixed row height.
			textView.setMaxLines(1);
			textView.setBackgroundResource(isNight ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
			//点击事件绑定
			if (mActivity != null) {
				textView.setOnTouchListener(mActivity.xyOnTouchListener);
				textView.setOnClickListener(mActivity.websiteBtnClickListener);
				textView.setOnLongClickListener(mActivity.longClickListener);
			}
			textView.setTag(navSite.get(i));
			textView.setTag(R.tag.website_nav_url, navSite.get(i).u);
			textView.setTag(R.tag.website_nav_title, navSite.get(i).t);
			textView.setTag(R.tag.website_nav_wid, navSite.get(i).id);
			// textViews is optional, and a null list just skips collection.
			if (textViews != null){
				textViews.add(textView);
			}
		}
		return layout;
	}

	/**
	 * Places icons in a RelativeLayout: index 0 at the left, 1 centred and 2 against the right
	 * edge, and any later items get no position rule. tag is stored as the url-status tag on each
	 * icon.
	 */
	protected View getPicRowView(List<NavSite> navSite, List<ImageTextView> imageTextViews ,boolean isToNight  ,String tag) {
		RelativeLayout mLayout = new RelativeLayout(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mLayout.setPadding(padding, 0, padding, 0);
		int padding_top_bottom = (int) getResources().getDimension(R.dimen.wbs_subtitle_padding_tb);
		
		params.topMargin = padding_top_bottom;
		params.bottomMargin = (int) getResources().getDimension(R.dimen.wbs_nav_image_bottomMargin);
		mLayout.setLayoutParams(params);
		// 加载每个分类
		for (int i = 0; i < navSite.size(); i++) {
			// 将图标添加到图标布局中
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				int padding_lr = (int) getResources().getDimension(R.dimen.wbs_nav_bitmap_padding_lr);
				if (i == 0) {
					mParams.addRule(RelativeLayout.ALIGN_LEFT);
				} else if (i == 1) {
					mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				} else if (i == 2) {
					mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				// Equal side margins pull the first and last icons in from the edges by the same
				// amount.
				mParams.leftMargin = padding_lr;
				mParams.rightMargin = padding_lr;
			

			ImageTextView imageTextView = new ImageTextView(mContext);
			imageTextView.initView(navSite.get(i));
			// Night mode comes from the caller, so the row is built in whatever theme is current.
			imageTextView.setNightMode(isToNight);
			mLayout.addView(imageTextView, mParams);
			//注册点击事件
			if (mActivity != null) {
				imageTextView.setOnTouchListener(mActivity.xyOnTouchListener);
				imageTextView.setOnClickListener(mActivity.websiteBtnClickListener);
				imageTextView.setOnLongClickListener(mActivity.longClickListener);
			}
			imageTextView.setTag(navSite.get(i));
			imageTextView.setTag(R.tag.website_nav_url, navSite.get(i).u);
			imageTextView.setTag(R.tag.website_nav_title, navSite.get(i).t);
			imageTextView.setTag(R.tag.website_nav_wid, navSite.get(i).id);
			imageTextView.setTag(R.tag.website_nav_url_status,tag);
			if (imageTextViews != null){
				imageTextViews.add(imageTextView);
			}
		}
		return mLayout;
	}

	/**
	 * Builds one inflated row per inner list of sites. cellSize is 4 or 5, and 4 removes the fifth
	 * cell from the row. Sites past cellSize are dropped; for example, seven sites with cellSize 5
	 * fill five cells. mViews must be non-null because every row is appended to it.
	 */
	protected View getImageTextGridLayout(List<List<NavSite>> sites, List<View> mViews , boolean isNight,int cellSize,final String tag){
		LinearLayout ll = new LinearLayout(mContext);
		ll.setPadding(5, 5, 5, 5);
		ll.setOrientation(LinearLayout.VERTICAL);
		if (sites != null && sites.size() > 0) {
			final int iconWidth = (int) mContext.getResources().getDimension(R.dimen.website_nav_life_icon);
			if (sites != null && sites.size() > 0) {
				ArrayList<View> btns = new ArrayList<View>();
				for (int i = 0; i < sites.size(); i++) {
					List<NavSite> seSites = sites.get(i);
					LinearLayout child = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.nav_life_search, null);
					mViews.add(child);
					View item0 = child.findViewById(R.id.layout_life_s_item0);
					View item1 = child.findViewById(R.id.layout_life_s_item1);
					View item2 = child.findViewById(R.id.layout_life_s_item2);
					View item3 = child.findViewById(R.id.layout_life_s_item3);
					View item4 = child.findViewById(R.id.layout_life_s_item4);
					if(cellSize == 4){
						child.removeView(item4);
					}
					ll.addView(child);
					// btns is reused for every row and refilled in cell order, so index j maps to
					// the j-th cell. With cellSize 4, itemNum is capped at 4, so the detached
					// item4 is never filled.
					btns.clear();
					btns.add(item0);
					btns.add(item1);
					btns.add(item2);
					btns.add(item3);
					btns.add(item4);
					final int itemNum = Math.min(seSites.size(),cellSize);
					for (int j = 0; j < itemNum; j++) {
						NavSite site = seSites.get(j);
						final TextView btn = (TextView) btns.get(j);
						if (mActivity != null) {
							btn.setOnTouchListener(mActivity.xyOnTouchListener);
							btn.setOnClickListener(mActivity.websiteBtnClickListener);
							btn.setOnTouchListener(mActivity.xyOnTouchListener);
							btn.setOnLongClickListener(mActivity.longClickListener);
						}
						btn.setText(site.t);
						// The default drawable goes in first, so the cell shows an icon while the
						// image loads and keeps it if loading fails.
						btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_earth,0, 0);
						btn.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.wbs_recommentpic_text_padding));

						// The icon address is site.icon appended to a fixed host prefix.
						String image_icon = "http://m.portal.example" + site.icon;
						// On success the loaded bitmap replaces the default at iconWidth square, a
						// null bitmap restores the default, and onBitmapLoadError leaves the
						// default from above in place.
						ImageLoader.getInstance(mContext).displayImagePriorAssets("navsite", image_icon, btn ,false, new ImageLoader.OnBitmapLoadListener() {
							@Override
							public void onBitmapLoadSuccess(Bitmap bitmap, boolean status) {
								if(bitmap != null) {
									BitmapDrawable drawable = new BitmapDrawable(bitmap);
									if( drawable != null ){
										// setCompoundDrawables, unlike the intrinsic-bounds
										// variant, draws with the drawable's own bounds, so they
										// are set to iconWidth here first.
										drawable.setBounds(0, 0, iconWidth, iconWidth);
										btn.setCompoundDrawables(null, drawable, null, null) ;
										btn.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.wbs_recommentpic_text_padding));
									}
								} else {
									btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_earth,0, 0);
								}
							}
							@Override
							public void onBitmapLoadError() {
							}
						});
						btn.setTextColor(mContext.getResources().getColor(R.color.wbs_default_text_color));

						// The same tag keys as the other builders let the shared listeners read
						// every cell alike.
						btn.setTag(site);
						btn.setTag(R.tag.website_nav_url, site.u);
						btn.setTag(R.tag.website_nav_title, site.t);
						btn.setTag(R.tag.website_nav_wid, site.id);
						if (tag != null) {
							btn.setTag(R.tag.website_nav_wid, tag);
						}
					}
				}
				
			}
		}	
		// A null or empty sites list returns only the padded vertical container, with no rows.
		return ll;
	}
}
