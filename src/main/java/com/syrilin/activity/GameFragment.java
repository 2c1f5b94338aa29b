/*
 * Shows a paged list of games under a banner header with four shortcut buttons. onCreateView
 * inflates the layout and the empty view. The first time the fragment becomes visible,
 * setUserVisibleHint builds the header and footer, wires the list and requests page 1. jsonHandler
 * handles each response. The first response creates the adapter and attaches ScrollListener. Later
 * responses append to mGames. Scrolling to the bottom adds the footer and, on a background thread,
 * requests the next page. The maxpage, loadfinish and remain_count fields carry the paging state
 * between these steps.
 */
package com.syrilin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilin.R;
import com.syrilin.adapter.GameAdapter;
import com.syrilin.bean.Game;
import com.syrilin.bean.GameCategory;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.utils.LoadUrlUtil;
import com.syrilin.utils.Utils;
import com.syrilin.widget.BannerGalleryView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final float SCALE = 2.4f;
	public static final String CATEGORY = "http://games.example/m/sort/";
	public static final String REMEN ="http://games.example/m/hot/wang.htm";
	public static final String NEWS = "http://games.example/m/hot/new.htm";
	public static final String JINGDIAN = "http://games.example/m/hot/classic.htm";
	private Toast mToast;

	Activity mActivity;

	public static final int SUCCESS = 100;
	/** 轮播图图片切换 */
	public static final int SWITCH_PICTURE = 101;

	public int currentItem = 0; // 当前图片的索引号

	public BannerGalleryView mBannerGalleryView;
	private TextView textView;

	private View emptyView;
	private View loadingView;


	/**
	 * Page size assumed when the scroll listener turns the list's item count into a page number.
	 */
	public int number = 20; //显示个数  
	/**
	 * Page number sent with the next request. It starts at 1, is recomputed from the item count
	 * while scrolling, and goes back to 1 when the view is destroyed.
	 */
	public int maxpage = 1;//总页数
	/**
	 * True while no page load is pending. The scroll listener clears it before adding the footer,
	 * and the response handlers set it back.
	 */
	public boolean loadfinish = true;
	/**
	 * Copied from each successful response. The loading thread treats 0 as the end of the data.
	 */
	public int remain_count;
	// 展示的数据
	public List<Game>mGames = new ArrayList<Game>();
	public static GameFragment mGameFragment;
	static ListView listView;
	private GameAdapter adapter;
	private View footer;
	private View header;
	private View whole_listview;
	
	GameCategory data;
	private List<Game> mGame;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:

				break;

			case 1: {
				listView.removeFooterView(footer);
				if (mActivity!=null) {
					Toast.makeText(mActivity, "没有更多游戏啦!", Toast.LENGTH_SHORT).show();
				}
				
			}
				break;
			default:
				break;
			}
		};
	};
	

	public static GameFragment newInstance() {
		GameFragment fragment = new GameFragment();
		return fragment;
	}

	private void initView(View whole_listview2) {
		emptyView = whole_listview2.findViewById(R.id.news_emptyview);
		textView = (TextView) whole_listview2.findViewById(R.id.news_emptyview_tv);
		emptyView.setOnClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = getActivity();
	}

	/**
	 * The header, footer and list wiring are built, and page 1 requested, only the first time the
	 * fragment is visible with a view. A null header and null data mark that this has not yet
	 * happened for the current view. The banner is started or stopped to follow visibility.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		/** 网络请求数据代码段 **/
		if (isVisible() && isVisibleToUser && data == null && header == null) {
			if (mActivity!=null) {
				header = LayoutInflater.from(mActivity).inflate(R.layout.game_header, null);
				footer = LayoutInflater.from(mActivity).inflate(R.layout.footer, null);
				mBannerGalleryView = (BannerGalleryView) header.findViewById(R.id.framelayout_banner);
				listView = (ListView) getView().findViewById(R.id.game_listView);
				mBannerGalleryView.setListView(listView);
				listView.setOnItemClickListener(this);
				header.findViewById(R.id.one).setOnClickListener(this);
				header.findViewById(R.id.two).setOnClickListener(this);
				header.findViewById(R.id.three).setOnClickListener(this);
				header.findViewById(R.id.four).setOnClickListener(this);

				// maxpage is 1 on a fresh view, so this fetches the first page. That response also
				// fills the banner.
				DataService.getDataShuJu(jsonHandler, maxpage);
			}
		}
		if (mBannerGalleryView != null) {

			if (isVisibleToUser) {
				mBannerGalleryView.onStart();

			} else {
				mBannerGalleryView.onStop();

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		whole_listview = inflater.inflate(R.layout.game_activity, null);
		loadingView = whole_listview.findViewById(R.id.loadingView);
		initView(whole_listview);
		return whole_listview;
	}

	/**
	 * Clearing header and data and resetting maxpage makes setUserVisibleHint rebuild everything
	 * and reload from page 1 the next time the fragment is shown.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		data = null;
		adapter = null;
		header = null;
		maxpage = 1;
		mGameFragment = null;
	}

	@Override
	public void onClick(View v) {
		if (v == emptyView) {
			
			// Retry from the empty view: a click that Utils.isFastDoubleClickSpecial flags only
			// shows a toast. Otherwise the current maxpage is requested again.
			if (Utils.isFastDoubleClickSpecial()) {
				if (mActivity!=null) {
					Utils.showTextToast(mActivity, "网络不给力");
				}
				
				return;
			}

			DataService.getDataShuJu(jsonHandler, maxpage );

		}
		// Each header shortcut opens a fixed page and logs its own statistics event.
		switch (v.getId()) {
		case R.id.one:
			if (mActivity != null) {
				LoadUrlUtil.loadUrl(mActivity, NEWS);
				Statistics.onEvent(mActivity,"tonglan1"); //tonglan1 新游
			}

			break;
		
		
		case R.id.two:
			if (mActivity != null) {
				LoadUrlUtil.loadUrl(mActivity, REMEN);
				Statistics.onEvent(mActivity,"tonglan2"); //tonglan2 热门
			}
			break;
			
			
			
		case R.id.three:
			if (mActivity != null) {
				LoadUrlUtil.loadUrl(mActivity, JINGDIAN);
				Statistics.onEvent(mActivity,"tonglan3"); //tonglan3 精典
			}
			break;
			
			
			
		case R.id.four:
			if (mActivity != null) {
				LoadUrlUtil.loadUrl(mActivity, CATEGORY);
				Statistics.onEvent(mActivity,"tonglan4"); //tonglan4 分类
			}
			break;
		}
	}

	JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(GameCategory.class) {

		// The full-screen loading view appears only for the first load, when no adapter exists
		// yet. Later page loads rely on the list footer instead.
		public void onStart() {
			if (adapter == null) {
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
			} else {
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
			emptyView.setVisibility(View.GONE);
		};

		public void onSuccess(Object object) {

			if (object != null) {

				if (object instanceof GameCategory) {
					data = (GameCategory) object;

					remain_count = data.remain_count;

					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}

					// The banner is filled only from a page-1 response, not from later pages.
					if (maxpage==1) {
						mBannerGalleryView.initView(2.4f, data.banner, "youxibanner");
					}
					
					// On the first response, the response's game list itself becomes the adapter's
					// backing list. The header is added before setAdapter, which older Android
					// versions require.
					if (adapter == null) {
						mGames = data.game;

						if (mGames != null) {
							if (mActivity!=null) {
								adapter = new GameAdapter(mActivity,mGames);
							}
							
							if (adapter != null) {
								listView.addHeaderView(header);
								listView.setAdapter(adapter);
								listView.setOnScrollListener(new ScrollListener());
							}
						}
					} else {
						// Later pages are appended to the list the adapter already holds. An empty
						// page shows the empty view and returns before the footer step below.
						try {
							int size  =data.game.size();
							mGame = data.game;
							if (size==0 || mGame== null) {
								emptyView.setVisibility(View.VISIBLE);
								return;
							}
							if (mGames!=null) {
								mGames.addAll(data.game);
								adapter.notifyDataSetChanged();
							}
							
							
						} catch (Exception e) {
							// Reached for example when a page has no game list, because size() is
							// then called on null.
							if (loadingView != null) {
								loadingView.setVisibility(View.GONE);
							}
							emptyView.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
						
					}
					// The footer is present only while a scroll-triggered load is pending, so
					// removing it here also lets the next scroll start a load.
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footer);
						loadfinish = true;
					}
					
				}
			}
		}

		public void onFailure(Throwable e, String errorResponse) {
			emptyView.setVisibility(View.VISIBLE);
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}

			// The paging footer is dropped so a later scroll can load again. Offline failures show
			// a network error, other failures show a data error instead.
			listView.removeFooterView(footer);
			loadfinish = true;
			if (!ApplicationUtils.isNetworkAvailable(false)) {
				if (mActivity != null) {
					Toast.makeText(mActivity, R.string.base_net_error, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mActivity != null) {
					Toast.makeText(mActivity, R.string.base_data_error, Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending "no more games" message so that it cannot touch the list after the
		// fragment is destroyed.
		handler.removeMessages(1);
		if (mBannerGalleryView != null) {
			mBannerGalleryView.onStop();
		}
		loadingView = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position counts the header row. getItemAtPosition goes through the header-wrapped
		// adapter, and the header row yields null, which the check below skips.
		ListView listviwe = (ListView) parent;
		Game item = (Game) listviwe.getItemAtPosition(position);

		
		if (item != null) {
			String url = item.u;
			// Only items whose URL passes URLUtil.isValidUrl are opened.
			if (URLUtil.isValidUrl(url)) {
				if (mActivity != null) {
					LoadUrlUtil.loadUrlNoMode(mActivity, url);
				}
			}
		}
	}

	/**
	 * 公用接口
	 * */

	public interface CommonCallBack {
		public void getCallBack(View v);
	}

	CommonCallBack commonCallBack;

	private final class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("MainActivity", "onScrollStateChanged(scrollState=" + scrollState + ")");
		}

		@Override
		public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			Log.i("MainActivity", "onScroll(firstVisibleItem=" + firstVisibleItem + ",visibleItemCount="
					+ visibleItemCount + ",totalItemCount=" + totalItemCount + ")");
			emptyView.setVisibility(View.GONE);
			final int loadtotal = totalItemCount;
			final int lastItemid = listView.getLastVisiblePosition();
			// pages loaded so far, rounded up
			maxpage = (loadtotal % number == 0) ? (loadtotal / number) : (((loadtotal / number) + 1));
			// totalItemCount includes the header row. With 20 games plus the header, 21 gives
			// 21/20 + 1 = 2. A load starts once the last visible position is the last item, unless
			// one is already pending.
			if ((lastItemid + 1) == loadtotal && loadtotal > 0) {
				if (loadfinish) {
					loadfinish = false;
					listView.addFooterView(footer);
					// The thread waits 500 ms and posts message 1 when the last response reported
					// remain_count 0. It still requests page maxpage, which is incremented after
					// the call. In the example above, page 2 is requested and maxpage becomes 3.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
								if (remain_count==0) {
									handler.sendMessage(handler.obtainMessage(1));
								}
								DataService.getDataShuJu(jsonHandler, maxpage++);
								
							} catch (InterruptedException e) {
								emptyView.setVisibility(View.VISIBLE);
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		}
	}

}
