/*
 * A fragment that shows one category's news feed in a pull-to-refresh list, keeps it current from
 * a remote endpoint and caches the last good reply per category. onCreate reads the category and
 * builds the adapter, onCreateView inflates the root and footer, and initViews wires every
 * listener; the views must exist before any request or response touches them. When the page
 * becomes visible, loadInitialData first renders the cached JSON (or a built-in default) and then
 * calls requestNews. requestNews picks its parameters from loadMode, and handleResponse merges the
 * reply into newsList by that same mode. The fields loadMode, requesting, hasMore and newsList are
 * shared by the pull, scroll and network callbacks.
 */
package com.syrilin.module.news.child;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrilin.BaseFragment;
import com.syrilin.Constants;
import com.syrilin.R;
import com.syrilin.common.utils.ToastUtils;
import com.syrilin.common.http.HttpClient;
import com.syrilin.common.http.JsonResponseHandler;
import com.syrilin.common.http.RequestParams;
import com.syrilin.module.news.model.NewsData;
import com.syrilin.module.news.model.NewsEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The lint check is suppressed because the only constructor takes the Activity instead of being a
 * no-argument one.
 */
@SuppressLint("ValidFragment")
public class NewsMainFChild extends BaseFragment {
	/**
	 * Set in onCreateView; setUserVisibleHint and refreshIfVisible check it for null so they do
	 * nothing before the view exists.
	 */
	private View rootView;

	
	/**
	 * Built in onCreate. Each merge hands newsList to it through setData.
	 */
	public NewsAdapter adapter;
	/**
	 * The single backing list for the adapter. DF replaces it, UP prepends to it or replaces it,
	 * and DOWN appends to it. Its first and last ids are the cursors that UP and DOWN requests
	 * send.
	 */
	private ArrayList<NewsData> newsList = new ArrayList<NewsData>();
	/**
	 * Read from the "id" argument, defaulting to 0. It is sent as the "type" request parameter
	 * and, as a string, is the SharedPreferences key under which this category's reply is cached.
	 */
	int categoryId;
    /**
     * Assigned in the constructor and again in onAttach. It supplies the preferences, toasts,
     * colours and the local broadcast.
     */
    Activity activity;

    PullToRefreshListView pullRefreshListView;
    ListView listView;
    /**
     * A banner at the top of the page that showNotify slides in and out to report refresh results.
     */
    FrameLayout notifyView;
    private TextView notifyViewText;
    /**
     * Shown instead of the list when there is nothing to display; tapping it starts a refresh.
     */
    RelativeLayout emptyView;
    TextView emptyViewText;
    ProgressBar loadingView;

    /**
     * Read only in onResume, where it allows the one-time initial load.
     */
    private boolean pendingLoad;
    /**
     * Inflated in onCreateView. handleResponse detaches it at the start of every reply and
     * re-attaches it only when the server reports more items.
     */
    View footerView;
    private LinearLayout footerLayout;
    private TextView footerLoadingText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
	public boolean nightMode;
	
	/**
	 * Set at the end of initViews so that refreshIfVisible does not wire the listeners a second
	 * time.
	 */
	private boolean viewsInitialized = false;
    public NewsMainFChild(Activity activity) {
    	this.activity=activity;
    }
    
	/**
	 * Resets loadMode to DF, so the next request is a full category load. It must run before
	 * requestNews or handleResponse, because both dereference the views found here.
	 */
	private void initViews(View rootView){
		loadMode = DF;
		notifyView=(FrameLayout) rootView.findViewById(R.id.notify_view);
		notifyViewText=(TextView) rootView.findViewById(R.id.notify_view_text);
		pullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.news_pulltorefreshlistview);
		listView = pullRefreshListView.getRefreshableView();
		emptyView=(RelativeLayout) rootView.findViewById(R.id.news_emptyview);
		emptyView.setVisibility(View.GONE);
		emptyViewText=(TextView) rootView.findViewById(R.id.news_emptyview_tv);
		emptyView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Taps are ignored while a request is in flight. Otherwise the refresh started
				// below would only hit the requesting guard in requestNews.
				if(requesting){
					return;
				}
				pullRefreshListView.setRefreshing(true);
			}
		});
		loadingView=(ProgressBar) rootView.findViewById(R.id.news_loadingview);
		// Posted so that it runs after layout, when the banner has a measured height. Fixing that
		// height in its layout params before hiding it lets showNotify slide the banner by its
		// full height later.
		pullRefreshListView.post(new Runnable() {
			@Override
			public void run() {
				notifyView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, notifyView.getHeight()));
				notifyView.setVisibility(View.GONE);
			}
		});
		pullRefreshListView.setOnRefreshListener(refreshListener);
		pullRefreshListView.setOnPullEventListener(pullEventListener);
		pullRefreshListView.setOnLastItemVisibleListener(lastItemListener);
		// Stops the user from scrolling the list while the refresh header is showing.
		pullRefreshListView.setScrollingWhileRefreshingEnabled(false);
		pullRefreshListView.setOnScrollListener(scrollListener);
		pullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position counts the list's header rows, so the item is looked up
				// through the row id cast to an index instead.
				NewsData newsData = (NewsData) adapter.getItem((int)id);
				String url = newsData.getU();
				Intent intent = new Intent();
				// Sent through LocalBroadcastManager, so only receivers registered in this app
				// process get the article url.
				intent.setAction(Constants.ACTION_EDITNAV);
				intent.putExtra("url", url);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			}
		});
		viewsInitialized = true;
	}

