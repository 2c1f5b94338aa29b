/*
 * Builds a home navigation page out of cached and downloaded section data, with each section
 * shown, hidden or folded. Once the activity exists, the fragment shows a centred loading view and
 * starts a background thread. That thread reads the cached NavBean and messages DisplayHandler,
 * which calls displayUI on the main thread to build every section. The full build then starts a
 * network fetch. Its JSON is merged into the cached bean on another thread, redisplayed through
 * the same handler and saved. Which sections are open lives in openTags, loaded once here, toggled
 * by title clicks and written back through NavDataService.
 */
package com.syrilin.websitenav.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.syrilin.DaoHangActivity;
import com.syrilin.DaohangApplication;
import com.syrilin.R;
import com.syrilin.syncbookmark.BookmarkDao;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.websitenav.HomeScrollView;
import com.syrilin.websitenav.NavDataService;
import com.syrilin.websitenav.NavOfCommonTools;
import com.syrilin.websitenav.NavOfFunTime;
import com.syrilin.websitenav.NavOfHeadNews;
import com.syrilin.websitenav.NavOfMostVisitView;
import com.syrilin.websitenav.NavOfRecommendSites;
import com.syrilin.websitenav.NavOfSitesCollection;
import com.syrilin.websitenav.NavTitleView;
import com.syrilin.websitenav.WebNavUtil;
import com.syrilin.websitenav.model.NavBean;
import com.syrilin.websitenav.model.NavSite;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class HomeFragment extends Fragment {
	/**
	 * Static reference that is set to null when the fragment's view is destroyed.
	 */
	public static HomeFragment mHomeFragment;
	private View mParent;
	private DaoHangActivity mActivity;
	private LinearLayout layoutFootview;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}
	
	public HomeFragment(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment attaches the returned view to the container
		// itself.
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHomeFragment = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Everything below needs both the inflated view and the activity, which is why setup
        // happens here and not in onCreateView.
        mParent = getView();
		mActivity = (DaoHangActivity) getActivity();
		// The first-time flag decides when the background thread reads the most-visited list:
		// before reading the cached bean when false, after posting the display message when true.
		isFirst  = ApplicationUtils.getFirstTime(mActivity,PreferenceManager.getDefaultSharedPreferences(mActivity));
		handler = new DisplayHandler(this);
		scrollContent = (FrameLayout) mParent.findViewById(R.id.mainFrame);
		
		scrollView = (HomeScrollView) scrollContent.findViewById(R.id.scrollView);		
		// Hands the activity's static header layout to the scroll view.
		scrollView.setView(DaoHangActivity.mHeadLinearLayout);
      
		layoutFootview = (LinearLayout) scrollContent.findViewById(R.id.layout_footview);
		
		// Inflated without a parent so that the centred FrameLayout params can be given on
		// addView. displayUI removes it when it builds the page from cache.
		LoadingView =LayoutInflater.from(mActivity).inflate(R.layout.webview_loading, null);
		LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mParams.gravity = Gravity.CENTER;
		scrollContent.addView(
				LoadingView, mParams);
		
		
		// The open flags must be loaded before the first display, because displayUI indexes them
		// for each section.
		openTags = NavDataService.getNavOpenTag(mActivity);
		// A null content with what 0 selects the cached-data path of DisplayThread.
		startDisplayThread(null, 0);
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from request 222, the most-visited list is re-read, and the section is redrawn
		// only when the list is non-null.
		if (requestCode == 222) {
			List<NavSite> mSites = loadNewestOrRemoveMostVisitWebsiteType();
			if (mSites != null) {
				navMostVisit.refreshMostVisitView(this,
						mActivity, mSites, isNight, mostvisitTag);
			}
		}
	}
	
    /**
     * Last result of loadNewestOrRemoveMostVisitWebsiteType. displayUI hides the most-visited
     * section while this is null.
     */
    private List<NavSite> mostVisitSites = null;
    /**
     * Returns null when the most-visited setting is off, or when the DAO gives null or an empty
     * list, so an empty list never reaches the view. The result is also stored in mostVisitSites.
     */
    private List<NavSite> loadNewestOrRemoveMostVisitWebsiteType(){
		Boolean isShowMostvisit = WebNavUtil.isShowMostVisit(DaohangApplication.getApplication());
		if (isShowMostvisit) {
			List<NavSite> sites = BookmarkDao
					.getAllMostVisited(mActivity);
			if (sites != null && sites.size() > 0) {
				mostVisitSites = sites;
			} else {
				mostVisitSites = null;
			}

		}else{
			mostVisitSites = null;
		}
		return mostVisitSites;
    }
    
	/**
	 * Two modes: (null, 0) loads from the local cache, and (json, 1) merges a network response.
	 */
	private void startDisplayThread(String content, int what) {
		new DisplayThread(content, what).start();
	}

	public boolean isNight;
	public boolean isFirst = false;
	public HomeScrollView scrollView;
	private NavOfRecommendSites recommendSitesLayout;

	private NavOfHeadNews navOfHeadNews;
	private NavOfFunTime navOfNovelFun;
	private NavOfSitesCollection navSitesCollection;
	private NavOfCommonTools navOfCommonTools;

	private FrameLayout scrollContent;
	private DisplayHandler handler;
	private NavBean navBean;
	private NavBean localNavBean;
	/**
	 * Per-section open flags, with index 0 for head news, 1 for fun time, 2 for sites and 3 for
	 * common tools. The value 1 means open, and any other value is treated as closed.
	 */
	private int[] openTags;
	/**
	 * While true, the display thread still loads data but does not message the handler.
	 */
	private boolean quited = false;
	
	private NavTitleView mostvisitTag;
    private NavOfMostVisitView navMostVisit;
	private NavTitleView headnewsTag;
	private NavTitleView novelfunTag;
	private NavTitleView sitesTag;
	private NavTitleView toolsTag;
	private View LoadingView;

	/**
	 * Does nothing when no network is available. A successful non-null response starts a what-1
	 * DisplayThread, so JSON parsing and merging run off the callback.
	 */
	private synchronized void startSynNetDataThread(){
		if(ApplicationUtils.isNetworkAvailable(false)){
			NavDataService.getNavDataFromNet(mActivity,
					new AsyncHttpResponseHandler(NavBean.class) {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(String content) {
							if (content != null) {
								startDisplayThread(content, 1);// 在线更新版本要归并到DisplayHandler中处理
							}
							super.onSuccess(content);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

					});
		}
	}
	
	private class DisplayThread extends Thread{
		private String content;
		private int what;
		DisplayThread(String content, int what){
			this.content = content;
			this.what = what;
		}
		
		
		@Override
		public void run() {
			// Cached path: the bean is read, and if any of its six parts is null the "navsite"
			// preferences are cleared. The bean read is still kept and displayed, and displayUI
			// hides its null sections.
			if (what == 0) {
				try {
					if(!isFirst){
						loadNewestOrRemoveMostVisitWebsiteType();
					}
					navBean = NavDataService.getNavBeanFromLocal(mActivity);
					if (navBean.recommendPic == null
							|| navBean.recommend == null
							|| navBean.headNews == null
							|| navBean.funTime == null
							|| navBean.sites == null
							|| navBean.commonTools == null) {
						SharedPreferences sp = mActivity
								.getSharedPreferences("navsite", 0);
						sp.edit().clear().commit();
					}
				} catch (Exception e) {
					try {
						navBean = NavDataService.getNavBeanFromLocal(mActivity);
						if (navBean.recommendPic == null
								|| navBean.recommend == null
								|| navBean.headNews == null
								|| navBean.funTime == null
								|| navBean.sites == null
								|| navBean.commonTools == null) {
							SharedPreferences sp = mActivity
									.getSharedPreferences("navsite", 0);
							sp.edit().clear().commit();
						}
					} catch (Exception ee) {
						SharedPreferences sp = mActivity.getSharedPreferences(
								"navsite", 0);
						sp.edit().clear().commit();
						e.printStackTrace();
					}

					e.printStackTrace();
				}
				// The message is sent whether or not loading succeeded. If navBean ends up null,
				// displayUI does nothing.
				if (!quited)
					handler.sendEmptyMessage(what);
				if (isFirst) {
					loadNewestOrRemoveMostVisitWebsiteType();
				}
			} else if (what == 1) {
				// Network path: a parse failure leaves tempNavBean null and the response is
				// dropped.
				NavBean tempNavBean = null;
				if (content != null) {
					try {
						tempNavBean = JSON.parseObject(content, NavBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (tempNavBean != null) {
						// The handler normally sets localNavBean to the displayed cached bean. The
						// local read here covers the case where it has not been set yet.
						if (localNavBean == null) {
							localNavBean = NavDataService.getNavBeanFromLocal(mActivity);
						}
						if (localNavBean != null) {
							// Only non-null parts overwrite the local copy, and sites is never
							// taken from the response. For example, JSON carrying only headNews
							// replaces head news and keeps the other five parts from the cache.
							if (tempNavBean.recommend != null)
								localNavBean.recommend = tempNavBean.recommend;
							if (tempNavBean.recommendPic != null)
								localNavBean.recommendPic = tempNavBean.recommendPic;
							if (tempNavBean.headNews != null)
								localNavBean.headNews = tempNavBean.headNews;
							if (tempNavBean.funTime != null)
								localNavBean.funTime = tempNavBean.funTime;
							if (tempNavBean.commonTools != null)
								localNavBean.commonTools = tempNavBean.commonTools;
							// navBean is repointed at the merged object so the handler's displayUI
							// call sees the merged data.
							navBean = localNavBean;
							if (!quited)
								handler.sendEmptyMessage(what);
							// What gets persisted is the merged bean, and it is written after the
							// UI message is queued.
							NavDataService.setJavaObj2JsonLocal(mActivity, localNavBean);
						}
					}
				}
			}
		}
		
	}


	/**
	 * Created in onActivityCreated on the main thread, so with the no-argument Handler constructor
	 * its messages run on that thread's looper. That is what lets the background threads trigger
	 * view changes.
	 */
	private static class DisplayHandler extends Handler {
		HomeFragment activity;

		public DisplayHandler(HomeFragment at) {
			activity = at;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// After a cached display, the shown bean becomes the base that later network
				// merges modify.
				activity.localNavBean = activity.navBean;
				activity.displayUI(activity.navBean, msg.what);
			} else if (msg.what == 1) {
				activity.displayUI(activity.navBean, msg.what);
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * A null bean is ignored. With what 0 the whole page is built: recommend, most visited and
	 * head news right away, the remaining sections in a runnable posted to the scroll view's
	 * queue. Any other what only refreshes the sections whose data is non-null.
	 */
	private synchronized void displayUI(final NavBean navBean, int what) {

		if (navBean != null) {
			if (what == 0) {
				
				// 推荐
				if (LoadingView != null) {
					scrollContent.removeView(LoadingView);
				}

				recommendSitesLayout = (NavOfRecommendSites) scrollContent.findViewById(R.id.layout_nav_recommend_sites);
				// Recommend is shown only when both its list and its pictures are present;
				// otherwise the layout's own visibility is left unchanged.
				if (navBean.recommend != null && navBean.recommendPic != null) {
					recommendSitesLayout.setVisibility(View.VISIBLE);
					recommendSitesLayout.showContentView(mActivity,navBean.recommendPic,navBean.recommend);
				}
				
				//最常访问
				mostvisitTag = (NavTitleView) scrollContent.findViewById(R.id.nav_tag_mostvisit);
				navMostVisit = (NavOfMostVisitView) scrollContent.findViewById(R.id.layout_nav_mostvisit);
				if (mostVisitSites == null) {
					mostvisitTag.setVisibility(View.GONE);
					navMostVisit.setVisibility(View.GONE);
				}else{
					mostvisitTag.setVisibility(View.VISIBLE);
					navMostVisit.setVisibility(View.VISIBLE);
					mostvisitTag.initView(R.drawable.wbs_title_mostvisit_icon,
			 	        			R.string.wbs_title_mostvisit);
					navMostVisit.setNavTitleView(mostvisitTag);
					navMostVisit.refreshMostVisitView(this, mActivity,
							mostVisitSites, isNight,mostvisitTag);
				}
				
				headnewsTag = (NavTitleView) scrollContent.findViewById(R.id.nav_tag_headnews);
				navOfHeadNews = (NavOfHeadNews) scrollContent.findViewById(R.id.layout_nav_headnews);
				if (navBean.headNews == null) {
					headnewsTag.closeAllowIcon();
					headnewsTag.setVisibility(View.GONE);
					navOfHeadNews.setVisibility(View.GONE);
				}else{
					headnewsTag.setVisibility(View.VISIBLE);
					headnewsTag.initView(R.drawable.wbs_title_news_icon, R.string.wbs_title_news,isNight);
					// Head news content is always filled, even when folded, whereas the later
					// sections are filled only when open. Folded ones are filled on their first
					// opening by StickyClickListener.
					if(openTags != null&& openTags.length > 0)
						navOfHeadNews.setVisibility(openTags[0] == 1? View.VISIBLE:View.GONE);
					if(openTags[0] == 1)
						headnewsTag.openAllowIcon();
					else
						headnewsTag.closeAllowIcon();
					headnewsTag.setOnClickListener(new StickyClickListener(navOfHeadNews));
					navOfHeadNews.showContentView(mActivity,navBean.headNews,isNight);
				}
				
				// This runs after the work already queued on the main thread, and everything
				// below, including the network fetch, happens inside it.
				scrollView.post(new Runnable() {					
					@Override
					public void run() {
						novelfunTag = (NavTitleView) scrollContent.findViewById(R.id.nav_tag_novelfun);
						navOfNovelFun = (NavOfFunTime) scrollContent.findViewById(R.id.layout_nav_novelfun);
						if (navBean.funTime == null) {
							novelfunTag.setVisibility(View.GONE);
							navOfNovelFun.setVisibility(View.GONE);
						}else{
							novelfunTag.setVisibility(View.VISIBLE);
							novelfunTag.initView(R.drawable.wbs_title_novel_icon, R.string.wbs_title_novelfun,isNight);
							if(navOfNovelFun != null && openTags.length > 1)
							navOfNovelFun.setVisibility(openTags[1] == 1? View.VISIBLE:View.GONE);
							// For example, openTags[1] == 0 leaves the section hidden with a
							// closed arrow and empty content until its title is clicked.
							if(openTags[1] == 1){
								novelfunTag.openAllowIcon();
								navOfNovelFun.showContentView(mActivity,navBean.funTime,isNight);
							}
							else
								novelfunTag.closeAllowIcon();
							novelfunTag.setOnClickListener(new StickyClickListener(navOfNovelFun));
						}
						
						sitesTag = (NavTitleView) scrollContent.findViewById(R.id.nav_tag_sites);
						navSitesCollection = (NavOfSitesCollection) scrollContent.findViewById(R.id.layout_nav_sites_collection);
						if (navBean.sites == null) {
							sitesTag.closeAllowIcon();
							sitesTag.setVisibility(View.GONE);
							navSitesCollection.setVisibility(View.GONE);
						}else{
							sitesTag.setVisibility(View.VISIBLE);
							sitesTag.initView(R.drawable.wbs_title_nav_icon, R.string.nav_sites_tag,isNight);
							if(navSitesCollection != null &&openTags.length > 2)
							navSitesCollection.setVisibility(openTags[2] == 1? View.VISIBLE:View.GONE);
							if(openTags[2] == 1){
								sitesTag.openAllowIcon();
								navSitesCollection.showContentView(mActivity,navBean.sites,isNight);
							}
							else{
								sitesTag.closeAllowIcon();
							}
							sitesTag.setOnClickListener(new StickyClickListener(navSitesCollection));
						}
						
		                toolsTag = (NavTitleView) scrollContent.findViewById(R.id.nav_tag_tools);
						navOfCommonTools = (NavOfCommonTools) scrollContent.findViewById(R.id.layout_nav_prediction);
						if (navBean.commonTools == null) {
							toolsTag.closeAllowIcon();
							toolsTag.setVisibility(View.GONE);
							navOfCommonTools.setVisibility(View.GONE);
						}else{
							toolsTag.setVisibility(View.VISIBLE);
							toolsTag.initView(R.drawable.wbs_title_tools_icon, R.string.nav_tools_tag,isNight);
							if(navOfCommonTools != null && openTags.length > 3)
							navOfCommonTools.setVisibility(openTags[3] == 1? View.VISIBLE:View.GONE);
							if(openTags[3] == 1){
								toolsTag.openAllowIcon();
								navOfCommonTools.showContentView(mActivity,navBean.commonTools,isNight);
							}
							else{
								toolsTag.closeAllowIcon();
							}
							toolsTag.setOnClickListener(new StickyClickListener(navOfCommonTools));
						}
						layoutFootview.setVisibility(View.VISIBLE);
							
						// The network fetch starts only here, so a refresh happens only after a
						// full build from a non-null cached bean.
						startSynNetDataThread();

						// Clearing the first-time flag makes later creations read the most-visited
						// list before the cached bean.
						ApplicationUtils.setFirstTime(mActivity, false);

					}
				});

			
			} else {
				// Each view is looked up again if the full build has not yet assigned its field,
				// for example when the posted runnable has not run.
				if (navBean.recommend != null) {
					if (recommendSitesLayout == null)
						recommendSitesLayout = (NavOfRecommendSites) scrollContent.findViewById(R.id.layout_nav_recommend_sites);
					recommendSitesLayout.updateContentView(mActivity,navBean.recommendPic,navBean.recommend);
				}
				if (navBean.headNews != null) {
					if (navOfHeadNews == null)
						navOfHeadNews = (NavOfHeadNews) scrollContent.findViewById(R.id.layout_nav_headnews);
					navOfHeadNews.showContentView(mActivity,navBean.headNews,isNight);
				}
				if (navBean.funTime != null) {
					if (navOfNovelFun == null)
						navOfNovelFun = (NavOfFunTime) scrollContent.findViewById(R.id.layout_nav_novelfun);
					navOfNovelFun.showContentView(mActivity,navBean.funTime,isNight);
				}
				// sites is never merged from the network, so this redraws the cached site
				// collection.
				if (navBean.sites != null) {
					if (navSitesCollection == null)
						navSitesCollection = (NavOfSitesCollection) scrollContent.findViewById(R.id.layout_nav_sites_collection);
					navSitesCollection.showContentView(mActivity,navBean.sites,isNight);
				}
				if (navBean.commonTools != null) {
					if (navOfCommonTools == null)
						navOfCommonTools = (NavOfCommonTools) scrollContent.findViewById(R.id.layout_nav_prediction);
					navOfCommonTools.showContentView(mActivity,navBean.commonTools,isNight);
				}
			}
		}

	}

	/**
	 * Toggles one section through its title. Opening sets the arrow, then, on the scroll view's
	 * queue, fills empty content, marks the flag 1, shows the content and saves the flags. Closing
	 * hides the content at once, marks the flag 0 and saves.
	 */
	protected class StickyClickListener implements View.OnClickListener {
		View mContent;
		int locationY = 0;
		StickyClickListener(View content){
			mContent = content;
		}

		@Override
		public void onClick(final View v) {
			int[] location = new int[2];
			v.getLocationInWindow(location);
				locationY = location[1];
				scrollView.getLocationInWindow(location);
			// Night mode is applied only when the content is GONE or VISIBLE, so an INVISIBLE
			// section skips it.
			if (v instanceof NavTitleView){
						if(mContent.getVisibility() == View.GONE){
							((NavTitleView)v).setNightMode(isNight);
						}else if(mContent.getVisibility() == View.VISIBLE){
							((NavTitleView)v).setNightMode(isNight);
						}
				if (mContent.getVisibility() == View.GONE) {
					((NavTitleView)v).openAllowIcon();
					boolean isNeedRefresh = (((LinearLayout)mContent).getChildCount() == 0);
					if(v instanceof NavTitleView){
						isNeedRefresh = true;
					}
					 scrollView.post(new Runnable() {					
						@Override
						public void run() {
							// The content's type picks the openTags index, matching the order used
							// in displayUI, and content is filled only if it has no children yet.
							if(mContent instanceof NavOfHeadNews){
								if(openTags != null&& openTags.length > 0)
								openTags[0] = 1;
								if(navOfHeadNews.getChildCount() == 0){
									navOfHeadNews.showContentView(mActivity,navBean.headNews,isNight);
								}
							}else if(mContent instanceof NavOfFunTime){
								if(openTags != null&& openTags.length > 1)
								openTags[1] = 1;
								if(navOfNovelFun.getChildCount() == 0)
								navOfNovelFun.showContentView(mActivity,navBean.funTime,isNight);
							}else if(mContent instanceof NavOfSitesCollection){
								if(openTags != null&& openTags.length > 2)
								openTags[2] = 1;
								if(navSitesCollection.getChildCount() == 0)
								navSitesCollection.showContentView(mActivity,navBean.sites,isNight);
							}else if(mContent instanceof NavOfCommonTools){
								if(openTags != null&& openTags.length > 3)
								openTags[3] = 1;
								if(navOfCommonTools.getChildCount() == 0)
								navOfCommonTools.showContentView(mActivity,navBean.commonTools,isNight);
							}
							
							// Made visible only after filling, so the section appears with its
							// content already added.
							mContent.setVisibility(View.VISIBLE);
							if(openTags != null && openTags.length > 0)
							NavDataService.setNavOpenTag(mActivity,openTags);
						}
					}); 
				} else {
					((NavTitleView)v).closeAllowIcon();
					// Closing keeps the children, so reopening skips the fill because the child
					// count is non-zero.
					mContent.setVisibility(View.GONE);
					if(mContent instanceof NavOfHeadNews){
						if(openTags != null && openTags.length > 0)
						openTags[0] = 0;
					}else if(mContent instanceof NavOfFunTime){
						if(openTags != null&& openTags.length > 1)
						openTags[1] = 0;
					}else if(mContent instanceof NavOfSitesCollection){
						if(openTags != null&& openTags.length > 2)
						openTags[2] = 0;
					}else if(mContent instanceof NavOfCommonTools){
						if(openTags != null&& openTags.length > 3)
						openTags[3] = 0;
					}
					// The flags are saved only when the array is non-null and non-empty.
					if(openTags != null && openTags.length > 0)
					NavDataService.setNavOpenTag(mActivity,openTags);
				}
			} 
		}
	};
	
	public static final String ACTION_RESTART = "--restart--";
}
