/*
 * Shows the recommend news list in a pull-to-refresh list view and keeps it filled from the
 * network and a per-channel cache. The presenter loads columns first, and updateColumn then
 * supplies the category whose type keys every cache and request. Each refresh, load-more or full
 * refresh fires an ad request and a news request together. The requestCount counter joins their
 * callbacks, and once both have answered the round ends in onNewsSuccess or onNewsError, which
 * merge, mark and save the list. A shared timer triggers onFullRefresh, which clears the channel
 * cache, backs up the visible list and reloads, restoring the backup if nothing new arrives.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.RequiresPresenter;
import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.news.core_framework.log.Logger;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.StringHelper;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.NewsLinkUIEnum;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.adapter.NewsListAdapter;
import com.gx.dfttsdk.sdk.news.business.ads.presenter.AdsRequestManager;
import com.gx.dfttsdk.sdk.news.business.cache.pagetag.CacheRecommendNewsNormalImpl;
import com.gx.dfttsdk.sdk.news.business.cache.pagetag.bean.NewsListCache;
import com.gx.dfttsdk.sdk.news.business.cache.read.NewsReadCacheHelp;
import com.gx.dfttsdk.sdk.news.business.dfttmanager.statics._enum.StaticsType;
import com.gx.dfttsdk.sdk.news.business.localcache.help.CityCacheHelp;
import com.gx.dfttsdk.sdk.news.business.news.model.NewsListModel;
import com.gx.dfttsdk.sdk.news.business.news.presenter.FullRefreshCacheHelper;
import com.gx.dfttsdk.sdk.news.business.news.presenter.FullRefreshTimerHelp;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsRecommendFragmentPresenter;
import com.gx.dfttsdk.sdk.news.business.refresh_load.helper.RefreshLoadHelper;
import com.gx.dfttsdk.sdk.news.business.refresh_load.ui.BusinessFragmentWrapper;
import com.gx.dfttsdk.sdk.news.callback.ActionCallback;
import com.gx.dfttsdk.sdk.news.common.base.SuperType;
import com.gx.dfttsdk.sdk.news.common.base.listener.OnItemGenericTypeListener;
import com.gx.dfttsdk.sdk.news.common.helper.RefreshAnimHelper;
import com.gx.dfttsdk.sdk.news.common.newdisplay.news.NewsItemDisplay;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListViewListener;
import com.gx.dfttsdk.sdk.news.listener.list.OnChannelItemClickListener;
import com.gx.dfttsdk.sdk.news.listener.list.OnViewInitFinishListener;
import com.gx.dfttsdk.sdk.news.listener.list.OnViewLoadNetStatusListener;
import com.gx.dfttsdk.sdk.news.listener.list.OnViewRefreshLoadmoreListener;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Response;

/*/推荐 →（有频道(置顶)，无标签）←
├── 实现标签下的数据请求(置顶区域和非置顶区域)
├── 内容详情的跳转操作
*/
@RequiresPresenter(NewsRecommendFragmentPresenter.class)
public class NewsRecommendFragment extends BusinessFragmentWrapper<NewsRecommendFragmentPresenter> implements OnItemGenericTypeListener<NewsItemDisplay.NewsItemDisplayEnum>, XListViewListener {

    /**
     * Set from getActivity in initViews; used by the adapter and by the read-news cache calls.
     */
    private Context ctx;
    private View xlvHeader;//xlv 的头视图
    private TextView refreshHeadView;//xlv 更新头视图
    private XListView xlv;//中间的新闻列表

    /**
     * Starts as an empty tag until updateColumn replaces it; its type keys the list cache, the ad
     * request and the news request.
     */
    private ColumnTag category = new ColumnTag();
    private View view;
    private String newsType;//新闻栏目的 newsType