//--------- 加载Json、刷新页面、回调界面显示相关 ---------	
    private void showNewsJson(String json){
    	// Renders cached or built-in JSON at startup. Unlike handleResponse, it ignores stat and
    	// next and leaves hasMore and the footer untouched.
    	if(json != null && !TextUtils.isEmpty(json)){
    		NewsEntity newsEntity = null;
    		try{
    			newsEntity = JSON.parseObject(json, NewsEntity.class);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		// A parse failure or an empty data list returns here with the current list and views
    		// unchanged.
    		if(newsEntity == null || newsEntity.getData() == null || newsEntity.getData().size() == 0) return;
			newsList.clear();
			newsList.addAll(newsEntity.getData());
	        adapter.setData(newsList);
	        adapter.notifyDataSetChanged();
	        setVisibilities(true, false, false);
    	}
    }
    /**
     * Each flag maps to VISIBLE or GONE independently. Callers use three combinations: list only,
     * empty view only, or spinner only.
     */
    private void setVisibilities(boolean showlistView, boolean showemptyView, boolean showloadingView){
    	if(showlistView){
    		pullRefreshListView.setVisibility(View.VISIBLE);
    	}else{
    		pullRefreshListView.setVisibility(View.GONE);
    	}
    	if(showemptyView){
    		emptyView.setVisibility(View.VISIBLE);
    	}else{
    		emptyView.setVisibility(View.GONE);
    	}
    	if(showloadingView){
    		loadingView.setVisibility(View.VISIBLE);
    	}else{
    		loadingView.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Acts as a one-banner-at-a-time lock. A showNotify call made while it is false is dropped
     * rather than queued, and the lock is released only when the slide-out animation ends.
     */
    boolean notifyEnabled=true;
	// 显示信息刷新情况
	private void showNotify(String notice) {
        if (notifyEnabled) {
        	notifyEnabled=false;
			notifyViewText.setText(notice);
			notifyView.setVisibility(View.VISIBLE);
			
			// Slides in from one banner height above its resting place. Timeline: the slide-in
			// runs from 0 to 500 ms, the banner sits still until the delayed slide-out starts at
			// 1000 ms, and it is gone at 1500 ms.
			TranslateAnimation inAnim=new TranslateAnimation(0, 0, -notifyView.getHeight(), 0);
			inAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			inAnim.setDuration(500);
			notifyView.startAnimation(inAnim);
			// 一秒后收起提示
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					TranslateAnimation outAnim=new TranslateAnimation(0, 0, 0,-notifyView.getHeight());
					outAnim.setInterpolator(new AccelerateDecelerateInterpolator());
					outAnim.setDuration(500);
					outAnim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// A TranslateAnimation does not move the view permanently, so the
							// banner must be hidden here or it would snap back into view when the
							// animation ends.
							notifyView.setVisibility(View.GONE);
							notifyEnabled=true;
						}
					});
					notifyView.startAnimation(outAnim);
				}
			}, 1000);
		}
	}
