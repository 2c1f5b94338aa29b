/*
 * Base for the home-page sections that show nav sites as rows of cells, each with text and an icon
 * above it. fillSections inflates one five-cell row per non-empty group and binds each site
 * through fillSite and bindSite. It records every cell in itemTextViews, which setNightMode then
 * recolors from each cell's textColorTag string. Subclasses set iconRes and iconSize first, and
 * setEventListener must come before filling for cells to get handlers.
 */
package com.syrilin.module.home.indexpage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.NightModeAware;
import com.syrilin.R;
import com.syrilin.common.lazylist.ImageLoader;
import com.syrilin.common.model.UmengInfo;
import com.syrilin.common.util.UmengViewBinder;
import com.syrilin.module.home.indexpage.listener.NavSiteListener;
import com.syrilin.module.home.indexpage.model.NavSite;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础布局类
 */
public abstract class HomeBaseLayout extends LinearLayout implements NightModeAware {
	protected final int tagKey = R.id.textColorTag;
	protected NavSiteListener listener;
	protected Context context;
	/**
	 * Rows added by the last fillSections call, so the next call can remove exactly those rows and
	 * leave other children in place.
	 */
	protected List<View> itemLayouts = new ArrayList<View>();
	protected ArrayList<TextView> itemTextViews = new ArrayList<TextView>();
	/** 动画 */
	protected Animation enterAnimation;
	protected int iconSize;
	protected int iconRes;

	protected boolean nightMode;

	public HomeBaseLayout(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		enterAnimation = AnimationUtils.loadAnimation(context,
				R.anim.wbs_nav_list_item_anim);
	}