    /**
     * Built in initData; shares the adapter, newsList, list view and tempCacheNewsList with this
     * fragment, so it sees the same objects this class mutates.
     */
    private RefreshLoadHelper business;
    /**
     * Paging state: restored from the channel cache, read for page and index when requesting, and
     * saved back to the cache after every successful merge.
     */
    private NetPageIndex netPageIndex = new NetPageIndex();
    private NewsListAdapter newsAdapter;
    /**
     * Number of news items returned in the current round; drives the refresh animation count and
     * where the refresh marker goes.
     */
    private int refreshSize = 0;
    /**
     * onRefresh only starts a request while this is true; showRefreshAnim sets it from the
     * animation end, and empty-list paths force it back to true.
     */
    private boolean isAnimatorsRefreshEnd = true;//刷新动画执行完成标志位
    private OnChannelItemClickListener onChannelItemClickListener;
    /**
     * The same instance backs the adapter and the refresh helper, so merges into it appear after
     * notifyDataSetChanged; copy-on-write lets callbacks change it while the adapter reads it.
     */
    private CopyOnWriteArrayList<News> newsList = new CopyOnWriteArrayList<>();//屏幕上的新闻列表
    private LinkedList<ColumnTag> columnList = new LinkedList<>();//城市信息
    /**
     * Filled by the news callbacks and merged into newsList; a non-empty value decides success in
     * the ad error path.
     */
    private LinkedList<News> tempCacheNewsList = new LinkedList<>();//暂存本次请求返回的新闻
    private LinkedList<News> adsList = new LinkedList<>();//暂存广告
    private boolean refreshEnable = true;//是否允许刷新
    private boolean loadMoreEnable = true;//是否允许加载更多
    /**
     * Time of the last pull or column load; passed to insertRefreshMarker when a round succeeds.
     */
    private long upRefreshTime = 0l;//上次下拉刷新的时间
    private AdsRequestManager adsRequestManager;//广告请求管理器

    private CacheRecommendNewsNormalImpl cacheRecommendNewsNormalImpl;//推荐列表缓存类
    /**
     * Set by onFullRefresh and cleared at the end of onNewsSuccess and onNewsError, so it only
     * lasts one request round.
     */
    private boolean isFullRefresh;//是否是强拉刷新
    private FullRefreshTimerHelp fullRefreshTimerHelp;//强拉刷新定时器
    /**
     * Keeps a copy of the list during a full refresh so it can be restored when the reload returns
     * no news.
     */
    private FullRefreshCacheHelper fullRefreshCacheHelper;

    // 发起请求的数量(默认为2,如果后面再添加新的请求,也需要相应的加1)
    private int FINISH_REQUEST_NEWS_ADS = 2;
    /**
     * Counts finished callbacks of the current round; each ad or news success or error adds one,
     * and cache callbacks do not. For example, ad success makes it 1 and news success makes it 2,
     * which equals FINISH_REQUEST_NEWS_ADS and ends the round; both end handlers reset it to 0.
     */
    private int requestCount = 0;
    /**
     * Lets the ad callback, when it arrives second, know whether the news request already failed.
     */
    private boolean newsRequestFailed;//本轮新闻请求是否失败