//--------- 网络请求交互、加载回调相关 ---------
	// 加载mode，DF=默认，UP=下拉取新，DOWN=上拉取旧
	int loadMode = DF;
	/**
	 * loadMode starts at DF and is set to DF by initViews, to UP by onPullDownToRefresh and to
	 * DOWN by onPullUpToRefresh. Nothing else resets it, so later calls to requestNews reuse
	 * whatever mode was set last.
	 */
	public static final int DF = 0;// from default：默认进行
	public static final int UP = 1;// from下拉刷新更新部分：下拉之后更新新增的部分
	public static final int DOWN = 2;// from上拉刷新加载部分：后拉之后加载剩余部分

	/**
	 * Returns true only when the reply parses, has stat 1 and carries at least one item. The
	 * success callback uses that result to decide whether to overwrite the cache with the raw
	 * reply.
	 */
	final boolean handleResponse(final String response) {
		boolean isdatanull=true;
		// The footer is always detached first; each branch below re-adds it only when the server
		// sets next to 1.
		listView.removeFooterView(footerView);
		if ( loadMode == DF) {// 默认进行的确进入这里
			if(response!=null && !TextUtils.isEmpty(response)){
				// 解析更新
				NewsEntity newsEntity = null;
				try {
					newsEntity = JSON.parseObject(response, NewsEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// In DF mode, a bad or empty reply hides the list even if cached items were on
				// screen. The page switches to the tap-to-refresh empty view and further paging is
				// turned off.
				if(newsEntity==null || newsEntity.getStat()!=1 || newsEntity.getData()==null || newsEntity.getData().size()==0){
					emptyViewText.setText(R.string.nodata_clicktorefresh);
					setVisibilities(false, true, false);
					hasMore=false;
				}else{
					setVisibilities(true, false, false);
					newsList.clear();
					newsList.addAll(newsEntity.getData());
					adapter.setData(newsList);
					adapter.notifyDataSetChanged();
					if (newsEntity.getNext() == 1) {// true -1.加入footer;2.hasMore=true;
						hasMore=true;
						// The footer is added only when the list already holds exactly one footer.
						// After it is added the count becomes 2, so the same footer is never added
						// twice.
						if(listView.getFooterViewsCount()==1){
							listView.addFooterView(footerView, null, false);
						}
					}else{// false -hasMore=false
						hasMore=false;
					}
					lastUpdateTime=System.currentTimeMillis();
					isdatanull=false;
				}
			}else{// 无返回数据
				emptyViewText.setText(R.string.nodata_clicktorefresh);
				setVisibilities(false, true, false);
				hasMore=false;
			}
		} else if (loadMode == UP) {// 下拉取新走这里
			// In UP mode the list stays visible whatever comes back, because items are normally
			// already shown.
			setVisibilities(true, false, false);
			if(response!=null && !TextUtils.isEmpty(response)){
				// 解析更新
				NewsEntity newsEntity = null;
				try {
					newsEntity = JSON.parseObject(response, NewsEntity.class);
				} catch (Exception e) {
				}
				
				// 新闻条数返回为0或无效 - 无更新
				if(newsEntity==null || newsEntity.getStat()!=1 || newsEntity.getData()==null || newsEntity.getData().size()==0){
					// "Nothing newer" still leaves paging for older items enabled. The banner text
					// needs getString, which requires the fragment to be attached, so an empty
					// string is shown otherwise.
					hasMore=true;
					showNotify(isAdded()?getString(R.string.isnewest):"");
				}else{// 有更新
					// 刷新数据
					if(newsEntity.getData().size()==20){//有20条新数据替换老数据
						newsList.clear();
						newsList.addAll(newsEntity.getData());
						adapter.setData(newsList);
						adapter.notifyDataSetChanged();
					}else{//新数据添加到前面
						newsList.addAll(0, newsEntity.getData());
						adapter.setData(newsList);
						adapter.notifyDataSetChanged();
					}
					// 如果 hasMore=true 要加入FooterView
					if (newsEntity.getNext() == 1) {// true -1.加入footer;2.hasMore=true;
						hasMore=true;
						if(listView.getFooterViewsCount()==1){
							listView.addFooterView(footerView, null, false);
						}
					}else{// false -hasMore=false
						hasMore=false;
					}
					lastUpdateTime=System.currentTimeMillis();
					// The update pattern is filled with the number of items received, for example
					// 5.
					showNotify(isAdded()?String.format(getString(R.string.ss_pattern_update), newsEntity.getData().size()):"");
					isdatanull=false;
				}
			}else{// 无返回 - 网络错误
				// An empty reply counts as a network error. hasMore is set to true so that
				// scrolling or pulling up can try again.
				ToastUtils.show(activity, R.string.base_net_error);
				hasMore=true;
			}
		} else if (loadMode == DOWN) {// 上拉取旧走这里
			// 新闻条数返回为0或无效 - 无新内容
			setVisibilities(true, false, false);
			if(response!=null && !TextUtils.isEmpty(response)){
				// 解析更新
				NewsEntity newsEntity = null;
				try {
					newsEntity = JSON.parseObject(response, NewsEntity.class);
				} catch (Exception e) {
				}
				// No older items turns hasMore off, which stops both the scroll trigger and
				// onPullUpToRefresh from requesting again.
				if(newsEntity==null || newsEntity.getStat()!=1 || newsEntity.getData()==null || newsEntity.getData().size()==0){
					hasMore=false;
					showNotify(isAdded()?getString(R.string.isoldest):"");
				}else{// 有旧内容，追加到后面
					newsList.addAll(newsEntity.getData());
					adapter.setData(newsList);
					adapter.notifyDataSetChanged();
					// Only the next==1 case writes hasMore here; otherwise hasMore keeps whatever
					// value it had before the request.
					if (newsEntity.getNext() == 1) {// true -1.加入footer;2.hasMore=true;
						hasMore=true;
						if(listView.getFooterViewsCount()==1){
							listView.addFooterView(footerView, null, false);
						}
					}
					lastUpdateTime=System.currentTimeMillis();
					isdatanull=false;
				}
			}else{// null网络错误
				ToastUtils.show(activity, R.string.base_net_error);
				hasMore=true;// 维持true
			}
		}
		return !isdatanull;
	}
	
	/**
	 * A public entry point for the host. It wires the views if that has not happened yet, fetches
	 * when there is nothing to show, and otherwise just redraws.
	 */
	public void refreshIfVisible(){
		if (getUserVisibleHint() && rootView != null) {
		    if (!viewsInitialized) {
		    	initViews(rootView);
		    }
		    if (adapter == null || newsList == null || newsList.size() == 0) {
		    	requestNews();
		    } else {
		        adapter.notifyDataSetChanged();
		    }
		}
	}
	
	/**
	 * Once true, DF requests skip the full-screen spinner, because cached, default or fetched
	 * items are already on screen.
	 */
	boolean cacheLoaded = false;
	/**
	 * Allows only one request in flight. It is set just before dispatch and cleared in both the
	 * success and the failure callback.
	 */
	boolean requesting = false;
	final void requestNews() {
		if(requesting) return;// 请求进行中时不重复请求
		
		RequestParams param = new RequestParams();
		

		if (loadMode == DF) {
	    	param = new RequestParams();
	    	param.put("type", categoryId+"");
	    	if (!cacheLoaded) {
				setVisibilities(false, false, true);
			}
		}else if(loadMode == UP) {
			param = new RequestParams();
			// nt "0" asks for newer items after the first item's id, and nt "1" asks for older
			// items before the last item's id. Both rely on newsList holding at least one entry,
			// since get on an empty ArrayList throws IndexOutOfBoundsException.
			param.put("nt", "0");//  取新
			if(newsList.get(0) != null){
				param.put("id", ""+newsList.get(0).getId());
			}
			param.put("type", categoryId+"");
			setVisibilities(true, false, false);
		}else if(loadMode == DOWN) {
			param = new RequestParams();
			param.put("nt", "1");//  取旧
			if(newsList.get(newsList.size() - 1) != null){
				param.put("id", ""+newsList.get(newsList.size() - 1).getId());
			}
			param.put("type", categoryId+"");
			setVisibilities(true, false, false);
		}
		// Set before the call is made, so taps, pulls and scroll triggers that arrive while it is
		// pending return early in requestNews.
		requesting=true;
		// The handler also parses a NewsEntity, but handleResponse re-parses the raw response
		// string itself.
		HttpClient.getInstance().request(
				"http://api.example/app/get_app_news.php",
				param,
				new JsonResponseHandler<NewsEntity>(NewsEntity.class){
					@Override
					public void onSuccess(int statusCode, String response, NewsEntity resultEntity) {
						// cacheLoaded becomes true even if the reply turns out to be empty. The
						// cache is written only on real data, so a bad reply never overwrites the
						// last good one, and onRefreshComplete always ends the pull indicator.
						requesting=false;
						cacheLoaded=true;
						boolean isSuccess = handleResponse(response);
						if(isSuccess) {
							// 成功的数据缓存起来，下次先显示
							prefs = activity.getSharedPreferences("news", Activity.MODE_PRIVATE);
							prefsEditor = prefs.edit();
							prefsEditor.putString("" + categoryId, response.trim()).commit();
						}
						pullRefreshListView.onRefreshComplete();
					}
					@Override
					public void onFailure(int statusCode, String response, Throwable throwable) {
						// Existing items stay visible after a failure; otherwise the empty view
						// appears. Its text depends on the status: 500 to 599 gives the
						// service-error text, and any other code, such as 404 or 0, gives the
						// network-error text.
						requesting=false;
						pullRefreshListView.onRefreshComplete();
						setVisibilities(!newsList.isEmpty(), newsList.isEmpty(), false);
						if (statusCode >= 500 && statusCode < 600) {
							emptyViewText.setText(R.string.base_service_errortap);
						} else {
							emptyViewText.setText(R.string.base_net_error_tap_load);
						}
					}
				});
	}

	/**
	 * Reports RESET before initViews has found the list, which lets lastItemListener treat that
	 * case as idle.
	 */
	public State getRefreshState() {
		return pullRefreshListView!=null?pullRefreshListView.getState():State.RESET;
	}

	public void setNightFlag(boolean night) {
		nightMode=night;
	}

	// 上下刷新相关 -1、监听事件
	private OnPullEventListener<ListView> pullEventListener = new OnPullEventListener<ListView>() {
		// When a pull from the top reaches the release point, the footer is made interactive but
		// its loading row is hidden, so no loading text shows at the bottom during a top refresh.
		@Override
		public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
			if (direction == Mode.PULL_FROM_START) {
				if (state == State.RELEASE_TO_REFRESH) {
					footerView.setVisibility(View.VISIBLE);
					footerView.setClickable(true);
					footerView.setEnabled(true);
					
					footerLayout.setVisibility(View.GONE);
				}
			}
		}
	};
	
	// 上下刷新相关 -2、监听刷新
	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
		// Pulling down fetches items newer than the first one in the list.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉取新
			loadMode = UP;
			requestNews();
		}
		// The footer is shown and enabled on every pull-up, whatever happens next.
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉：无论是否加载footerView都显示（loading或"没了"）
			footerView.setVisibility(View.VISIBLE);
			footerView.setClickable(true);
			footerView.setEnabled(true);
			// 有更旧的或上次网络加载出错时 hasMore=true，显示loading并尝试加载
			if (hasMore) {
				footerLayout.setVisibility(View.VISIBLE);
				loadMode = DOWN;
				requestNews();
			}else{
				// With nothing older left, only the footer's other content remains visible. The
				// refresh is completed at once so the indicator does not keep spinning.
				footerLayout.setVisibility(View.GONE);
				pullRefreshListView.onRefreshComplete();
			}
		}
	};
	
	/**
	 * Starts true. It is written only by handleResponse and gates both onPullUpToRefresh and the
	 * scroll trigger.
	 */
	boolean hasMore = true;
	long lastUpdateTime = -1;
	
	/**
	 * When the last row comes into view while the list is idle, a refresh is started. It is posted
	 * so that it runs after the current callback returns, and false asks the list not to scroll
	 * its header into view.
	 */
	private OnLastItemVisibleListener lastItemListener =new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (getRefreshState() == State.RESET ) {
							pullRefreshListView.post(new Runnable() {
								public void run() {
									pullRefreshListView.setRefreshing(false);
								}
							});
						}
					}
				};

    /**
     * Makes the pending-load path in onResume run only once.
     */
    private boolean loadedOnResume = false;
	
	/**
	 * Does nothing unless the fragment is visible, and only redraws if items are already loaded.
	 * Otherwise it reads this category's cached reply, where a missing key returns "wu", renders
	 * it, and then requests fresh data.
	 */
	private void loadInitialData() {
	    if (!isVisible()) {
	        return;
	    }
	    
	    if (adapter != null && newsList != null && newsList.size() != 0) {
	        adapter.notifyDataSetChanged();
	        return;
	    }
	    
	    prefs = activity.getSharedPreferences("news", Activity.MODE_PRIVATE);
	    String strCache=prefs.getString(""+categoryId, "wu");
	    // 没有缓存时显示内置的默认新闻
	    if(strCache.equals("wu")){
			// A built-in reply in the same stat, next and data shape that the parsers expect. It
			// lets a category with no cache show items before the network answers.
			strCache = "{\"stat\":1,\"next\":1,\"data\":[{\"id\":\"384815\",\"t\":\"\\u8def\\u900f\\u793e\\u8bc42015\\u65b0\\u95fb\\u4eba\\u7269\\uff1a\\u666e\\u4eac\\u8981\\u590d\\u4ec7\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=56558b3c9490cbbd4f000191&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/190046_f1d01fe4.jpg\",\"dec\":\"\\u817e\\u8baf\\u65b0\\u95fb\",\"timestamp\":\"1448446736\"},{\"id\":\"384816\",\"t\":\"\\u56fd\\u6c11\\u515a\\u4e3b\\u5e2d\\u6731\\u7acb\\u4f26\\u6652\\u8d22\\u4ea7\\uff1a\\u5b58\\u6570\\u5343\\u4e07\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565589559490cbd54f00014c&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/190046_2e4c5e12.jpg\",\"dec\":\"\\u6d77\\u5916\\u7f51\",\"timestamp\":\"1448446215\"},{\"id\":\"384775\",\"t\":\"\\u5bd2\\u51ac\\u5c06\\u81f3\\uff1f\\u4fc4\\u6216\\u5173\\u95ed\\u8f93\\u6b27\\u5929\\u7136\\u6c14\\u9600\\u95e8\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565586d89490cbac4f000181&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/180102_a858b21b.jpg\",\"dec\":\"\\u51e4\\u51f0\",\"timestamp\":\"1448445656\"},{\"id\":\"384776\",\"t\":\"\\u76d8\\u70b9\\u6731\\u9555\\u57fa\\u674e\\u8087\\u661f\\u7b49\\u9000\\u4f11\\u9ad8\\u5b98\\u7684\\u793e\\u4f1a\\u804c\\u52a1\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565582ea9490cbc34f000161&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/180106_0126a3f8.jpg\",\"dec\":\"\\u6d77\\u8fd0\\u4ed3\\u5185\\u53c2\",\"timestamp\":\"1448444556\"},{\"id\":\"384777\",\"t\":\"\\u66dd\\u6e56\\u5357\\u4e00\\u5b98\\u5458\\u6253\\u8f66\\u4e0d\\u4ed8\\u94b1\\uff1a\\u51fa\\u79df\\u662f\\u6211\\u7ba1\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565581729490cb2020000111&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/180106_88aa0784.jpg\",\"dec\":\"\\u4e0a\\u6e38\\u65b0\\u95fb\",\"timestamp\":\"1448443901\"},{\"id\":\"384690\",\"t\":\"\\u624b\\u673a\\u9884\\u7f6e\\u8f6f\\u4ef6\\u80fd\\u5220\\u4e86\\uff01\\u63ed\\u79d8\\u80cc\\u540e\\u5229\\u76ca\\u94fe\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565577b89490cb9b4f000182&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/170122_9b8867c8.jpg\",\"dec\":\"\\u5e7f\\u5dde\\u65b0\\u95fb\",\"timestamp\":\"1448441784\"},{\"id\":\"384691\",\"t\":\"\\u5357\\u822a\\u8179\\u75db\\u4e58\\u5ba2:\\u533b\\u751f\\u95ee\\u6211\\u662f\\u4e0d\\u662f\\u5438\\u6bd2\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565577809490cbbb4f00017d&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/170123_a2ac8b77.jpg\",\"dec\":\"\\u534e\\u5546\\u62a5\",\"timestamp\":\"1448441728\"},{\"id\":\"384692\",\"t\":\"\\u56fd\\u4eba\\u4e3a\\\"\\u5077\\u8dd1\\\"\\u6d41\\u91cf1\\u5e74\\u591a\\u4ed8\\u8fd1400\\u4ebf\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=5655771f9490cb5c1700004d&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/170123_e1704a3d.jpg\",\"dec\":\"\\u65b0\\u534e\\u7f51\",\"timestamp\":\"1448441373\"},{\"id\":\"384693\",\"t\":\"\\u5b98\\u5458\\u9762\\u5bf9\\u5a92\\u4f53\\u7684\\u56db\\u5927\\u5947\\u62db\\u602a\\u52bf\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=5655758b9490cbb34f000106&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/170123_2d499ae8.jpg\",\"dec\":\"\\u65e0\\u754c\\u65b0\\u95fb\",\"timestamp\":\"1448441227\"},{\"id\":\"384694\",\"t\":\"\\u5317\\u4eac90\\u5e73\\u7c73\\u201c\\u6c42\\u804c\\u516c\\u5bd3\\u201d\\u4f4f26\\u4eba\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565574609490cb695d0000b5&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/170128_aabaaa6c.jpg\",\"dec\":\"\\u817e\\u8baf\\u65b0\\u95fb\",\"timestamp\":\"1448440857\"},{\"id\":\"384575\",\"t\":\"\\u4fc4\\u88ab\\u51fb\\u843d\\u6218\\u673a\\u4e00\\u98de\\u884c\\u5458\\u88ab\\u53d9\\u653f\\u5e9c\\u519b\\u627e\\u5230\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565568089490cbb64f00012c&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/160100_42fc7ba3.jpg\",\"dec\":\"\\u65b0\\u534e\\u793e\",\"timestamp\":\"1448437707\"},{\"id\":\"384576\",\"t\":\"\\u5947\\u8469\\uff01P2P\\u5e73\\u53f0\\u946b\\u5229\\u6e90\\u7adf\\u53d1\\u8dd1\\u8def\\u516c\\u544a\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565562c39490cbb04f000104&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/160101_cf55a599.jpg\",\"dec\":\"\\u65b0\\u534e\\u7f51\",\"timestamp\":\"1448436419\"},{\"id\":\"384577\",\"t\":\"\\u4e2d\\u4f20\\u5185\\u90e8\\u901a\\u62a5\\u9ad8\\u5c42\\u5730\\u9707\\uff1a\\u505a\\u653f\\u6cbb\\u4e0a\\u660e\\u767d\\u4eba\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565556529490cba64f000114&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/160101_dc5b5c39.jpg\",\"dec\":\"\\u754c\\u9762\\u65b0\\u95fb\",\"timestamp\":\"1448432999\"},{\"id\":\"384410\",\"t\":\"\\u8bfa\\u8d1d\\u5c14\\u548c\\u5e73\\u5956\\u5e94\\u6388\\u4e88\\u4e60\\u8fd1\\u5e73\\uff1f\\u56fd\\u53f0\\u529e\\u56de\\u5e94\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=56554deb9490cbc74f0000b7&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/140052_6501537c.jpg\",\"dec\":\"\\u4e2d\\u56fd\\u7f51\",\"timestamp\":\"1448431035\"},{\"id\":\"384411\",\"t\":\"\\u90d1\\u5dde\\u66b4\\u96ea \\u5343\\u4eba\\u6ede\\u7559\\u516c\\u4ea4\\u7ad9\\u573a\\u9762\\u9707\\u64bc\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=56554a899490cbb04f0000cc&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/140052_271b09cc.jpg\",\"dec\":\"\\u592e\\u89c6\\u7f51\",\"timestamp\":\"1448430217\"},{\"id\":\"384265\",\"t\":\"IS\\u6218\\u7565\\u5934\\u76ee\\uff1a\\u519931\\u9875\\\"\\u5efa\\u56fd\\u84dd\\u56fe\\\"\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565530ee9490cb4d1f000076&for=b2345\",\"cid\":\"660\",\"img\":\"\",\"dec\":\"\\u6210\\u90fd\\u5546\\u62a5\",\"timestamp\":\"1448423532\"},{\"id\":\"384266\",\"t\":\"\\u6625\\u8fd0\\u706b\\u8f66\\u7968\\u660e\\u8d77\\u5f00\\u59cb\\u53d1\\u552e \\u9884\\u552e\\u671f40\\u5929\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=56552e0f9490cbaf4f000102&for=b2345\",\"cid\":\"660\",\"img\":\"\",\"dec\":\"\\u56fd\\u9645\\u5728\\u7ebf\",\"timestamp\":\"1448423312\"},{\"id\":\"384267\",\"t\":\"\\u4e2d\\u56fd\\u4f20\\u5a92\\u5927\\u5b66\\u201c\\u584c\\u65b9\\u201d\\u90fd\\u7838\\u5012\\u4e86\\u8c01\\uff1f\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=56552d6a9490cbc14f0000b6&for=b2345\",\"cid\":\"660\",\"img\":\"\",\"dec\":\"\\u65b0\\u6d6a\\u65b0\\u95fb\",\"timestamp\":\"1448422744\"},{\"id\":\"384268\",\"t\":\"\\u5c71\\u4e1c\\u5e72\\u90e8\\u5403\\u62ff\\u5546\\u6237\\u4e24\\u82f9\\u679c\\u672a\\u4ea4\\u94b1\\u88ab\\u901a\\u62a5\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=56552caf9490cbaa4f0000b8&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/120058_2e854959.jpg\",\"dec\":\"\\u9f50\\u9c81\\u665a\\u62a5\",\"timestamp\":\"1448422480\"},{\"id\":\"384270\",\"t\":\"\\u7f8e\\u5973\\u4e0e\\u52a8\\u7269\\u62cd\\u9999\\u8273\\u5927\\u7247\\u53cd\\u5bf9\\u7269\\u5316\\u5973\\u6027\",\"u\":\"http:\\/\\/iphone.myzaker.com\\/l.php?l=565528a89490cbad4f0000a0&for=b2345\",\"cid\":\"660\",\"img\":\"\\/m2345api\\/pic\\/20151125\\/120058_19e560f2.jpg\",\"dec\":\"\\u817e\\u8baf\\u56fd\\u9645\\u65b0\\u95fb\",\"timestamp\":\"1448421544\"}]}";
		}

		// Marking the cache as loaded first keeps requestNews from covering the items just
		// rendered with the spinner. The request runs in the current loadMode, and a DF reply then
		// replaces these items.
		cacheLoaded=true;
	    showNewsJson(strCache);
	    requestNews();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before the view exists, which is why rootView is checked. In that
		// case onResume with a pending load, or refreshIfVisible, does the first load instead.
		if (isVisibleToUser && rootView != null) {
			loadInitialData();
		}
	}
	
	// 加载更多相关：滚动到底部且有更旧的内容时触发加载
	private OnScrollListener scrollListener = new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
					// Both tests are the same equation rearranged: the last visible row is the
					// last row, footer included. For example, first 10, visible 8, total 18
					// satisfies both, and so does a short list where 0 + 5 == 5 right after
					// layout.
					if (firstVisibleItem + visibleItemCount == totalItemCount || totalItemCount-firstVisibleItem==visibleItemCount) {
						
						// onScroll fires on every scroll frame, so the isRefreshing check keeps
						// one refresh from being started again and again.
						if (!isRefreshing() && hasMore) {// 1不在刷新过程中 2有更旧的or上次加载出错
							pullRefreshListView.setRefreshing(true);
						}
					}
				}
			};

	@Override
	public void onAttach(Activity activity) {
		// Replaces the Activity passed to the constructor with the one the fragment is actually
		// attached to.
		this.activity=activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, or no "id" key, the category defaults to 0.
		categoryId = this.getArguments()!=null?this.getArguments().getInt("id", 0):0;
		// The adapter receives the nightMode value current at creation; setNightMode pushes later
		// changes to it directly.
		adapter = new NewsAdapter(this.activity, nightMode);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.news_child, null);

        // The footer is inflated here but attached only by handleResponse. It starts visible but
        // not clickable or enabled until a pull event enables it.
        footerView = inflater.inflate(R.layout.footer, null);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.game_footer);
        footerLoadingText = (TextView) footerView.findViewById(R.id.txt_footer_loading);
        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(false);
        footerView.setEnabled(false);
		return rootView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Runs initViews as soon as the view exists, so refreshIfVisible will not repeat it.
	    if(rootView!=null)
		    initViews(rootView);
	}
	public boolean isRefreshing() {
		// Returns false before the list view has been found.
		return pullRefreshListView!=null?pullRefreshListView.d():false;
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // The first resume after setPendingLoad runs the full initial load once; later resumes
	    // only redraw existing items while the fragment is visible.
	    if (pendingLoad && !loadedOnResume) {
	        loadInitialData();
	        loadedOnResume = true;
	    } else if (isVisible()) {
	        if (adapter != null && newsList != null && newsList.size() != 0) {
	            adapter.notifyDataSetChanged();
	        }
	    }
	}
	
	@Override
	public void setNightMode(Boolean night) {
		this.nightMode = night;
		if(activity==null) return;
		
		if(pullRefreshListView!=null){
			pullRefreshListView.setNightMode(night);
		}
		
		if(adapter!=null){
			adapter.nightMode=night;
			adapter.notifyDataSetChanged();
		}
		
		if(footerLayout != null){
			footerLayout.setBackgroundColor(activity.getResources().getColor(night?R.color.txt_backgroud:R.color.txt_backgroud_baitian));
		}
		if(footerLoadingText != null){
			footerLoadingText.setTextColor(activity.getResources().getColor(night?R.color.txt_zuixin:R.color.txt_black));
		}
	}
	
	public void setPendingLoad(boolean pendingLoad) {
		this.pendingLoad = true;
	}
	/**
	 * Returns null until initViews has run.
	 */
	public ListView getListView(){
	    return listView;
	}
}
