/*
 * Fragment showing a novel portal: a header with a banner carousel and four shortcut entries above
 * a list of categories and novels. Setup is deferred to setUserVisibleHint, which runs when the
 * fragment is first shown to the user: it builds the header, binds any cached NovelBean from
 * NovelCache, then requests fresh data through NovelBeanCallback. bindData adds the header and
 * creates the adapter on the first bind, and afterwards only swaps the adapter's data. Taps launch
 * the reader plugin's bridge activity when PluginLauncher reports it installed, otherwise open a
 * web page with UrlOpener, and usually record a Statistics event. Night mode state is pushed to
 * header views and to the adapter.
 */
package com.syrilin.module.novel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syrilin.BaseFragment;
import com.syrilin.R;
import com.syrilin.common.http.HttpClient;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.common.util.UrlOpener;
import com.syrilin.module.game.model.Banner;
import com.syrilin.module.novel.model.NovelBanner;
import com.syrilin.module.novel.model.NovelBean;
import com.syrilin.module.novel.model.NovelCategory;
import com.syrilin.module.novel.model.NovelData;
import com.syrilin.widget.BannerGalleryView;
import com.syrilin.widget.CustomListView;
import com.pelvivia.log.Statistics;

import java.util.List;

public class NovelFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Divisor applied in onResume to the screen width in pixels; for example, a 1080-pixel width
	 * gives (int)(1080 / 3.6) = 300, which bindData passes to the banner.
	 */
	private final float density = 3.6f;
	private final String urlAllNovels = "http://novels.example/m/quanbenmianfei.html";
	private final String urlRank = "http://novels.example/m/rank.html";
	private final String urlSearch = "http://novels.example/m/search.html";
	private final String urlMyStore = "http://novels.example/m/my_store.html";
	private final String urlReaderPackage = "http://novels.example/app/index.php?c=browserApi&a=readerPackage";
	/**
	 * urlAllNovels, urlCompleteList and urlRecommended hold one address, and urlFemale and urlMale
	 * hold another; each is a separate constant, so editing one leaves the others unchanged.
	 */
	private final String urlCompleteList = "http://novels.example/m/quanbenmianfei.html";
	private final String urlRecommended = "http://novels.example/m/quanbenmianfei.html";
	private final String urlFemale = "http://novels.example/m/shuku.html";
	private final String urlMale = "http://novels.example/m/shuku.html";

	Activity activity; // 上下文对象

	/**
	 * Set to true by bindData whenever a non-null bean is bound.
	 */
	boolean dataLoaded = false; // 分类是否加载完成
	View emptyView; // 页面为空时显示的view
	View loadingView; // 正在加载数据时显示的view
	private CustomListView listView;
	private NovelListAdapter adapter; // listView的适配器
	NovelBean novelBean; // 小说数据

	NovelFragment cachedFragment;
	TextView categoryView1;
	TextView categoryView2;
	TextView categoryView3;
	TextView categoryView4;

	View divider1;
	View divider2;
	View divider3;

	public BannerGalleryView bannerView;
	private LinearLayout headView;
	private LinearLayout categoryLayout;
	private LinearLayout layoutOne;
	private LinearLayout layoutTwo;
	private LinearLayout layoutThree;
	private LinearLayout layoutFour;
	private LayoutInflater inflater;
	/**
	 * Stays 0 until the first onResume computes it, so a bind before any resume passes 0 to the
	 * banner.
	 */
	private int screenWidthDp = 0;

	public static NovelFragment newInstance() {
		NovelFragment fragment = new NovelFragment();
		return fragment;
	}

	/**
	 * Inflates the header with no parent so that bindData can later add it to the list with
	 * addHeaderView. This needs the inflater stored by onCreateView and the fragment's current
	 * root view. A second call on a new root replaces every view reference.
	 */
	private void initViews(View rootView) {
		headView = (LinearLayout) inflater.inflate(R.layout.fragment_novel_head, null);
		categoryLayout = (LinearLayout) headView.findViewById(R.id.novel_category);
		layoutOne = (LinearLayout) headView.findViewById(R.id.layoutOne);
		layoutTwo = (LinearLayout) headView.findViewById(R.id.layoutTwo);
		layoutThree = (LinearLayout) headView.findViewById(R.id.layoutThree);
		layoutFour = (LinearLayout) headView.findViewById(R.id.LayoutFour);

		categoryView1 = (TextView) headView.findViewById(R.id.layout_category1);
		categoryView2 = (TextView) headView.findViewById(R.id.layout_category2);
		categoryView3 = (TextView) headView.findViewById(R.id.layout_category3);
		categoryView4 = (TextView) headView.findViewById(R.id.layout_category4);

		divider1 = (View) headView.findViewById(R.id.novel_divider1);
		divider2 = (View) headView.findViewById(R.id.novel_divider2);
		divider3 = (View) headView.findViewById(R.id.novel_divider3);

		layoutOne.setOnClickListener(this);
		layoutTwo.setOnClickListener(this);
		layoutThree.setOnClickListener(this);
		layoutFour.setOnClickListener(this);

		bannerView = (BannerGalleryView) headView.findViewById(R.id.framelayout_banner);
		listView = (CustomListView) rootView.findViewById(R.id.lv_novel);
		bannerView.setListView(listView);
		listView.setOnItemClickListener(this);
		loadingView = rootView.findViewById(R.id.novelLoadingView);
		emptyView = rootView.findViewById(R.id.news_emptyview);
		// The empty view acts as a retry button: onClick calls loadData when it is tapped.
		emptyView.setOnClickListener(this);
	}

	/**
	 * 将小说数据绑定到界面，并更新listView
	 * 
	 * @param bean
	 */
	private void bindData(NovelBean bean) {
		// A null bean is ignored, leaving the loading and empty views as they are.
		if (bean != null) {
			dataLoaded = true;
			// The flattened list mixes NovelCategory and NovelData items, which onItemClick tells
			// apart by view type. Banners are handled separately.
			List<Object> data = NovelBean.changData(bean);
			// Banners are replaced only when the bean carries at least one entry; otherwise the
			// banners shown earlier stay.
			if (bean.banner != null && bean.banner.size() > 0) {
				List<Banner> beans = NovelBanner.changBanner(bean.banner);
				if (beans != null) {
					bannerView.setBanners(screenWidthDp, beans, "xiaoshuobanner");
				}
			}

			if (adapter != null) {
				// 如果adapter不为空，则只是更新数据
				adapter.updateData(data);
			} else {
				// The header is added before setAdapter, which older ListView versions require.
				// From then on, list positions are one ahead of adapter positions.
				loadingView.setVisibility(View.GONE);
				// 第一次绑定数据，需要添加listHeader并new一个adapter
				// 添加headView
				listView.addHeaderView(headView);

				// The adapter receives this fragment and the current nightMode, and setNightMode
				// later updates that mode.
				adapter = new NovelListAdapter(this, activity, data, nightMode);
				listView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();
	}

	@Override
	public void onClick(View v) {
		// The four header entries follow one pattern. With the plugin installed, the bridge
		// activity is launched with action "2" and a page url extra; the fourth entry instead uses
		// action "1" and no url. Without the plugin, the matching web page is opened. The
		// statistics event is recorded on either path.
		switch (v.getId()) {
		case R.id.layoutOne:
			if (PluginLauncher.isInstalled(activity)) {
				ComponentName comp = new ComponentName("com.book2345.readerplugin", "com.book2345.reader.BrigeActivity");
				Intent intent = new Intent();
				intent.setComponent(comp);
				intent.setAction("2");
				intent.putExtra("url", "http://novels.example/app/index.php/c/bookStore/a/beatBoard/");
				PluginLauncher.launch(activity, intent);
			} else {
				UrlOpener.open(activity, urlCompleteList);
			}
			Statistics.onEvent(activity, "xiaoshuolianj1");
			break;
		case R.id.layoutTwo:
			if (PluginLauncher.isInstalled(activity)) {
				ComponentName comp = new ComponentName("com.book2345.readerplugin", "com.book2345.reader.BrigeActivity");
				Intent intent = new Intent();
				intent.setComponent(comp);
				intent.setAction("2");
				intent.putExtra("url", "http://novels.example/app/index.php/c/rank/");
				PluginLauncher.launch(activity, intent);
			} else {
				UrlOpener.open(activity, urlRank);
			}
			Statistics.onEvent(activity, "xiaoshuolianj2");
			break;
		case R.id.layoutThree:
			if (PluginLauncher.isInstalled(activity)) {
				ComponentName comp = new ComponentName("com.book2345.readerplugin", "com.book2345.reader.BrigeActivity");
				Intent intent = new Intent();
				intent.setComponent(comp);
				intent.setAction("2");
				intent.putExtra("url", "http://novels.example/app/index.php?c=search&a=page");
				PluginLauncher.launch(activity, intent);
			} else {
				UrlOpener.open(activity, urlSearch);
			}
			Statistics.onEvent(activity, "xiaoshuolianj3");
			break;
		case R.id.LayoutFour:
			if (PluginLauncher.isInstalled(activity)) {
				ComponentName comp = new ComponentName("com.book2345.readerplugin", "com.book2345.reader.BrigeActivity");
				Intent intent = new Intent();
				intent.setComponent(comp);
				intent.setAction("1");
				PluginLauncher.launch(activity, intent);
			} else {
				UrlOpener.open(activity, urlMyStore);
			}
			Statistics.onEvent(activity, "xiaoshuolianj4");
			break;
		case R.id.news_emptyview:
			// 如果出现失败界面，点击后重新loadData
			loadData();
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Only stores the inflater and returns the root view; header and list views are found
		// later by initViews, called from setUserVisibleHint.
		return inflater.inflate(R.layout.fragment_novel, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the carousel with the view. The old view references remain until
		// setUserVisibleHint detects a new root and calls initViews again.
		if (bannerView != null)
			bannerView.stopAutoPlay();
		cachedFragment = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so each position maps to the adapter item one lower; for
		// example, a tap at position 3 reads adapter item 2.
		if (position < 1) {
			return;
		}
		final int adapterId = adapter.getItemViewType(position - 1);
		// View type 0 is a category row; every other type is handled as a novel row.
		if (adapterId == 0) {// 热门分类列表
			NovelCategory category = (NovelCategory) adapter.getItem(position - 1);
			if (category == null) {
				return;
			}
			if (TextUtils.isEmpty(category.mCategoryUrl)) {
				return;
			}
			// Without the plugin, only the four category names matched below open a page and
			// record an event; any other name does nothing.
			if (PluginLauncher.isInstalled(activity)) {
				ComponentName comp = new ComponentName("com.book2345.readerplugin", "com.book2345.reader.BrigeActivity");
				Intent intent = new Intent();
				intent.setComponent(comp);
				intent.setAction("2");
				intent.putExtra("url", category.mCategoryUrl);
				PluginLauncher.launch(activity, intent);
			} else {
				// 按分类名称打开对应页面并统计点击
				if (category.mCategoryText.equals("免费专区")) {
					UrlOpener.open(activity, urlAllNovels);
					Statistics.onEvent(activity, "xiaoshuomianfei");
				}else if (category.mCategoryText.equals("全本推荐")) {
					UrlOpener.open(activity, urlRecommended);
					Statistics.onEvent(activity, "xiaoshuoquanben");
				}else if (category.mCategoryText.equals("女生最爱")) {
					UrlOpener.open(activity, urlFemale);
					Statistics.onEvent(activity, "xiaoshuonvsheng");
				}else if (category.mCategoryText.equals("男生必读")) {
					UrlOpener.open(activity, urlMale);
					Statistics.onEvent(activity, "xiaoshuonansheng");
				}
			}
		} else {// 小说列表
			// The plugin receives data.link, while the web fallback uses data.mobile_link. The
			// statistics tag is sent on either path when it is non-empty.
			NovelData data = (NovelData) adapter.getItem(position - 1);
			if (PluginLauncher.isInstalled(activity)) {
				if (data != null && !TextUtils.isEmpty(data.link)) {
					ComponentName comp = new ComponentName("com.book2345.readerplugin",
							"com.book2345.reader.BrigeActivity");
					Intent intent = new Intent();
					intent.setComponent(comp);
					intent.setAction("2");
					intent.putExtra("url", data.link);
					PluginLauncher.launch(activity, intent);
				}
			} else {
				if (!TextUtils.isEmpty(data.mobile_link)) {
					UrlOpener.open(activity, data.mobile_link);
				}
			}
			if (!TextUtils.isEmpty(data.umengTag)) {
				Statistics.onEvent(activity, data.umengTag);
			}
		}

	}

	@Override
	public void onPause() {
		// Carousel auto play is paused here and restarted in onResume, so it runs only while the
		// fragment is resumed.
		if (bannerView != null)
			bannerView.stopAutoPlay();
		super.onPause();
	}

	@Override
	public void onResume() {
		// The width is recomputed on every resume. An exception in either step is only printed,
		// and super.onResume still runs.
		try {
			if (bannerView != null)
				bannerView.startAutoPlay();
			screenWidthDp = (int) (ScreenUtils.getScreenWidth(activity) / density);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * Stores the mode, restyles the header views and redraws list rows when an adapter exists.
	 * Before setup, the null checks in applyNightMode skip the views, and setUserVisibleHint
	 * applies the stored mode after initViews.
	 */
	@Override
	public void setNightMode(Boolean value) {
		super.setNightMode(value);
		applyNightMode(value);
		if (adapter != null) {
			adapter.nightMode = value;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 是否为夜间模式，更改相应组件的样式
	 * 
	 * @param isNightMode
	 */
	private void applyNightMode(Boolean isNightMode) {
		// Header views are null until initViews runs, so each one is checked. Color lookups go
		// through activity, which must be attached once any divider or text view exists.
		this.nightMode = isNightMode;
		if (categoryLayout != null) {
			if (isNightMode)
				categoryLayout.setBackgroundResource(R.drawable.wbs_title_bg_night_2);
			else
				categoryLayout.setBackgroundResource(R.drawable.video_group_item_bg);
		}
		// view的头部分类view的背景
		if (layoutOne != null)
			layoutOne.setBackgroundResource(isNightMode ? R.drawable.website_item_videofragment_nightbg : R.drawable.website_item_bg);
		if (layoutTwo != null)
			layoutTwo.setBackgroundResource(isNightMode ? R.drawable.website_item_videofragment_nightbg : R.drawable.website_item_bg);
		if (layoutThree != null)
			layoutThree.setBackgroundResource(isNightMode ? R.drawable.website_item_videofragment_nightbg : R.drawable.website_item_bg);
		if (layoutFour != null)
			layoutFour.setBackgroundResource(isNightMode ? R.drawable.website_item_videofragment_nightbg : R.drawable.website_item_bg);
		// view的中间分割线背景
		if (divider1 != null)
			divider1.setBackgroundColor(activity.getResources().getColor(isNightMode ? R.color.game_line : R.color.video_category_divider_day));
		if (divider2 != null)
			divider2.setBackgroundColor(activity.getResources().getColor(isNightMode ? R.color.game_line : R.color.video_category_divider_day));
		if (divider3 != null)
			divider3.setBackgroundColor(activity.getResources().getColor(isNightMode ? R.color.game_line : R.color.video_category_divider_day));
		// view的头部分类view的字体颜色
		if (categoryView1 != null)
			categoryView1.setTextColor(activity.getResources().getColor(isNightMode ? R.color.txt_header_color : R.color.txt_black));
		if (categoryView2 != null)
			categoryView2.setTextColor(activity.getResources().getColor(isNightMode ? R.color.txt_header_color : R.color.txt_black));
		if (categoryView3 != null)
			categoryView3.setTextColor(activity.getResources().getColor(isNightMode ? R.color.txt_header_color : R.color.txt_black));
		if (categoryView4 != null)
			categoryView4.setTextColor(activity.getResources().getColor(isNightMode ? R.color.txt_header_color : R.color.txt_black));
	}

	/**
	 * 请求网络数据
	 */
	public void loadData() {
		// The response goes to NovelBeanCallback, which gets this fragment and the NovelBean class
		// to parse into. No request state is kept here, so every call, including a retry from the
		// empty view, issues a new request.
		HttpClient.getInstance().get(urlReaderPackage, new NovelBeanCallback(this, NovelBean.class));
	}

	/**
	 * 页面首次可见时初始化视图，显示缓存数据并请求网络数据
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// First-time setup runs only for a visible fragment that is being shown. A non-null
		// novelBean with views from the current root means the setup has already run.
		if (this.isVisible()) {
			if (isVisibleToUser) {
				// After the view is recreated, listView still points at the list from the old
				// root. This comparison then makes newRoot true and forces setup again, even
				// though novelBean is already set.
				boolean newRoot = listView != getView().findViewById(R.id.lv_novel);
				if(novelBean != null && !newRoot) return;
				// Clearing the adapter makes bindData add the header to the new list and build a
				// fresh adapter for it.
				if (newRoot) adapter = null;
				initViews(getView());

				// Cached JSON is shown at once when present. If parsing throws, novelBean keeps
				// its earlier value, and loading is shown when that value is null. With no cache,
				// neither view's visibility is changed here.
				String cacheData = NovelCache.read(activity);
				if (!TextUtils.isEmpty(cacheData)) {
					try {
						novelBean = JSON.parseObject(cacheData, NovelBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (novelBean != null) {
						// 取到缓存数据，显示出来，并隐藏loading视图
						emptyView.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
						bindData(novelBean);
					} else {
						loadingView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
				}
				// The request is sent even when cached data was shown, so fresh data replaces the
				// cached view once it arrives.
				loadData();// 加载新的网络数据

				// Inside this branch isVisibleToUser is already true, so only startAutoPlay runs.
				if (bannerView != null) {
					if (isVisibleToUser)
						bannerView.startAutoPlay();
					else
						bannerView.stopAutoPlay();
				}
				// Views just created by initViews carry their inflated styling, so the stored mode
				// is applied to them here.
				applyNightMode(nightMode);
			}
		}
	}
}