	public HomeBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}



	/**
	 * 获取颜色，如果解析失败，返回默认颜色
	 * 
	 * @param color 颜色字符串
	 * @return 解析出的颜色
	 */
	protected int parseColorOrDefault(String color) {
		// Starts from color_333333 and keeps it for null or empty input, or when Color.parseColor
		// throws. For example, "#FF0000" parses, while "abc" falls back.
		int defColor = getResources().getColor(R.color.color_333333);
		if (!TextUtils.isEmpty(color)) {
			try {
				defColor = Color.parseColor(color);
			} catch (Exception e) {
			}
		}
		return defColor;
	}

	protected void bindSite(View view, NavSite navSite, UmengInfo umengInfo) {
		// Without a listener the view gets no tags, tracking or handlers; the same listener object
		// serves touch, click and long-click.
		if (listener != null) {
			view.setTag(R.id.website_nav_url, navSite.u);
			view.setTag(R.id.website_nav_title, navSite.t);
			view.setTag(R.id.website_nav_click_tj, navSite.id);
			UmengViewBinder.bind(view, umengInfo);
			view.setOnTouchListener(listener);
			view.setOnClickListener(listener);
			view.setOnLongClickListener(listener);
		}
	}

	protected void fillSite(NavSite site, TextView textItem, boolean nightMode,
			int textSize, String umengEvent, int padding, Drawable loadingDrawable,
			int groupIndex, int childIndex) {
		if (site != null) {
			UmengInfo umengInfo = new UmengInfo(umengEvent, groupIndex, childIndex);
			bindSite(textItem, site, umengInfo);
			// A fresh iconRes drawable per cell, bounded to an iconSize square and set as the top
			// compound drawable.
			Drawable navicon = getResources().getDrawable(iconRes);
			navicon.setBounds(0, 0, iconSize, iconSize);
			textItem.setCompoundDrawables(null, navicon, null, null);
			textItem.setCompoundDrawablePadding(padding);
			if (!TextUtils.isEmpty(site.img)) {
				String imgUrl = site.img;
				ImageLoader.getInstance().displayAsync("navsite",
						imgUrl, textItem, false, new HomeImageCallback(this, textItem));
			}
			textItem.setText(site.t);
			textItem.setTag(R.id.textColorTag, site.c);
			textItem.setTextSize(textSize);
			// The untagged slot holds the whole NavSite, alongside the keyed url, title and id
			// tags.
			textItem.setTag(site);
			textItem.setTag(R.id.website_nav_url, site.u);
			textItem.setTag(R.id.website_nav_title, site.t);
			textItem.setTag(R.id.website_nav_wid, site.id);
			// Only a parseable c changes the text color here; otherwise the cell keeps its current
			// color until setNightMode runs.
			if (!TextUtils.isEmpty(site.c)) {
				try {
					textItem.setTextColor(Color.parseColor(site.c));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A non-null umengEvent replaces site.id under website_nav_wid.
			if (umengEvent != null) {
				textItem.setTag(R.id.website_nav_wid, umengEvent);
			}
		}
	}

	/**
	 *  填充部分
	 * @param sites 数据集
	 * @param nightMode 夜间模式
	 * @param maxDisplayCount 每行最大显示数
	 * @param textSize 字体大小
	 * @param umengEvent 友盟事件
	 */
	@SuppressLint("ResourceAsColor")
	protected void fillSections(List<List<NavSite>> sites, boolean nightMode,
			int maxDisplayCount, int textSize, String umengEvent) {
		setOrientation(LinearLayout.VERTICAL);
		setPadding(6, 6, 6, 6);
		if (sites != null && sites.size() > 0) {
			if (sites != null && sites.size() > 0) {
				// Clearing and removing the previous rows first makes a repeat call replace them
				// rather than append.
				itemTextViews.clear();
				if (itemLayouts.size() > 0) {
					for (View view : itemLayouts) {
						removeView(view);
					}
					itemLayouts.clear();
				}
				int padding = getResources().getDimensionPixelOffset(R.dimen.wbs_recommentpic_text_padding);
				int size = sites.size();
				for (int i = 0; i < size; i++) {
					List<NavSite> navSites = sites.get(i);
					if (navSites != null && navSites.size() > 0) {
						LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
								R.layout.nav_life_search, null);
						TextView item0 = (TextView) layout.findViewById(R.id.layout_life_s_item0);
						TextView item1 = (TextView) layout.findViewById(R.id.layout_life_s_item1);
						TextView item2 = (TextView) layout.findViewById(R.id.layout_life_s_item2);
						TextView item3 = (TextView) layout.findViewById(R.id.layout_life_s_item3);
						TextView item4 = (TextView) layout.findViewById(R.id.layout_life_s_item4);
						ArrayList<TextView> textViewList = new ArrayList<TextView>();
						textViewList.add(item0);
						textViewList.add(item1);
						textViewList.add(item2);
						textViewList.add(item3);
						textViewList.add(item4);
						// Each inflated row has five cells, so a maxDisplayCount above five would
						// run past textViewList.
						int itemCount = Math.min(navSites.size(), maxDisplayCount);
						for (int j = 0; j < itemCount; j++) {
							NavSite site = navSites.get(j);
							TextView textItem = textViewList.get(j);
							fillSite(site, textItem, nightMode, textSize, umengEvent, padding, null, i, j);
						}
						// Hides cells from index maxDisplayCount-1 down to itemCount; for example,
						// maxDisplayCount 5 with three sites hides cells 4 and 3.
						if (itemCount < maxDisplayCount) {
							// 隐藏没有数据的条目
							for (int j = maxDisplayCount - 1; j > itemCount - 1; j--) {
								TextView textItem = textViewList.get(j);
								textItem.setVisibility(View.GONE);
							}
						}
						this.addView(layout);
						itemLayouts.add(layout);
						// All five cells are recorded, hidden ones included, so setNightMode
						// recolors them too.
						itemTextViews.addAll(textViewList);
					}
				}
			}
		}
	}

	public void setEventListener(NavSiteListener listener) {
		this.listener = listener;
	}

	@Override
	public void setNightMode(Boolean state) {
		// Night mode gives every cell the night title color. Day mode uses the tagged color string
		// through parseColorOrDefault, or wbs_default_text when a cell has no tag. Only cell
		// colors change here; subclasses set the section background.
		for (TextView textView : itemTextViews) {
			textView.setTextColor(state ? getResources().getColor(R.color.wbs_title_night_color)
					: textView.getTag(tagKey) != null ? parseColorOrDefault((String) textView.getTag(tagKey))
							: getResources().getColor(R.color.wbs_default_text));
			textView.setBackgroundResource(state ? R.drawable.website_item_night_bg : R.drawable.website_item_bg);
		}
	}
}
