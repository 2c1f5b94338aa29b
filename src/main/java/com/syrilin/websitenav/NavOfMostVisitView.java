/*
 * Shows the user's most-visited sites as rows of four text buttons and lets the user switch into a
 * delete mode in which tapping a site removes it. refreshMostVisitView or refreshDelMostVisitView
 * must run first: they store the activity, fragment, site list and title view that the rendering
 * code and click handlers use. addContentView builds the normal grid and showDelContentView builds
 * the delete grid; both clear the layout and rebuild it from scratch. The title label click
 * toggles between them, and each deletion reloads the list through delMostViewHandler and redraws
 * in delete mode.
 */
package com.syrilin.websitenav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.syrilin.INightInterface;
import com.syrilin.R;
import com.syrilin.browser.addfav.AddFavActivity;
import com.syrilin.syncbookmark.BookmarkDao;
import com.syrilin.websitenav.model.NavSite;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 2345网址导航常访问网站
 *
 */
public class NavOfMostVisitView extends LinearLayout implements INightInterface {
	protected DaoHangActivity mActivity;
	private NavTitleView tagView;
	/**
	 * The last list rendered; the title toggle and showDelTitle re-render from it, and
	 * delMostViewHandler replaces it after a deletion.
	 */
	private List<NavSite> sites;
	ArrayList<View> btns;
	ArrayList<ImageView> imageViews;
	/**
	 * Request code passed to startActivityForResult when the add-site screen is opened from an add
	 * button.
	 */
	public static final int RESULT_OK = 222;
	private Fragment mFragment;
	public NavOfMostVisitView(Context context) {
		super(context,null);
		setOrientation(VERTICAL);
	}
	
