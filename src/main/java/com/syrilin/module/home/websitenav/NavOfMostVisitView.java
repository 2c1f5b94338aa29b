/*
 * Lays out most-visited sites in rows of four text slots, with separators between rows and an
 * "add" slot after the last site. init builds the normal rows through refreshSitesAndTitle and
 * buildSiteRows, while bind builds rows with a delete icon per site through refreshSites and
 * buildDeleteRows. switchToDeleteMode relabels the title and then rebuilds the normal rows. Both
 * refresh paths show the block and its title only when sites exist and the device is online;
 * otherwise they clear and hide them. The lists itemViews, deleteItemViews, dividerViews and
 * separators collect views as they are built, so setNightMode can recolour them later.
 */
package com.syrilin.module.home.websitenav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.DaohangApplication;
import com.syrilin.R;
import com.syrilin.module.home.model.NavSite;

import java.util.ArrayList;
import java.util.List;

public class NavOfMostVisitView extends LinearLayout implements
		com.syrilin.NightModeable {
	protected DaoHangActivity activity;
	List<NavSite> sites;
	/**
	 * The four slots of the row being built; replaced for each row.
	 */
	ArrayList<View> rowItemViews;
	ArrayList<View> deleteRowItemViews;
	ArrayList<ImageView> deleteIconViews;
	private List<View> dividerViews = new ArrayList<View>();
	/**
	 * Every site slot and add slot from buildSiteRows, recoloured by setNightMode.
	 */
	ArrayList<View> itemViews = new ArrayList<View>();
	/**
	 * Site slots from buildDeleteRows, which setNightMode gives the delete background in day mode.
	 */
	ArrayList<View> deleteItemViews = new ArrayList<View>();
	private List<SeparatorView> separators = new ArrayList<SeparatorView>();
	boolean nightMode;
	NavTitleView titleView;
	Fragment fragment;
	Handler handler = new MostVisitHandler(this);

	/**
	 * Builds the add label. The leading placeholder character is covered by an ImageSpan holding
	 * the add icon for the given mode, and the text "添加" follows it.
	 */
	private CharSequence buildAddLabel(boolean night) {
		Drawable addIcon = this.getResources().getDrawable(
				night ? R.drawable.wbs_mostview_add_night
						: R.drawable.wbs_mostview_add);
		// The bounds start 3 pixels down from the top, which lowers the icon's top edge within its
		// span.
		addIcon.setBounds(0, 3, addIcon.getIntrinsicWidth(),
				addIcon.getIntrinsicHeight());
		String addAddressLabel = "a" + " " + "添加";
		SpannableString iconString = new SpannableString(addAddressLabel);
		ImageSpan span = new ImageSpan(addIcon, ImageSpan.ALIGN_BASELINE);
		iconString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return iconString;
	}

	/**
	 * 更新最常访问
	 */
	private void refreshSites(List<NavSite> sites, NavTitleView titleLabel) {
		// With site data and a connection, this reveals the title if it is hidden and rebuilds
		// with delete rows. Otherwise only a layout that has children is cleared and hidden; an
		// empty one is left as it is.
		boolean hasSiteData = sites != null && sites.size() != 0;
		// 有数据 执行更新 无数据移除所有
		if (hasSiteData && NetworkUtil.isOnline(DaohangApplication.getApplication())) {
			// titleLabel is read here without a null check, so it must be non-null whenever there
			// are sites and the device is online.
			if (titleLabel.getVisibility() == View.GONE) {
				titleLabel.setVisibility(View.VISIBLE);
				setVisibility(View.VISIBLE);
			}
			if (getChildCount() != 0) {
				removeAllViews();
				buildDeleteRows(sites);
			} else {
				removeAllViews();
				buildDeleteRows(sites);
			}
		} else if (getChildCount() != 0) {
			removeAllViews();
			setVisibility(View.GONE);
			if (titleLabel != null) {
				titleLabel.setVisibility(View.GONE);
			}

		}
	}

	@SuppressLint("NewApi")
	private void buildSiteRows(List<NavSite> sites, boolean nightMode) {
		this.nightMode = nightMode;
		removeAllViews();
		// Sites are split with a chunk size of 4, which matches the four slots in each inflated
		// row layout.
		List<List<NavSite>> siteRows = ListPartitioner.partition(sites, 4);
		if (siteRows == null || siteRows.size() <= 0) {
			return;
		}
		for (int i = 0, size = siteRows.size(); i < size; i++) {
			List<NavSite> oneSites = siteRows.get(i);
			View view = LayoutInflater.from(activity).inflate(
					R.layout.nav_mostvisit_sites, null);

			TextView firstItem = (TextView) view
					.findViewById(R.id.layout_mostvisit_item0);
			TextView secondItem = (TextView) view
					.findViewById(R.id.layout_mostvisit_item1);
			TextView threeItem = (TextView) view
					.findViewById(R.id.layout_mostvisit_item2);
			TextView fourItem = (TextView) view
					.findViewById(R.id.layout_mostvisit_item3);
			rowItemViews = new ArrayList<View>();
			rowItemViews.add(firstItem);
			rowItemViews.add(secondItem);
			rowItemViews.add(threeItem);
			rowItemViews.add(fourItem);
			View firstDiv = view.findViewById(R.id.layout_mostvisit_vline0);
			View secondDiv = view.findViewById(R.id.layout_mostvisit_vline1);
			View threeDiv = view.findViewById(R.id.layout_mostvisit_vline2);
			this.dividerViews.add(firstDiv);
			this.dividerViews.add(secondDiv);
			this.dividerViews.add(threeDiv);
			addView(view);

			if (oneSites != null && oneSites.size() > 0) {
				// A row may hold fewer than four sites. For 2 sites, slots 0 and 1 show sites,
				// slot 2 becomes the add slot below, and slot 3 keeps its inflated content.
				int numInRow = Math.min(oneSites.size(), 4);

				for (int e = 0; e < numInRow; e++) {
					View item = rowItemViews.get(e);
					itemViews.add(item);

					if (activity != null) {
						item.setOnClickListener(activity.websiteBtnClickListener);
						// The status tag is set only when an activity exists, together with the
						// activity's click listener.
						item.setTag(R.id.website_nav_url_status, "visitoften");
					}
					NavSite site = oneSites.get(e);
					if (TextUtils.isEmpty(site.t)) {
						// An empty title is replaced on the NavSite itself, so the placeholder
						// also reaches the title tag and any later reader of the site.
						site.t = "未找到网页";
					}
					((TextView) item).setText(site.t);
					// In day mode the default text colour is set here; the night text colour comes
					// later from setNightMode.
					if(nightMode){
						item.setBackgroundResource(nightMode?R.drawable.website_item_night_bg
								: R.drawable.website_item_bg);
					}else{
						((TextView) item).setTextColor(activity.getResources().getColor(R.color.wbs_default_text_color));
					}
					item.setBackgroundResource(nightMode?R.drawable.website_item_night_bg
							: R.drawable.website_item_bg);
					item.setTag(site);
					item.setTag(R.id.website_nav_url, site.u);
					item.setTag(R.id.website_nav_title, site.t);
					item.setTag(R.id.website_nav_wid, site.id);
				}

				// The add slot uses AddSiteClickListener and is tagged "addAddress", so
				// setNightMode can rebuild its icon label.
				if (numInRow < 4) {
					TextView item = (TextView) rowItemViews.get(numInRow);
					item.setText(buildAddLabel(nightMode));
					item.setTag("addAddress");
					item.setTextColor(getResources().getColor(R.color.wbs_title_color));
					this.itemViews.add(item);
					item.setOnClickListener(new AddSiteClickListener(this));
				}
			}

			// 分割线
			if (i != size - 1) {
				// Separators go only between rows, never after the last row.
				SeparatorView separator = new SeparatorView(activity, nightMode);
				addView(separator);
				separators.add(separator);
			}
		}

		// With exactly 4 or 8 sites every row is full, so there is no in-row add slot. In that
		// case a separator and an extra row holding only an add slot, handled by
		// AddRowClickListener, are appended. Other counts, such as 6, get the add slot inside the
		// last row.
		if (sites.size() == 4 || sites.size() == 8) {
			
			SeparatorView separator2 = new SeparatorView(activity, nightMode);
			addView(separator2);
			separators.add(separator2);

			// 添加网址
			View view = LayoutInflater.from(activity).inflate(
					R.layout.nav_mostvisit_sites, null);

			TextView firstItem = (TextView) view
					.findViewById(R.id.layout_mostvisit_item0);
			firstItem.setText(buildAddLabel(nightMode));
			firstItem.setTag("addAddress");
			firstItem.setTextColor(getResources().getColor(R.color.wbs_title_color));
			this.itemViews.add(firstItem);
			this.dividerViews.add(view.findViewById(R.id.layout_mostvisit_vline0));
			this.dividerViews.add(view.findViewById(R.id.layout_mostvisit_vline1));
			this.dividerViews.add(view.findViewById(R.id.layout_mostvisit_vline2));	
			firstItem.setOnClickListener(new AddRowClickListener(this));
			addView(view);
		}
		
		// Dividers are coloured here from the passed flag, covering the ones just added;
		// setNightMode applies the same colours.
		if (this.dividerViews != null && this.dividerViews.size() > 0) {
			for (View divider : dividerViews) {
				divider.setBackgroundColor(getResources().getColor(
						nightMode ? R.color.website_base_line_night
								: R.color.website_base_line));
			}
		}
	}

	private void refreshSitesAndTitle(List<NavSite> sites, boolean nightMode,
			NavTitleView titleLabel) {
		boolean hasSiteData = sites != null && sites.size() != 0;
		// Same visibility rules as refreshSites, but it rebuilds with buildSiteRows and the given
		// night flag.
		if (hasSiteData && NetworkUtil.isOnline(DaohangApplication.getApplication())) {
			if (titleLabel.getVisibility() == View.GONE) {
				titleLabel.setVisibility(View.VISIBLE);
				setVisibility(View.VISIBLE);
			}
			if (getChildCount() != 0) {
				removeAllViews();
				buildSiteRows(sites, nightMode);
			} else {
				removeAllViews();
				buildSiteRows(sites, nightMode);
			}
		} else if (getChildCount() != 0) {
			removeAllViews();
			setVisibility(View.GONE);
			if (titleLabel != null)
				titleLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the collaborators and the current mode, builds the normal rows, then applies night
	 * mode to every view collected so far.
	 */
	public void init(Fragment fragment, DaoHangActivity activity,
			List<NavSite> sites, boolean nightMode, NavTitleView titleLabel) {
		this.fragment = fragment;
		this.activity = activity;
		this.sites = sites;
		this.nightMode = nightMode;
		this.titleView = titleLabel;
		refreshSitesAndTitle(sites, nightMode, titleLabel);

		setNightMode(nightMode);
	}

	public NavOfMostVisitView(Context context) {
		super(context, null);
		setOrientation(VERTICAL);
	}

	public NavOfMostVisitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Unlike init, this leaves the fragment unchanged and builds delete rows; colours are applied
	 * at the end of buildDeleteRows, not here.
	 */
	public void bind(DaoHangActivity activity, List<NavSite> sites,
			boolean nightMode, NavTitleView titleLabel) {
		this.activity = activity;
		this.sites = sites;
		this.nightMode = nightMode;
		this.titleView = titleLabel;
		refreshSites(sites, titleLabel);
	}

	public void switchToDeleteMode(NavTitleView titleLabel) {
		// Returns early when the title already shows the delete label, so repeated calls do not
		// rebuild the rows.
		if (titleLabel.getTitleDes().getText().equals("删除网址")) {
			return;
		}
		titleLabel.getTitleDes().setText("删除网址");
		titleLabel.getTitleDes().setTextColor(
				getResources().getColor(R.color.wbs_title_color));
		titleLabel.getTitleDes().setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.wbs_mostvisit_del, 0, 0, 0);
		// The rows are rebuilt from the sites and night flag that init or bind stored.
		buildSiteRows(sites, nightMode);
	}

	public void buildDeleteRows(List<NavSite> sites) {
		removeAllViews();
		// Same chunk size of 4 as buildSiteRows, but the rows come from the delete layout, which
		// adds one icon per slot.
		List<List<NavSite>> siteRows = ListPartitioner.partition(sites, 4);
		if (siteRows == null || siteRows.size() <= 0) {
			// Even with no rows, night-mode colours are still applied before returning.
			setNightMode(nightMode);
			return;
		}
		for (int i = 0, size = siteRows.size(); i < size; i++) {
			List<NavSite> oneSites = siteRows.get(i);
			View view = LayoutInflater.from(activity).inflate(
					R.layout.nav_mostvisit_del_sites, null);

			View firstItem = view.findViewById(R.id.layout_mostvisit_item0);
			View secondItem = view.findViewById(R.id.layout_mostvisit_item1);
			View threeItem = view.findViewById(R.id.layout_mostvisit_item2);
			View fourItem = view.findViewById(R.id.layout_mostvisit_item3);
			this.deleteRowItemViews = new ArrayList<View>();
			this.deleteRowItemViews.add(firstItem);
			this.deleteRowItemViews.add(secondItem);
			this.deleteRowItemViews.add(threeItem);
			this.deleteRowItemViews.add(fourItem);
			ImageView first = (ImageView) view
					.findViewById(R.id.iv_mostvisit_item0);
			ImageView second = (ImageView) view
					.findViewById(R.id.iv_mostvisit_item1);
			ImageView three = (ImageView) view
					.findViewById(R.id.iv_mostvisit_item2);
			ImageView four = (ImageView) view
					.findViewById(R.id.iv_mostvisit_item3);
			this.deleteIconViews = new ArrayList<ImageView>();
			this.deleteIconViews.add(first);
			this.deleteIconViews.add(second);
			this.deleteIconViews.add(three);
			this.deleteIconViews.add(four);
			addView(view);

			// An empty chunk keeps its inflated row, with no site data attached.
			if (oneSites == null || oneSites.size() <= 0) {
				continue;
			}

			int numInRow = Math.min(oneSites.size(), 4);

			for (int e = 0; e < numInRow; e++) {
				// Only occupied slots show a delete icon. The icon gets DeleteIconClickListener
				// and the text gets SiteClickListener, and both are given the same NavSite.
				ImageView icon = deleteIconViews.get(e);
				icon.setVisibility(View.VISIBLE);
				View item = deleteRowItemViews.get(e);
				this.deleteItemViews.add(item);
				NavSite site = oneSites.get(e);
				icon.setOnClickListener(new DeleteIconClickListener(this, site));
				item.setOnClickListener(new SiteClickListener(this, site));
				if (TextUtils.isEmpty(site.t)) {
					site.t = "未找到网页";
				}

				((TextView) item).setText(site.t);
				((TextView) item).setTextColor(activity.getResources()
						.getColor(R.color.wbs_default_text_color));
				item.setTag(site);
				item.setTag(R.id.website_nav_url, site.u);
				item.setTag(R.id.website_nav_title, site.t);
				item.setTag(R.id.website_nav_wid, site.id);
			}
		}

		setNightMode(nightMode);
	}

	public void setNavTitleView(NavTitleView titleLabel) {
		// A null title view is ignored; otherwise its description text receives a
		// TitleClickListener.
		if (titleLabel != null) {
			titleLabel.getTitleDes().setOnClickListener(
					new TitleClickListener(this, titleLabel));
		}
	}

	@Override
	public void setNightMode(Boolean nightMode) {
		// The flag is stored so that later rebuilds use it.
		this.nightMode = nightMode;
		setBackgroundResource(nightMode ? R.drawable.wbs_item_background_night
				: R.drawable.wbs_content_bg);
		if (separators != null && separators.size() > 0) {
			for (SeparatorView sep : separators) {
				sep.setNightMode(nightMode);
			}
		}
		if (this.dividerViews != null && this.dividerViews.size() > 0) {
			for (View divider : dividerViews) {
				divider.setBackgroundColor(getResources().getColor(
						nightMode ? R.color.website_base_line_night
								: R.color.website_base_line));
			}
		}
		if (itemViews != null && itemViews.size() > 0) {
			for (View view : itemViews) {
				((TextView) view).setTextColor(getResources().getColor(
						nightMode ? R.color.wbs_recommend_text_color_night
								: R.color.wbs_default_text_color));
				((TextView) view)
						.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg
								: R.drawable.website_title_bg);
				// The add label's icon was chosen by the mode at build time, so the label is
				// rebuilt for the new mode.
				if ("addAddress".equals(view.getTag())) {
					((TextView) view).setText(buildAddLabel(nightMode));
				}
			}
		}

		// Delete-mode slots use their own day background, nav_mostview_del_bg, instead of
		// website_title_bg.
		if (deleteItemViews != null && deleteItemViews.size() > 0) {
			for (View delView : deleteItemViews) {
				((TextView) delView).setTextColor(getResources().getColor(
						nightMode ? R.color.wbs_recommend_text_color_night
								: R.color.wbs_default_text_color));
				((TextView) delView)
						.setBackgroundResource(nightMode ? R.drawable.website_item_night_bg
								: R.drawable.nav_mostview_del_bg);
			}
		}
	}
}