    private NewsReadCacheHelp newsReadCacheHelp;
    /**
     * Ids of read news for the current channel; cleared in initData, filled in updateColumn,
     * appended on clicks and emptied on a full refresh.
     */
    private List<String> cacheReadNews = new ArrayList<>();
    private FrameLayout flProm;
    private OnViewRefreshLoadmoreListener onViewRefreshLoadmoreListener;
    private OnViewLoadNetStatusListener onViewLoadNetStatusListener;
    private OnViewInitFinishListener onViewInitFinishListener;

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field as well as returned.
        view = baseLayoutInflater.inflate(R.layout.shdsn_activity_news_without_channel, container, false);
        return view;
    }

    @Override
    protected void initViews(View view) {
        xlv = $(view, R.id.xlv);
        flProm = $(view, R.id.fl_prom);
        // Inflated with no parent so it can be attached later through addHeaderView in initData.
        xlvHeader = LayoutInflater.from(getActivity()).inflate(R.layout.shdsn_layout_news_view_header, null);
        refreshHeadView = xlvHeader.findViewById(R.id.dftt_news_headview_refresh);
        ctx = getActivity();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Listeners set before the presenter existed were only stored; they are forwarded here
        // once it does.
        getPresenter().setOnViewRefreshLoadmoreListener(onViewRefreshLoadmoreListener);
        getPresenter().setOnViewLoadNetStatusListener(onViewLoadNetStatusListener);

        cacheRecommendNewsNormalImpl = CacheRecommendNewsNormalImpl.getInstance();
        newsReadCacheHelp = NewsReadCacheHelp.getInstance();
        // Emptied so that updateColumn can refill it from storage for the chosen channel.
        cacheReadNews.clear();

        //强拉刷新定时器
        initFullRefreshTimerHelp();
        //强拉刷新的缓存机制
        initFullRefreshCacheHelper();

        //通用状态
        xlv.setRefreshEndDisable(false);// 设置xlistview的模式
        xlv.setXListViewListener(this); // 设置刷新和加载更多的监听
        xlv.setAutoLoadEnable(false);
        // The header is added before setAdapter, the order ListView requires on older platform
        // versions.
        xlv.addHeaderView(xlvHeader);
        // The adapter wraps newsList itself, not a copy, so later merges need only
        // notifyDataSetChanged.
        newsAdapter = new NewsListAdapter(ctx, newsList, this);
        xlv.setAdapter(newsAdapter);
        newsAdapter.setRecommendMode(true);
        // Forwards actions raised by list rows to the list view, ignoring them once the view is
        // gone.
        newsAdapter.setActionCallback(new ActionCallback() {
            @Override
            public void onAction() {
                if (xlv !=null) {
                    xlv.onAdapterAction();
                }
            }
        });

        // Wires the helper to the same list, adapter and view before any column or request can
        // call into it.
        business = new RefreshLoadHelper();
        business.setAdapter(newsAdapter);
        business.setNewsList(newsList);
        business.setListView(xlv);
        business.setTempNewsList(tempCacheNewsList);
        business.setOnViewLoadNetStatusListener(onViewLoadNetStatusListener);

        // Notifies the listener before columns are requested, so callers get the list view while
        // it is still empty.
        onInitFinish();//初始化完成
        //请求频道数据
        getPresenter().loadColumns();
        //提供错误页面点击重试事件
        setOnErrorRetryListener(getPresenter());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the shared timer follows the fragment life cycle; onHiddenChanged
        // reuses these two methods.
        if (fullRefreshTimerHelp != null) {
            fullRefreshTimerHelp.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fullRefreshTimerHelp != null) {
            fullRefreshTimerHelp.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is released with the view, while onPause only pauses it.
        if (fullRefreshTimerHelp != null) {
            fullRefreshTimerHelp.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing the fragment is routed through onPause and onResume so the
        // full-refresh timer stops while hidden.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    protected void setViewListener() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id, not the raw position, is used as the index into newsList, because
                // the list has a header row; header rows report a negative id through ListView's
                // header wrapper and are skipped.
                int clickPosition = (int) id;
                if (clickPosition >= 0) {
                    if (!EmptyUtils.isEmpty(newsList)) {
                        News news = newsList.get(clickPosition);
                        getPresenter().openActivity(NewsRecommendFragmentPresenter.ActivityType.ACTIVITY_NEWS_DETAILS, news);
                        // The read mark is saved after the detail page is opened; ad items are
                        // filtered out inside cacheReadNews.
                        cacheReadNews(clickPosition, news);
                    }
                }
            }
        });

        xlv.setOnItemClickRelativePointListener(getPresenter());
        xlv.setOnXScrollingAvailableListener(new XListView.OnXScrollingAvailableListener() {
            @Override
            public void onXScrolling(View yView, int scrollY, int scrollX, int lastMotionY, int lastMotionX, int scrollRangeY, int scrollRangeX, int maxOverScrollY, int maxOverScrollX) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is the idle scroll state; the full-refresh timer is told each time
                // scrolling stops.
                if (scrollState == 0) {
                    fullRefreshTimerHelp.onScrollIdle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        xlv.setOnRefreshLoadMoreMonitorListener(getPresenter());
    }

    /**
     * Skips ads; for other items it stores the read id under the current newsType, flags the item
     * and redraws only that row.
     */
    private void cacheReadNews(int clickPosition, News news) {
        if (news != null) {
            if (news.getLinkUIType() != NewsLinkUIEnum.AD) {//不是广告
                newsReadCacheHelp.saveReadNews(ctx, newsType, news, cacheReadNews);
                news.setRead(true);
                newsAdapter.updateReadItem(clickPosition, news, xlv);
            }
        }
    }

    /**
     * 频道(置顶)点击通用添加页面跳转
     */
    @Override
    public void onItemGenericType(int position, NewsItemDisplay.NewsItemDisplayEnum itemType, Object object) {
        // Only the pinned-channel row type is handled: object carries the index of the tapped
        // channel inside that row's column tags, and the tag's name and type are passed to the
        // channel click listener.
        if (!EmptyUtils.isEmpty(itemType)) {
            switch (itemType) {
                case NID_FULL_UP_CHANNEL_ITEM:
                    if (object instanceof Integer) {
                        // 置顶区域
                        News news = newsList.get(position);
                        int clickIndex = (int) object;//被点击频道的索引
                        ArrayList<SuperType> aheadColumnTags = news.getColumnTags();
                        if (!EmptyUtils.isEmpty(aheadColumnTags)) {
                            ColumnTag columnTag = (ColumnTag) aheadColumnTags.get(clickIndex);
                            Logger.d("selectedColumnTag>>" + columnTag + "\nclickIndex>>" + clickIndex);
                            if (onChannelItemClickListener != null && !EmptyUtils.isEmpty(columnTag)) {
                                onChannelItemClickListener.onChannelItemClick(columnTag.getName(), columnTag.getType());
                            }
                        }
                    }

                    break;
            }
        }
    }


    /**
     * 获取提示视图
     */
    @Override
    protected View getLoadHintView() {
        // The container the base class uses for its progress, error and hint pages.
        return flProm;
    }

    /* 结束刷新加载并刷新列表 */
    synchronized public void notifyDataSetChanged() {
        // Stops both the refresh and load-more indicators before the adapter is told its data
        // changed.
        onLoadOver();
        if (xlv != null && newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 频道数据获取成功,开启网络数据获取(频道成功后开启,列表数据和广告数据都开启)
     * 1.根据频道信息初始化网络数据连接
     * 2.初始化栏目对应的刷新请求
     */
    public void updateColumn(ColumnTag category) {
        // Order matters: category and newsType are set first because the read cache, the paging
        // restore and the stats calls below all key on them.
        this.category = category;
        newsType = category.getType();
        if (!EmptyUtils.isEmpty(business)) {
            business.setStatics(StaticsType.RECOMMEND, category.getType());
        }

        // Read ids stored for this channel are added to the in-memory list, which the adapter then
        // uses to mark read rows.
        List<String> list = newsReadCacheHelp.getReadNews(ctx, newsType);
        if (!EmptyUtils.isEmpty(list)) {//已读缓存非空才加载到本地已读缓存列表
            cacheReadNews.addAll(list);
        }
        fillNetPageIndexFromCache();
        newsAdapter.setReadNewsCache(cacheReadNews);
        // 更新城市
        updateCity();
        // The network is only asked when newsList is empty; a list already on screen stays until
        // the user refreshes.
        netPageIndex.setHasCacheData(!EmptyUtils.isEmpty(newsList));
        if (!netPageIndex.hasCacheData()) {//列表无数据时请求网络
            updateDataFromServer(true);
        }
        //页面展示统计
        notifyPageShowStatics(null);
        upRefreshTime = System.currentTimeMillis();
        getPresenter().onPageShow(newsType);
    }

    /**
     * 更新城市
     */
    public void updateCity() {
        // Replaces the city tags with the cached list; when that list is empty columnList stays
        // empty, no tags are updated, and notifyCurrentPageRefresh will reload the columns.
        columnList.clear();
        LinkedList<ColumnTag> city = CityCacheHelp.getInstance().getCityList();
        if (!EmptyUtils.isEmpty(city)) {
            columnList.addAll(city);
            netPageIndex.updateTagNews(newsList, columnList);
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // With refresh disabled the indicators are stopped; with refresh enabled but the previous
        // animation still running, the pull starts no request.
        if (refreshEnable) {
            if (isAnimatorsRefreshEnd){
                upRefreshTime = System.currentTimeMillis();//刷新时间.
                if (!EmptyUtils.isEmpty(newsList)){
                    // Jumps to the top before reloading so the new items and marker are visible.
                    xlv.setSelection(0);
                }
                updateDataFromServer(true);
            }
        } else {
            onLoadOver();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // When load-more is disabled the indicators are stopped so the footer does not stay in its
        // loading state.
        if (loadMoreEnable) {
            updateDataFromServer(false);
        } else {
            onLoadOver();
        }
    }

    /**
     * Stops both indicators, since it is called from refresh, load-more and error paths alike.
     */
    private void onLoadOver(){
        if (xlv != null) {
            xlv.stopRefresh();
            xlv.stopLoadMore();//结束刷新和加载
        }
    }

    /**
     * 强拉刷新定时器
     */
    private void initFullRefreshTimerHelp() {
        // The timer is a shared instance, and its listeners are set only the first time; each
        // time-up triggers onFullRefresh.
        if (fullRefreshTimerHelp == null) {
            fullRefreshTimerHelp = FullRefreshTimerHelp.getInstance();
            fullRefreshTimerHelp.setOnFullRefreshTimeListener(new FullRefreshTimerHelp.OnFullRefreshTimeListener() {
                @Override
                public void onTimeUp() {
                    onFullRefresh();
                }
            });
            fullRefreshTimerHelp.setOnTimerTickListener(new FullRefreshTimerHelp.OnTimerTickListener() {
                @Override
                public void onTick(long interval) {
                }
            });
        }
    }

    /**
     * 初始化强拉刷新缓存机制
     */
    private void initFullRefreshCacheHelper() {
        if (fullRefreshCacheHelper == null) {
            fullRefreshCacheHelper = FullRefreshCacheHelper.getInstance();
        }
    }

    /**
     * 强拉刷新，清空缓存刷新
     */
    public void onFullRefresh() {
        // Clears this channel's cache, resets paging to page 1 and index 0, backs up and redraws
        // the current list, then requests with isRefresh false; onNewsSuccess later replaces the
        // list or restores the backup.
        cacheRecommendNewsNormalImpl.clearCache(category.getType());
        isFullRefresh = true;//强拉刷新
        fillNetPageIndexFromCache();
        netPageIndex.setPage(1);//下一页的初始化
        netPageIndex.setIndex(0);//下一页的初始化
        xlv.resetState();
        if (fullRefreshCacheHelper != null) {
            fullRefreshCacheHelper.backup(newsList);
            notifyDataSetChanged();
        }
        updateDataFromServer(false);
    }

    private void fillNetPageIndexFromCache() {
        // With no cache entry netPageIndex is left as it is; otherwise firstRefresh is true only
        // when both the new key and the start key are empty, and all refresh and load-more pages
        // and indexes are copied over.
        NewsListCache nl = cacheRecommendNewsNormalImpl.getCache(category.getType());
        if (!EmptyUtils.isEmpty(nl)) {
            String newKey = nl.getNewKey();
            String startKey = nl.getStartKey();
            netPageIndex.setFirstRefresh(StringHelper.isEmpty((CharSequence) newKey) && StringHelper.isEmpty((CharSequence) startKey));
            netPageIndex.setPageRefresh(nl.getPageRefresh());
            netPageIndex.setPageLoadmore(nl.getPageLoadmore());
            netPageIndex.setIndexRefresh(nl.getIndexRefresh());
            netPageIndex.setIndexLoadmore(nl.getIndexLoadmore());
            netPageIndex.setCurrentRequestRefreshIndex(nl.getCurrentRequestRefreshIndex());
            netPageIndex.setCurrentRequestLoadmoreIndex(nl.getCurrentRequestLoadmoreIndex());
        }
    }

    /**
     * 更新数据源
     */
    private void updateDataFromServer(final boolean isRefresh) {
        // An empty list shows the progress page; the round state (ads, temp news, failure flag,
        // refreshSize) is reset before either request starts, because the callbacks read it.
        if (EmptyUtils.isEmpty(newsList) && !EmptyUtils.isEmpty(xlv)){
            xlv.resetState();
            showProgressPage(false);
        }
        xlv.setRefreshEnd(false);
        netPageIndex.setRefresh(isRefresh);
        adsList.clear();
        tempCacheNewsList.clear();
        newsRequestFailed = false;
        refreshSize = 0;
        if (adsRequestManager == null) {
            adsRequestManager = AdsRequestManager.create();
        }

        // The ad request gets the current page number as a string; its callbacks share
        // requestCount with the news request started at the end of this method.
        adsRequestManager.request(this, AdsRequestManager.AdsRequestType.LIST, category, category.getType(), "", netPageIndex.getPage() + "", new AdsRequestManager.AdsRequestListener() {
            @Override
            public void onSuccess(ArrayList<News> arrayList, ArrayList<News> localList, String channelName, String colName, String colId, AdsRequestManager.AdsRequestType requestype) {
                // Stores the ads; if this is the second callback, the news failure flag decides
                // between the error and success handlers.
                adsList.clear();
                if (!EmptyUtils.isEmpty(arrayList)) {
                    adsList.addAll(arrayList);
                }
                requestCount++;
                if (requestCount == FINISH_REQUEST_NEWS_ADS) {
                    if (newsRequestFailed) {
                        onNewsError(isRefresh);
                    } else {
                        onNewsSuccess(isRefresh);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                // If this is the second callback, news items already in tempCacheNewsList still
                // count as success; a failed news request has already emptied that list, so the
                // round ends in onNewsError.
                adsList.clear();
                requestCount++;
                if (requestCount == FINISH_REQUEST_NEWS_ADS) {
                    if (!EmptyUtils.isEmpty(tempCacheNewsList)) {
                        onNewsSuccess(isRefresh);
                    } else {
                        onNewsError(isRefresh);
                    }
                }
            }
        });
        getNewsDataFromServer(isRefresh);
    }

    private void getNewsDataFromServer(final boolean isRefresh) {
        // The request is tagged with this fragment's hashCode and sent with the current page and
        // index; the cache implementation is also handed to it.
        NewsListModel.getInstance().requestNewsList(hashCode(), category, category.getType(), netPageIndex.getPage(), netPageIndex.getIndex(), cacheRecommendNewsNormalImpl, new NetCallback() {

            @Override
            public void onCacheSuccess(Object data, Object obj, Call call) {
                // Cache hits do not touch requestCount, so they never end a round.
                handleCacheSuccess((LinkedList<News>) data, (ArrayList<DfttNewsInfo>) obj, call);
            }

            @Override
            public void onSuccess(Object data, Object obj, @Nullable Response response) {
                handleSuccess((LinkedList<News>) data, (ArrayList<DfttNewsInfo>) obj, response);
            }

            // The parameter named newsList shadows the field here; only tempCacheNewsList is
            // changed, and the merge waits until both callbacks have counted.
            public void handleSuccess(LinkedList<News> newsList, ArrayList<DfttNewsInfo> newsInfo, @Nullable Response response) {
                tempCacheNewsList.clear();
                if (!EmptyUtils.isEmpty(newsList)) {
                    tempCacheNewsList.addAll(newsList);
                }
                requestCount++;
                if (requestCount == FINISH_REQUEST_NEWS_ADS) {
                    onNewsSuccess(isRefresh);
                }
            }

            public void handleCacheSuccess(LinkedList<News> data, ArrayList<DfttNewsInfo> newsInfo, Call call) {
                //列表为空时才展示缓存列表数据
                if (EmptyUtils.isEmpty(newsList)) {
                    tempCacheNewsList.clear();
                    if (!EmptyUtils.isEmpty(data)) {
                        tempCacheNewsList.addAll(data);
                    }
                    onNewsCacheSuccess();
                }
            }

            @Override
            public void onError(String code, String msg, @Nullable Response response, @Nullable Exception e) {
                // Clearing the temp list and setting the flag lets a later ad callback end the
                // round in onNewsError.
                requestCount++;
                tempCacheNewsList.clear();
                newsRequestFailed = true;
                if (requestCount == FINISH_REQUEST_NEWS_ADS) {
                    onNewsError(isRefresh);
                }
            }
        });
    }

    /**
     * 网络返回，准备过滤并展示数据
     */
    private void onNewsSuccess(boolean isRefresh) {
        // For a full refresh, new news clears the old list before merging; no news restores the
        // backup. Either way, the read ids for the channel are dropped.
        if (isFullRefresh) {
            if (!EmptyUtils.isEmpty(tempCacheNewsList)) {
                newsList.clear();
                if (xlv != null) {
                    notifyDataSetChanged();
                }
            } else {
                if (fullRefreshCacheHelper != null) {
                    fullRefreshCacheHelper.restore(newsList);
                    notifyDataSetChanged();
                }
            }

            if (!EmptyUtils.isEmpty(cacheReadNews)) {
                cacheReadNews.clear();
                newsReadCacheHelp.clearReadNews(ctx, newsType);
            }
        }

        dismissHintPage();
        // Counts only news from this round; ads are not included.
        refreshSize = EmptyUtils.isEmpty(tempCacheNewsList) ? 0 : tempCacheNewsList.size();
        //合并新闻列表与广告
        netPageIndex.sortAndTrimNews(newsList, tempCacheNewsList, adsList);
        //tag插入列表位置
        boolean insertTagNews = netPageIndex.insertTagNews(newsList, (List) columnList, refreshSize);
        //courtIndex(达标数）为总的新闻数据+tag
        int courtIndex = insertTagNews ? refreshSize + 1 : refreshSize;
        // The marker is placed after the fresh items plus the city tag when one was inserted; for
        // example 10 new items and an inserted tag give courtIndex 11.
        netPageIndex.insertRefreshMarker(newsList, courtIndex, isRefresh, upRefreshTime);

        // The merged paging state is saved under the channel type so the next launch or refresh
        // continues from it.
        cacheRecommendNewsNormalImpl.saveCache(category.getType(), netPageIndex);
        if (!EmptyUtils.isEmpty(tempCacheNewsList)) {
            notifyDataSetChanged();
        }

        final boolean isBack = isRefresh;
        // The animation reports refreshSize and, when it finishes, calls onLoadFinish through its
        // listener.
        showRefreshAnim(isBack, null);
        netPageIndex.setFirstRefresh(false);
        if (EmptyUtils.isEmpty(newsList)) {
            isAnimatorsRefreshEnd = true;
            showErrorPage(RequestViewExpansionEnum.LIST);
        }

        // Resetting the counter and the full-refresh flag closes the round so the next request
        // starts from zero.
        requestCount = 0;
        isFullRefresh = false;
    }

    private void onNewsCacheSuccess() {
        // Skipped during a full refresh. If network data is already on screen the cache is
        // ignored; otherwise the city tags are forced into the cached items before they fill the
        // list.
        if (!isFullRefresh) {
            dismissHintPage();
            if (newsList != null && newsList.size() > 0) {// 已有网络数据
                isAnimatorsRefreshEnd = true;
            } else {
                netPageIndex.forceInsertTagNews(tempCacheNewsList, columnList);
                if (!EmptyUtils.isEmpty(tempCacheNewsList)) {
                    newsList.addAll(tempCacheNewsList);
                    // Only called when cached items were added.
                    xlv.onDataFilled();
                }
                notifyDataSetChanged();
                if (EmptyUtils.isEmpty(newsList)) {
                    isAnimatorsRefreshEnd = true;
                }
            }
        }
    }

    private void onNewsError(boolean isRefresh) {
        // Indicators stop first; the error page is shown only when there is nothing on screen to
        // keep.
        onLoadOver();
        if (EmptyUtils.isEmpty(newsList)) {
            isAnimatorsRefreshEnd = true;
            showErrorPage(RequestViewExpansionEnum.LIST);
        }

        requestCount = 0;
        refreshSize = EmptyUtils.isEmpty(tempCacheNewsList) ? 0 : tempCacheNewsList.size();
        // In this branch both flags are false, so onLoadFinish gets false; refresh or full-refresh
        // errors instead run the animation with the current refreshSize.
        if (!isRefresh && !isFullRefresh) {
            business.onLoadFinish((isRefresh || isFullRefresh) ? true : false);
        } else {
            if (!EmptyUtils.isEmpty((Object) ctx)) {
                showRefreshAnim(isRefresh, null);
            }
        }
        isFullRefresh = false;
    }

    /**
     * 展示刷新动画
     */
    private void showRefreshAnim(final boolean isRefresh, String msg) {
        // Passes refreshSize and a message to the shared animation helper; when the animation
        // ends, the indicators stop and its end value gates the next pull.
        RefreshAnimHelper.getInstance().showRefreshAnim(xlv, msg, refreshSize, new RefreshAnimHelper.OnRefreshAnimListener() {
            @Override
            public void onAnimEnd(boolean end) {
                onLoadOver();
                isAnimatorsRefreshEnd = end;
            }

            @Override
            public void onRefreshFinish() {
                // isFullRefresh is read when this callback runs, not when the animation starts.
                business.onLoadFinish((isRefresh || isFullRefresh) ? true : false);
            }
        });
    }

    /**
     * 获取当前页面的分页参数
     */
    public NetPageIndex getNetPageIndex() {
        return netPageIndex;
    }

    /**
     * 页面初始化完成通知
     */
    private synchronized void onInitFinish() {
        // Does nothing when no listener was set before initData.
        if (onViewInitFinishListener != null) {
            onViewInitFinishListener.onInitFinish(xlv);
        }
    }

    /**
     * 获取当前频道
     */
    public String getNewsType() {
        return newsType;
    }

    /**
     * 是否允许刷新
     */
    synchronized public void setRefreshEnable(boolean enable) {
        // Before initData has created business only the field changes; otherwise both current
        // flags are pushed to the helper together.
        refreshEnable = enable;
        if (!EmptyUtils.isEmpty(business)) {
            business.setRefreshLoadMoreEnable(refreshEnable, loadMoreEnable);
        }
    }

    /**
     * 是否允许加载更多
     */
    synchronized public void setLoadMoreEnable(boolean enable) {
        // Same as setRefreshEnable: both flags are sent each time, so the other flag keeps its
        // current value.
        loadMoreEnable = enable;
        if (!EmptyUtils.isEmpty(business)) {
            business.setRefreshLoadMoreEnable(refreshEnable, loadMoreEnable);
        }
    }

    /**
     * 设置视图初始化完成的监听
     */
    public void setOnViewInitFinishListener(OnViewInitFinishListener listener) {
        onViewInitFinishListener = listener;
    }

    /**
     * 置顶频道点击后，通知外部切换到对应频道
     */
    public void setOnChannelItemClickListener(OnChannelItemClickListener listener) {
        onChannelItemClickListener = listener;
    }

    public void setOnViewRefreshLoadmoreListener(OnViewRefreshLoadmoreListener listener) {
        this.onViewRefreshLoadmoreListener = listener;
        // If the presenter does not exist yet, initData forwards the stored listener later.
        if (getPresenter() != null) {
            getPresenter().setOnViewRefreshLoadmoreListener(onViewRefreshLoadmoreListener);
        }
    }

    /**
     * 设置网络状态监听
     */
    public void setOnViewLoadNetStatusListener(OnViewLoadNetStatusListener listener) {
        this.onViewLoadNetStatusListener = listener;
        if (getPresenter() != null) {
            getPresenter().setOnViewLoadNetStatusListener(onViewLoadNetStatusListener);
        }
    }

    /**
     * 平滑滚动到顶部
     */
    synchronized private void updateViewSmoothScrollToTopDelayFit() {
        // Does nothing before initData has created the helper.
        if (!EmptyUtils.isEmpty(business)) {
            business.smoothScrollToTopDelayFit();
        }
    }

    synchronized private void notifyPageShowStatics(final String buyKey) {
        // Forwards the key as the page-show argument; updateColumn passes null here before
        // reporting newsType.
        getPresenter().onPageShow(buyKey);
    }

    //############### 跟随 fragment 滑动切换事件 ######################
    /**
     * fragment 选中事件通知
     */
    public void notifyCurrentPageRefresh() {
        // An empty columnList means the columns or cities never arrived, so they are requested
        // again instead of refreshing.
        if (EmptyUtils.isEmpty(columnList)) {//频道未加载完，重新请求
            getPresenter().loadColumns();
        } else if (!EmptyUtils.isEmpty(business)) {
            business.refreshCurrentPage();
        }
    }

    /**
     * fragment 选中事件通知,滚动到首位
     */
    public void notifyCurrentPageScrollTop() {
        // Scrolling is skipped until columns exist and the helper has been built.
        if (!EmptyUtils.isEmpty(columnList) && !EmptyUtils.isEmpty(business)) {

            business.scrollToTop();
        }
    }

    /**
     * 强制滚动到顶部
     */
    public void notifyCurrentPageForceScrollTop(boolean forceRefresh) {
        if (!EmptyUtils.isEmpty(columnList) && !EmptyUtils.isEmpty(business)) {
            // forceRefresh is passed through to the helper unchanged.
            business.forceScrollToTop(forceRefresh);
        }
    }

    //############### 获取接口 ######################

    /**
     * 获取 ListView
     */
    public ListView getScrollContainer() {
        return xlv;
    }

    /**
     * 当前是否在下拉刷新中
     */
    public boolean isRefreshing() {
        // Reports false before initData has created the helper.
        return EmptyUtils.isEmpty(business) ? false : business.isRefreshing();
    }

}