	public  NavOfMostVisitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
	/**
	 * Collects the divider views of every normal-mode row so that setNightMode can recolor them
	 * after the grid is built.
	 */
	private List<View> vlines=new ArrayList<View>();
	/**
	 * A null title view is ignored, and no toggle is installed.
	 */
	public void setNavTitleView(final NavTitleView mNavTitleView){
		if (mNavTitleView!=null) {
			
		mNavTitleView.getTitleDes().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the label text as the mode flag: while it reads the delete label, a tap
				// switches to the confirm label and icon and shows the delete grid. Any other text
				// returns to normal mode through showDelTitle.
				if (mNavTitleView.getTitleDes().getText().equals("删除网址")) {
					mNavTitleView.getTitleDes().setText("确定");
					mNavTitleView.getTitleDes().setTextColor(getResources().getColor(R.color.wbs_title_des_del_color));
					mNavTitleView.getTitleDes().setCompoundDrawablesWithIntrinsicBounds(R.drawable.wbs_mostvisit_confirm, 0, 0, 0);
					showDelContentView(sites);
				}else {
					showDelTitle(mNavTitleView);
				}
			}
		});
		}
	}
	
	/**
	 * Does nothing if the label already reads the delete label. Otherwise it restores the label
	 * and icon and redraws the normal grid, always with the day palette.
	 */
	public void showDelTitle(NavTitleView mNavTitleView){
		if (!mNavTitleView.getTitleDes().getText().equals("删除网址")) {
			mNavTitleView.getTitleDes().setText("删除网址");
			mNavTitleView.getTitleDes().setTextColor(getResources().getColor(R.color.wbs_title_color));
			mNavTitleView.getTitleDes().setCompoundDrawablesWithIntrinsicBounds(R.drawable.wbs_mostvisit_del, 0, 0, 0);
			addContentView(sites,false);
		}
	}
	
	/**
	 * 添加常访问内容视图
	 * @param mostSites
	 * @param isNight
	 */
	@SuppressLint("NewApi")
	private  void addContentView(List<NavSite> mostSites,boolean isNight){
		removeAllViews();//先清空所有views
		// Each group returned here fills one inflated row of four item slots. Only the first four
		// sites of a group are shown.
		List<List<NavSite>> mSites=NavDataService.disposalData(mostSites,4);
		if (mSites!=null&&mSites.size()>0) {
			final int childCount=mSites.size();
			for (int i = 0; i < childCount; i++) {
				List<NavSite> sites=mSites.get(i);
				View child=LayoutInflater.from(mActivity).inflate(R.layout.nav_mostvisit_sites, null);
				View item0=child.findViewById(R.id.layout_mostvisit_item0);
				View item1=child.findViewById(R.id.layout_mostvisit_item1);
				View item2=child.findViewById(R.id.layout_mostvisit_item2);
				View item3=child.findViewById(R.id.layout_mostvisit_item3);
				// Replaced for each row, so after the loop btns holds only the last row's slots.
				btns=new ArrayList<View>();
				btns.add(item0);
				btns.add(item1);
				btns.add(item2);
				btns.add(item3);
				View vline0=child.findViewById(R.id.layout_mostvisit_vline0);
				View vline1=child.findViewById(R.id.layout_mostvisit_vline1);
				vlines.add(vline0);
				vlines.add(vline1);
				addView(child);
				// Slots past the group's size keep their inflated defaults, except the first empty
				// slot, which becomes an add button.
				if (sites!=null&&sites.size()>0) {
					int itemNum=Math.min(sites.size(), 4);
					for (int j = 0; j < itemNum; j++) {
						View btn=btns.get(j);
						if (mActivity != null) {
							// Shared activity listeners handle the touch position and the opening
							// of the URL. The status tag marks the click as coming from this
							// section.
							btn.setOnTouchListener(mActivity.xyOnTouchListener);
							btn.setOnClickListener(mActivity.websiteBtnClickListener);
							btn.setTag(
									R.tag.website_nav_url_status,
									"visitoften");
						}
						NavSite webSiteItem = sites.get(j);
						// Writes the placeholder title back into the model object, so later
						// screens that use this site also see it.
						if (TextUtils.isEmpty(webSiteItem.t)) {
							webSiteItem.t = "未找到网页";
						}
						((TextView)btn).setText(webSiteItem.t);
						if (isNight) {
							btn.setBackgroundResource(isNight ? R.drawable.website_item_night_bg: R.drawable.website_item_bg);
							} else {
								((TextView)btn).setTextColor(mActivity.getResources()
										.getColor(R.color.wbs_default_text_color));
							}
						// The URL, title and id tags, and the NavSite itself, are what the
						// activity's shared click listener reads.
						btn.setBackgroundResource(isNight ? R.drawable.website_item_night_bg: R.drawable.website_item_bg);
						btn.setTag(webSiteItem);
						btn.setTag(R.tag.website_nav_url, webSiteItem.u);
						btn.setTag(R.tag.website_nav_title, webSiteItem.t);	
						btn.setTag(R.tag.website_nav_wid, webSiteItem.id);
					}
					// Example: a group of 3 sites fills slots 0–2, and slot 3 becomes the add
					// button; a full group of 4 leaves no slot for it.
					if(itemNum < 4) {
						final int index = itemNum;
						final TextView mTextView = (TextView) btns.get(index);
						mTextView.setText(getAddView());
						mTextView.setTextColor(getResources().getColor(R.color.wbs_title_color));
						mTextView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(mActivity,AddFavActivity.class);
								// Launched through the fragment so that the fragment receives the
								// result; mFragment is set only by refreshMostVisitView.
								mFragment.startActivityForResult(i, RESULT_OK);								
							}
						});
					}
				}
			
				// Puts a dashed separator between rows but not after the last one.
				if (i!=childCount-1) {
					NavOfDashed mNavOfDashed=new NavOfDashed(mActivity);
					addView(mNavOfDashed);
				}
			}
			// With exactly 4 or 8 sites every row is full, so no add slot exists. A separator and
			// an extra row holding only an add button are appended in that case.
			if(mostSites.size() ==4){
				NavOfDashed mNavOfDashed=new NavOfDashed(mActivity);
				addView(mNavOfDashed);
				View child=LayoutInflater.from(mActivity).inflate(R.layout.nav_mostvisit_sites, null);
				final TextView item0 = (TextView) child.findViewById(R.id.layout_mostvisit_item0);
				item0.setText(getAddView());
				item0.setTextColor(getResources().getColor(R.color.wbs_title_color));
				item0.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mActivity,AddFavActivity.class);
						mFragment.startActivityForResult(i, RESULT_OK);
					}
				});
				addView(child);
			}else if(mostSites.size() ==8){
				NavOfDashed mNavOfDashed=new NavOfDashed(mActivity);
				addView(mNavOfDashed);
				View child=LayoutInflater.from(mActivity).inflate(R.layout.nav_mostvisit_sites, null);
				final TextView item0 = (TextView) child.findViewById(R.id.layout_mostvisit_item0);
				item0.setText(getAddView());
				item0.setTextColor(getResources().getColor(R.color.wbs_title_color));
				item0.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mActivity,AddFavActivity.class);
						mFragment.startActivityForResult(i, RESULT_OK);
					}
				});
				addView(child);
			}
			// Colors every divider collected so far, not only those of this build.
			if (vlines!=null&&vlines.size()>0) {
				for (View v:vlines) {
					v.setBackgroundColor(isNight?mActivity.getResources().getColor(R.color.website_title_line_night):mActivity.getResources().getColor(R.color.website_title_line));
				}
			}
		}
	}
	
	//添加删除常访问视图
	public void showDelContentView(List<NavSite> mostSites){
		// Same row layout as addContentView, but uses the delete layout. Each filled slot gets a
		// visible delete icon, and both the icon and the text delete the site.
		removeAllViews();//先清空所有views
		List<List<NavSite>> mSites=NavDataService.disposalData(mostSites,4);
		if (mSites!=null&&mSites.size()>0) {
			final int childCount=mSites.size();
			for (int i = 0; i < childCount; i++) {
				List<NavSite> sites=mSites.get(i);
				View child=LayoutInflater.from(mActivity).inflate(R.layout.nav_mostvisit_del_sites, null);
				View item0=child.findViewById(R.id.layout_mostvisit_item0);
				View item1=child.findViewById(R.id.layout_mostvisit_item1);
				View item2=child.findViewById(R.id.layout_mostvisit_item2);
				View item3=child.findViewById(R.id.layout_mostvisit_item3);
				btns=new ArrayList<View>();
				btns.add(item0);
				btns.add(item1);
				btns.add(item2);
				btns.add(item3);
				ImageView imageView0=(ImageView) child.findViewById(R.id.iv_mostvisit_item0);
				ImageView imageView1=(ImageView) child.findViewById(R.id.iv_mostvisit_item1);
				ImageView imageView2=(ImageView) child.findViewById(R.id.iv_mostvisit_item2);
				ImageView imageView3=(ImageView) child.findViewById(R.id.iv_mostvisit_item3);
				// Like btns, this is reset for each row and ends up holding only the last row's
				// icons.
				imageViews=new ArrayList<ImageView>();
				imageViews.add(imageView0);
				imageViews.add(imageView1);
				imageViews.add(imageView2);
				imageViews.add(imageView3);
				addView(child);
				if (sites!=null&&sites.size()>0) {
					int itemNum=Math.min(sites.size(), 4);
					for (int j = 0; j < itemNum; j++) {
						// The delete icons are shown only for occupied slots.
						imageViews.get(j).setVisibility(View.VISIBLE);
						View btn=btns.get(j);
						final NavSite webSiteItem = sites.get(j);
						imageViews.get(j).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Deletes by URL. Only a successful delete triggers the reload
								// message, so a failed delete leaves the grid unchanged.
								boolean b=BookmarkDao.deleteMostVisist(mActivity,webSiteItem.u);
								if (b) {
									delMostViewHandler.sendEmptyMessage(1);
								}
							}
						});
						// A tap on the text also deletes, and unlike the icon tap it records a
						// statistics event.
						btn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								boolean b=BookmarkDao.deleteMostVisist(mActivity,webSiteItem.u);
								if (b) {
									delMostViewHandler.sendEmptyMessage(1);
									 	Statistics.onEvent(mActivity, "deleteoften");
								}
							}
						});
						if (TextUtils.isEmpty(webSiteItem.t)) {
							webSiteItem.t = "未找到网页";
						}
						((TextView)btn).setText(webSiteItem.t);
						((TextView)btn).setTextColor(mActivity.getResources().getColor(R.color.wbs_default_text_color));
						btn.setBackgroundResource(R.drawable.nav_mostview_del_bg);
						btn.setTag(webSiteItem);
						btn.setTag(R.tag.website_nav_url, webSiteItem.u);
						btn.setTag(R.tag.website_nav_title, webSiteItem.t);	
						btn.setTag(R.tag.website_nav_wid, webSiteItem.id);
					}
				}
			}
		}
	}
	
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this view. What 1
	 * reloads the sites from storage and redraws in delete mode, but only once tagView has been
	 * set by a refresh call.
	 */
	Handler delMostViewHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				if (tagView!=null) {
					sites = BookmarkDao.getAllMostVisited(mActivity);
					refreshDelMostVisitView(mActivity, sites, false,tagView);
				}
			}
		}
	};
	
	/**
	 * Builds the add button label: a placeholder first character is covered by the add icon,
	 * followed by the text.
	 */
	private CharSequence getAddView() {
		final String text = " 添加";
		Drawable drawable = getResources().getDrawable(R.drawable.wbs_mostview_add);
		drawable.setBounds(0, 3, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The placeholder character exists only so the ImageSpan has a character to replace; span
		// range 0 to 1 covers exactly that character.
		SpannableString spannable = new SpannableString("a" + text);
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		spannable.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	
	/**
	 * Entry point for normal mode. It is the only method that stores the fragment, which the add
	 * buttons need in order to launch the add screen.
	 */
	public void refreshMostVisitView(Fragment mFragment,DaoHangActivity activity,List<NavSite> sites,boolean isNight,NavTitleView tagView){
		this.mFragment = mFragment;
		mActivity=activity;
		this.sites=sites;
		this.tagView=tagView;
		refreshMostVisit(sites, isNight, tagView);
	}
		
	/**
	 * Entry point for delete mode. isNight is accepted but not used, because the delete grid
	 * always uses the day colors.
	 */
	public void refreshDelMostVisitView(DaoHangActivity activity,List<NavSite> sites,boolean isNight,NavTitleView tagView){
		mActivity=activity;
		this.sites=sites;
		this.tagView=tagView;
		refreshMostDelVisit(sites, tagView);
	}
	
	//刷新常访问视图
	private void refreshMostVisit(List<NavSite> sites,boolean isNight,NavTitleView tagView){		
		// A null or empty list counts as no content. tagView is dereferenced when there is
		// content, so callers must pass a non-null title view.
		boolean isContains = sites == null || sites.size() == 0 ? false : true;
		if (isContains && WebNavUtil.isShowMostVisit(DaohangApplication.getApplication())) {
			// Shows the section and its title again if an earlier empty refresh hid them.
			if (tagView.getVisibility()==View.GONE) {
				tagView.setVisibility(View.VISIBLE);
				setVisibility(View.VISIBLE);
			}
			if (getChildCount()==0) {
				removeAllViews();
				addContentView(sites, isNight);
			}else {
				removeAllViews();
				addContentView(sites, isNight);
			}
		} else {
			// Hides the section only when it currently has children. An already-empty section
			// keeps its current visibility.
			if(getChildCount() !=0) {
				removeAllViews();
				setVisibility(View.GONE);
				if(tagView != null) {
					tagView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	//刷新删除常访问视图
	private void refreshMostDelVisit(List<NavSite> sites,NavTitleView tagView){
		boolean isContains = sites == null || sites.size() == 0 ? false : true;
		if (isContains && WebNavUtil.isShowMostVisit(DaohangApplication.getApplication())) {
			if (tagView.getVisibility()==View.GONE) {
				tagView.setVisibility(View.VISIBLE);
				setVisibility(View.VISIBLE);
			}
			if (getChildCount()==0) {
				removeAllViews();
				showDelContentView(sites);
			}else {
				removeAllViews();
				showDelContentView(sites);
			}
		} else {
			if(getChildCount() !=0) {
				removeAllViews();
				setVisibility(View.GONE);
				if(tagView != null) {
					tagView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	/**
	 * Recolors only the collected row dividers; button backgrounds change only on the next
	 * rebuild. mActivity must already be set.
	 */
	@Override
	public void setNightMode(Boolean isToNight) {
		if (vlines!=null&&vlines.size()>0) {
			for (View v:vlines) {
				v.setBackgroundColor(isToNight?mActivity.getResources().getColor(R.color.website_title_line_night):mActivity.getResources().getColor(R.color.website_title_line));
			}
		}
	}
}
