/*
 * Shows a pull-to-refresh list of video rows and plays them inline through one shared
 * ListVideoUtil player. When the fragment becomes visible, a loader reads cached rows; if none
 * come back, requestVideoList fetches an envelope that only updates cursor keys and the ad cache.
 * Refresh, load-more and the refresh button go through NewsManager.loadVideoList, and
 * VideoListCallback passes the result to handleVideoList, which merges it into videoList in
 * "normal", "down" or "up" mode. A tap goes from onItemClick to tryPlayVideo and playVideo, then
 * to VideoAddressCallback and startPlay. playingPosition names the row that owns the player, and
 * each row's showCover/showLoading flags decide how the adapter draws it. Visibility, scroll and
 * lifecycle callbacks pause, stop or release the player and save progress.
 */
package com.veltetor.module.news.customvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.veltetor.Browser;
import com.veltetor.BrowserActivity;
import com.veltetor.R;
import com.veltetor.adhome.AdCacheManager;
import com.veltetor.adhome.AdExposureReporter;
import com.veltetor.adhome.model.wrapper.NewsAdWrapper;
import com.veltetor.database.NewsDataCacheDao;
import com.veltetor.homepages.dftoutiao.model.DfToutiaoEnvelop;
import com.veltetor.homepages.dftoutiao.model.DfToutiaoNewsItem;
import com.veltetor.menu.HomePageNewsRefreshEvent;
import com.veltetor.module.HomeColumnFragment;
import com.veltetor.module.news.NewsManager;
import com.veltetor.module.news.channel.ChannelItem;
import com.veltetor.module.news.child.compat.NewsSourceConfig;
import com.veltetor.module.news.customvideo.mdoel.VideoAddressBean;
import com.veltetor.module.news.customvideo.mdoel.VideoListBean;
import com.veltetor.module.news.customvideo.mdoel.VideoListDataBean;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;
import com.veltetor.module.news.viewholder.CommonViewHolderContainer;
import com.veltetor.statistics.StatData;
import com.veltetor.statistics.StatReporter;
import com.veltetor.statistics.StatUtil;
import com.veltetor.utils.AppLogger;
import com.veltetor.utils.BusProvider;
import com.veltetor.utils.DurationUtil;
import com.veltetor.utils.NetworkUtil;
import com.veltetor.utils.TimeUtil;
import com.veltetor.utils.VideoApi;
import com.veltetor.utils.WeakHandlerHolder;
import com.veltetor.webframe.UrlUtil;
import com.veltetor.widget.CustomDialog;
import com.veltetor.widget.CustomToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lzy.okgo.model.Response;
import com.okhttp.manager.callback.HttpCallback;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.ListVideoUtil;
import com.norrario.player.stats.VideoStatsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Many host objects call back into this single instance: the activity, the adapter, the loader
 * manager, preferences, the weak handler, the pull view and the player. videoList is handed to the
 * adapter when it is built, and every change made to it here is followed by some adapter notify
 * call.
 */
public class VideoListFragment extends BaseListFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        LoaderManager.LoaderCallbacks<List<VideoResBean>>, VideoController,
        CommonViewHolderContainer.PlayerHostCallback, WeakHandlerHolder.HandlerCallback
        , PullToRefreshBase.c, PullToRefreshBase.e
        , GSYVideoManager.ListVideoListener
{
    private View rootView;
    private VideoListAdapter adapter;

    /**
     * Row list. Type 100 is a playable video, 97 an ad, 96 the refresh button, 95 the refresh
     * prompt, and 98 and 99 are trailing placeholders added by addPlaceholderItem. playingPosition
     * indexes into this list.
     */
    private List<VideoResBean> videoList = new ArrayList<>();
    /**
     * -1 means the channel URL has not been parsed yet, and each load path calls parseChannelUrl
     * while it is negative. After parsing it holds either the digits from the URL query or 24.
     */
    private int requestPage = -1;
    private String baseUrl;
    /**
     * endKey and newKey are cursors copied from each envelope response in EnvelopCallback and sent
     * back on the next requestVideoList call. Both are null on the first call.
     */
    private String endKey;
    private String newKey;
    private LinearLayoutManager layoutManager;
    private ChannelItem channelItem;

    /**
     * Built in initViews and null before that, which is why nearly every player path checks it
     * first.
     */
    private ListVideoUtil videoUtil;  //视频播放器
    private FrameLayout fullScreenContainer;
    private CustomDialog mobileDialog;
    /**
     * Sends player gesture and playback events to StatUtil. Pause, replay and continue also report
     * a video event for the row at playingPosition, after a bounds check, because playingPosition
     * may still be NO_POSITION (-1).
     */
    private VideoStatsListener statsListener = new VideoStatsListener() {

        @Override
        public void onGestureBrightEvent() {
            AppLogger.info("VideoListFragment", "onGestureBrightEvent");
            StatUtil.onEvent("list_videoGestureEventBright");
        }

        @Override
        public void onGestureVoiceEvent() {
            AppLogger.info("VideoListFragment", "onGestureVoiceEvent");
            StatUtil.onEvent("list_videoGestureEventVoice");
        }

        @Override
        public void onVideoSeekEvent() {
            AppLogger.info("VideoListFragment", "onVideoSeekEvent");
            StatUtil.onEvent("list_videoEventSeek");
        }

        @Override
        public void onVideoPlayEvent() {
            AppLogger.info("VideoListFragment", "onVideoPlayEvent");
            StatUtil.onEvent("list_videoEventPlay");
        }

        @Override
        public void onVideoPauseEvent() {
            AppLogger.info("VideoListFragment", "onVideoPauseEvent");
            StatUtil.onEvent("list_videoEventPause");
            if (videoList != null && videoList.size() > playingPosition && playingPosition >= 0) {
                reportVideoEvent("stop_video", videoList.get(playingPosition));
            }
        }

        @Override
        public void onVideoLockEvent(boolean b) {
            AppLogger.info("VideoListFragment", "onVideoLockEvent");
            if(b){
                StatUtil.onEvent("list_videoEventLock");
            }else{
                StatUtil.onEvent("list_videoEventunLock");
            }
        }

        @Override
        public void onVideoEvent(String s) {

        }

        @Override
        public void onVideoReplayEvent() {
            // 视频重播
            if (videoList != null && videoList.size() > playingPosition && playingPosition >= 0) {
                reportVideoEvent("replay_video", videoList.get(playingPosition));
            }
        }

        @Override
        public void onVideoContinueEvent() {
            // 视频继续播放
            if (videoList != null && videoList.size() > playingPosition && playingPosition >= 0) {
                reportVideoEvent("continue_video", videoList.get(playingPosition));
            }
        }

        @Override
        public void onFullScreenEvent(boolean b) {
            if(b){
                StatUtil.onEvent("list_videoEventfullscreen");
            }else{
                StatUtil.onEvent("list_videoEventcancelfullscreen");
            }
        }

        @Override
        public void onGestureSeekEvent() {
            StatUtil.onEvent("list_videoGestureEventSeek");
        }
    };

    /**
     * Row that owns the player, or NO_POSITION (-1) before any play. playVideo sets it before the
     * address request returns, so it can point at a row that is still loading.
     */
    private int playingPosition = RecyclerView.NO_POSITION;
    /**
     * Read again from the player before each play on mobile data, and cleared when the user
     * confirms the mobile-data dialog.
     */
    private boolean showMobileTip = true;       //是否显示提示弹窗
    private boolean mobileTipDismissed = false; //是否手工取消提示弹窗
    /**
     * Stays false until the first onResume ends, so the auto-refresh in onResume only runs on
     * later resumes.
     */
    private boolean resumed = false;
    /**
     * Set in onPause and cleared in onResume. VideoAddressCallback checks it so that an address
     * arriving in the background does not start playback.
     */
    private boolean paused = false;
    /**
     * Taken from the player in pausePlaybackIfNeeded and applied again in onResume, so the screen
     * lock survives a pause.
     */
    private boolean screenLocked = false;
    /**
     * scrollToTopAndRefresh sets it to false so the next pull state callback skips its pulldown
     * stat once. That callback then sets it back to true.
     */
    private boolean canRefreshOnPull = true;
    private boolean userVisible = false;
    /**
     * Set at the end of initViews so that setUserVisibleHint does not build the views a second
     * time.
     */
    private boolean initialized = false;
    /**
     * Set by the refresh-button row so scrollToTopAndRefresh skips onManualRefresh. The refresh
     * handler a(base) clears it after it runs.
     */
    private boolean fromRefreshButton = false;
    /**
     * True from a pull event until State.RESET arrives. scrollToTopAndRefresh also sets it to
     * block running again while a refresh is in progress.
     */
    private boolean refreshing = false;
    /**
     * Blocks overlapping list loads. Each issued request stores loadVideoList's return value here,
     * and VideoListCallback.onFinish sets it back to true.
     */
    private boolean canLoadMore = true;
    private Context context;
    private WeakHandlerHolder.MessageHandler messageHandler;
    /**
     * Token sent with each list request. It starts as "1" and is replaced by mBackdata from every
     * successful handleVideoList call.
     */
    private String backData = "1";
    /**
     * A single final instance lets initViews remove it before adding it, so repeated initViews
     * calls never register it twice.
     */
    private final ScrollListener scrollListener = new ScrollListener();
    @Override
    public void onLoadFinished(Loader<List<VideoResBean>> loader, List<VideoResBean> videoResBeen) {
        onVideoCacheLoaded(loader, videoResBeen);
    }

    /**
     * The channel is stored in the arguments Bundle so it survives fragment re-creation; onCreate
     * reads it back.
     */
    public static VideoListFragment newInstance(ChannelItem channelItem) {
        VideoListFragment f = new VideoListFragment();
        Bundle args = new Bundle();
        args.putSerializable("channelItem", channelItem);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        ((BrowserActivity) this.context).setVideoController(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelItem = (ChannelItem) getArguments().getSerializable("channelItem");
        messageHandler = new WeakHandlerHolder.MessageHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached in rootView, so a later onCreateView returns the same views
        // and only the first call builds the layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
            pullRefreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.video_pulltorefreshview);
            recyclerView = pullRefreshView.getRefreshableView();
            recyclerView.setId(R.id.news_recycleview);
            layoutManager = new LinearLayoutManager(context);
            // The layout manager recycles its children when the RecyclerView is detached from the
            // window.
            layoutManager.setRecycleChildrenOnDetach(true);
            recyclerView.setLayoutManager(layoutManager);
            // The full-screen container is looked up in the activity and can be null here;
            // initViews then inflates its ViewStub and looks again.
            if (context instanceof BrowserActivity) {
                fullScreenContainer = (FrameLayout) ((BrowserActivity) context).findViewById(R.id.activity_video_full_container);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Connects the pull view, the scroll listener, the preference listener, a new ListVideoUtil
     * and a new adapter. It runs after each onViewCreated, and from setUserVisibleHint when
     * initialized is false, so each run replaces the player and the adapter.
     */
    private void initViews() {

        pullRefreshView.setOnRefreshListener(this);
        pullRefreshView.setScrollingWhileRefreshingEnabled(true);
        pullRefreshView.setOnPullEventListener(this);

        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        registerPrefListener(context);

        videoUtil = new ListVideoUtil(getContext());
        
        if (fullScreenContainer != null) {
            videoUtil.setFullScreenContainer(fullScreenContainer);
        } else {
            // When the container is not found, its ViewStub is inflated. A stub that still has a
            // parent has not been inflated yet, since ViewStub removes itself on inflate. The
            // container is then looked up again.
            ViewStub stub = (ViewStub) (((BrowserActivity) context).findViewById(R.id.custom_video_full_container));
            if (stub != null && stub.getParent() != null) {
                stub.inflate();
            }

            fullScreenContainer = (FrameLayout) ((BrowserActivity) context).findViewById(R.id.activity_video_full_container);
            videoUtil.setFullScreenContainer(fullScreenContainer);
        }
        videoUtil.setHideStatusBar(true);
        videoUtil.setShowFullAnimation(false);
        videoUtil.setStatisticsInterface(statsListener);
        videoUtil.setListVideoListener(this);
        
        adapter = new VideoListAdapter(context, videoList, this);
        // Keeps the empty-list background in step with the data. Only onChanged is overridden, so
        // notifyDataSetChanged updates the background but item-range notifications do not.
        RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyBackground();
            }
        };
        
        adapter.registerAdapterDataObserver(adapterDataObserver);
        recyclerView.setAdapter(adapter);
        // Called by hand once so the background is right before the first data change arrives.
        adapterDataObserver.onChanged();

        initialized = true;
    }

    /**
     * When the fragment becomes visible and has a view, it makes sure the views are built. It then
     * rebinds existing rows, or starts the cache loader when there are none, and shows the refresh
     * spinner if NewsManager has not refreshed yet. When hidden, it pauses playback and calls
     * onInvisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

        if (isVisibleToUser && rootView != null) {

            if (!initialized) {
                initViews();
            }
            
            if (videoList.size() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                initLoader();
            }
            if (!NewsManager.hasRefreshed()) {
                pullRefreshView.setRefreshing(true);
            }
        } else {
            // Runs both when the fragment is hidden and when it is visible but its view has not
            // been created yet.
            BusProvider.getInstance().post(new HomePageNewsRefreshEvent(false));
        }

        if(!isVisibleToUser){

            pausePlaybackIfNeeded();
            if (videoUtil != null && videoUtil.getGsyVideoPlayer() != null) {
                videoUtil.getGsyVideoPlayer().setListVideoListener(null);
            }
            onInvisible();
        }
    }


    /**
     * Restores landscape if the player was in full screen, clears the row spinner when the player
     * reports state 1, applies the saved screen lock again, jumps to the top if another column
     * asked for it, and may start an auto refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (videoUtil != null && videoUtil.getGsyVideoPlayer() != null) {
            //横竖屏切换
            if (isFullScreen()) {
                ((BrowserActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            if (videoUtil.getGsyVideoPlayer().getCurrentState() == 1) {
                clearItemLoading(playingPosition);
            }
        }

        if (screenLocked && videoUtil != null) {
            videoUtil.lockScreen();
        }

        if (HomeColumnFragment.needScrollToTop) {
            recyclerView.scrollToPosition(0);
        }

        // Auto refresh only runs from the second resume on, while the fragment is visible, not yet
        // refreshed and connected, and when the first row exists with a type other than -1.
        if (resumed && getUserVisibleHint() && !NewsManager.hasRefreshed() && NetworkUtil.isConnected() &&
                videoList.size() > 0 && videoList.get(0) != null && videoList.get(0).mItemModeType != -1) {

            if (pullRefreshView != null && !pullRefreshView.h()) {
                adapter.onAutoRefresh();
            }

            BusProvider.getInstance().post(new HomePageNewsRefreshEvent(true));
        }
        resumed = true;
    }

    /**
     * 注册偏好设置监听
     */
    public void registerPrefListener(Context context) {
        // Registers on the default preferences. Changes to the display and night-mode keys are
        // handled in onSharedPreferenceChanged.
        SharedPreferences sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sSharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The loader id is the hash of getChannelId ("360kan"). initLoader reuses an existing loader
     * with that id, and forceLoad makes it read again anyway. isAdded is checked first because the
     * loader manager needs an attached fragment.
     */
    private void initLoader() {
        if (isAdded()) {
            Loader loader = getLoaderManager().initLoader(getChannelId().hashCode(), null, this);
            loader.forceLoad();
        }
    }

    //请求DfToutiao接口
    private void requestVideoList() {
        // Used only when the cache is empty. EnvelopCallback updates endKey and newKey and fills
        // the ad cache, but adds no video rows.
        if (NetworkUtil.isNetworkAvailable(false)) {
            VideoApi.requestNews("360kan", 1, NewsSourceConfig.getInstance().getChannelType(), endKey, newKey, new EnvelopCallback(this));
            pullRefreshView.setRefreshing(true);
        } else {
            onLoadFailed();
        }
    }

    //获取视频列表
    private void refreshData() {
        // Called by the scroll listener when the last row sits flush with the bottom. It stops and
        // covers the current video, then asks for the next page in "up" mode, which
        // handleVideoList appends.
        stopVideoIfPlaying();
        showCover();
        if (requestPage < 0) {
            parseChannelUrl();
        }
        if (NetworkUtil.isNetworkAvailable(false) && canLoadMore) {
            // While an "up" request is in flight the pull view allows pulling from the start only.
            // Offline, or when a load is already pending, it goes back to BOTH.
            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            canLoadMore = NewsManager.loadVideoList(baseUrl, requestPage, backData, "up", new VideoListCallback(this, "up"));
        } else {
            if (pullRefreshView != null) {
                pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        if (recyclerView != null && adapter != null) {
            // A trailing placeholder is added whether or not a request was sent: 99 when online,
            // which the appended page later removes, and 98 when offline, which b(base) removes
            // before its next load.
            addPlaceholderItem(NetworkUtil.isNetworkAvailable(false) ? 99 : 98);
        }
    }

    @Override
    public void a(final PullToRefreshBase base) {
        if (pullRefreshView != null) {
            adapter.onPullRefresh();
        }

        BusProvider.getInstance().post(new HomePageNewsRefreshEvent(false));

        stopVideoIfPlaying();
        showCover();

        if (NetworkUtil.isNetworkAvailable(false)) {
            if (requestPage < 0) {
                parseChannelUrl();
            }

            if(!NewsManager.hasRefreshed() && canLoadMore) {
                canLoadMore = NewsManager.loadVideoList(baseUrl, requestPage, backData, "normal", new VideoListCallback(this, "normal"));
            }else{
                canLoadMore = NewsManager.loadVideoList(baseUrl, requestPage, backData, "down", new VideoListCallback(this, "down"));
            }
        } else {
            if (pullRefreshView != null) {
                pullRefreshView.k();
            }

            if (getUserVisibleHint()) {
                updateNetworkTip();
            }
        }

        // Cleared after every refresh, so the next scrollToTopAndRefresh calls onManualRefresh
        // again unless the button sets the flag first.
        fromRefreshButton = false;
    }

    /**
     * Splits the channel URL on "?". With exactly one "?", the digits of the whole query are
     * joined, so "?p=3&n=12" gives requestPage 312, and the part before "?" becomes baseUrl. A
     * query with no digits gives 24. An invalid URL, or one with zero or several "?", falls back
     * to useDefaultUrl. parseInt throws NumberFormatException if the joined digits exceed int
     * range.
     */
    private void parseChannelUrl() {
        if (channelItem != null && UrlUtil.isValidUrl(channelItem.getUrl())) {
            String[] strs = channelItem.getUrl().split("\\?");
            if (strs.length == 2) {
                String positionStr = strs[1].replaceAll("[^0-9]", "");
                if (!TextUtils.isEmpty(positionStr)) {
                    requestPage = Integer.parseInt(positionStr);
                } else {
                    requestPage = 24;
                }
                baseUrl = strs[0];
            } else {
                useDefaultUrl();
            }
        } else {
            useDefaultUrl();
        }
    }

    private void useDefaultUrl() {
        requestPage = 24;
        baseUrl = VideoApi.DEFAULT_VIDEO_URL;
    }

    /**
     * Progress is saved before stopping, so a later startPlay on the same row resumes from it.
     */
    private void stopVideoIfPlaying() {
        if (hasVideoPlayer()) {
            savePlayProgress();
            videoUtil.stopVideoPlayer();
        }
    }

    /**
     * Saves only when the player reports state 2 and a position above zero. The position goes both
     * to the row's mVideoProcess, which startPlay reads, and to VideoHistory under the player's
     * current title.
     */
    private void savePlayProgress() {
        if (hasVideoPlayer()) {
            int currentPos = videoUtil.getCurrentPositionWhenPlaying();
            //播放中断需要保存播放进度
            if (videoUtil.getGsyVideoPlayer().getCurrentState() == 2 && currentPos > 0) {
                if (videoList != null && videoList.size() > playingPosition && playingPosition >= 0) {
                    if (videoList.get(playingPosition) != null) {
                        videoList.get(playingPosition).mVideoProcess = currentPos;
                    }
                }
                VideoHistory.saveProgress(videoUtil.getmVideoTitle(), currentPos);
            }
        }
    }

    private boolean hasVideoPlayer() {
        return videoUtil != null && videoUtil.isVideoPlayerExist();
    }

    @Override
    public void b(PullToRefreshBase base) {
        if (pullRefreshView != null) {
            adapter.onPullRefresh();
        }

        BusProvider.getInstance().post(new HomePageNewsRefreshEvent(false));

        if (requestPage < 0) {
            parseChannelUrl();
        }

        if (NetworkUtil.isNetworkAvailable(false) && canLoadMore) {
            removeTrailingPlaceholder();
            canLoadMore = NewsManager.loadVideoList(baseUrl, requestPage, backData, "up", new VideoListCallback(this, "up"));
        } else {
            if (pullRefreshView != null) {
                pullRefreshView.i();
            }
        }
    }

    /**
     * Posted to the RecyclerView so the list changes after the current layout or scroll callback.
     * It does nothing on an empty list or when the last row already has this mode, so repeated
     * calls do not pile up. Only a trailing 98 is removed first, so a list ending in 99 gets a 98
     * after it.
     */
    protected void addPlaceholderItem(final int mode) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (videoList != null && videoList.size() > 0) {
                        if (videoList.get(videoList.size() - 1).mItemModeType != mode) {
                            // 先移除末尾的页脚，再添加新的页脚
                            removeTrailingPlaceholder();
                            VideoResBean placeholderItem = new VideoResBean();
                            placeholderItem.mItemModeType = mode;
                            videoList.add(placeholderItem);

                            if (adapter != null) {
                                adapter.notifyItemInserted(videoList.size() - 1);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes the row only if it is a 99 placeholder. The list shrinks at once, while the notify
     * call is posted to run after the current layout pass.
     */
    protected void removePlaceholderItem(final int position) {
        if (recyclerView != null && videoList != null && videoList.size() > position) {
            if (videoList.get(position).mItemModeType == 99) {
                videoList.remove(position);

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyItemRemoved(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Only a trailing 98 is removed here; a trailing 99 is left for removePlaceholderItem or
     * handleVideoList.
     */
    protected void removeTrailingPlaceholder() {
        if (videoList != null && videoList.size() > 0) {
            if (videoList.get(videoList.size() - 1).mItemModeType == 98) {
                int lastPosition = videoList.size() - 1;
                videoList.remove(lastPosition);
                if (adapter != null) {
                    adapter.notifyItemRemoved(lastPosition);
                }
            }
        }
    }

    @Override
    public void a(PullToRefreshBase base, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        refreshing = true;
        if (NetworkUtil.isNetworkAvailable(false)) {
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_END) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void a(PullToRefreshBase.State state) {
        if (state == PullToRefreshBase.State.RESET) {
            refreshing = false;
        }

        if (canRefreshOnPull) {
            StatUtil.onEvent("firsttype_pulldown_refresh",
                    "firsttype_pulldown_refresh_video");
        }

        canRefreshOnPull = true;
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void scrollToTopAndRefresh() {
        super.scrollToTopAndRefresh();

        if (recyclerView != null && !refreshing && !pullRefreshView.h()) {

            refreshing = true;
            canRefreshOnPull = false;

            recyclerView.smoothScrollToPosition(0);
            // The message goes through the weak message handler, so a pending delay does not keep
            // the fragment alive.
            messageHandler.sendEmptyMessageDelayed(0, 200l);

            if (!fromRefreshButton) {
                onManualRefresh();
            }

            StatUtil.onEvent("news_click_newstitle");
        }
    }

    @Override
    public void startRefreshing() {
        super.startRefreshing();

        if (pullRefreshView != null) {
            pullRefreshView.setRefreshing(true);
        }
    }

    @Override
    public String getChannelId() {
        return "360kan";
    }

    @Override
    public Loader<List<VideoResBean>> onCreateLoader(int id, Bundle bundle) {
        return new NewsDataCacheDao.VideoCacheLoader(context);
    }

    /**
     * Example: the cache returns 10 rows; they are appended, ads are inserted starting at index 0,
     * and the adapter is rebound, or created if it does not exist yet but the RecyclerView does.
     * An empty or null result starts requestVideoList instead. Nothing happens if the fragment is
     * detached.
     */
    public void onVideoCacheLoaded(Loader<List<VideoResBean>> loader, List<VideoResBean> data) {
        if (context != null && isAdded()) {
            if (data != null && data.size() != 0) {
                if (videoList == null) {
                    videoList = new ArrayList<>();
                }
                videoList.addAll(data);
                AdCacheManager.getInstance().setAdState(-2, null);
                // insertAds returns the list that videoList is then set to.
                videoList = AdExposureReporter.insertAds(videoList, 0, AdCacheManager.getInstance().getAds("360kan"));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else if (recyclerView != null) {
                    adapter = new VideoListAdapter(context, videoList, this);
                    recyclerView.setAdapter(adapter);
                }
                if (pullRefreshView != null && !NewsManager.hasRefreshed()) {
                    pullRefreshView.setRefreshing(true);
                }
            } else {
                requestVideoList();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void setNightMode(Boolean isNightMode) {
        super.setNightMode(isNightMode);
        nightMode = isNightMode;

        // Uses the same rule as updateEmptyBackground: the placeholder drawable only when the
        // adapter has no rows, otherwise transparent.
        if (rootView != null && adapter != null && recyclerView != null) {
            if (adapter.getItemCount() == 0) {
                recyclerView.setBackgroundResource(nightMode ? R.drawable.news_list_placeholder_night : R.drawable.news_list_placeholder);
            } else {
                recyclerView.setBackgroundResource(R.color.transparent);
            }
        }

        if (pullRefreshView != null) {
            pullRefreshView.setNight(nightMode);
        }

        if (adapter != null) {
            adapter.setNightMode(isNightMode);
        }
    }

    private void updateEmptyBackground() {
        if (isAdded() && recyclerView != null && adapter != null) {
            if (adapter.getItemCount() == 0) {
                recyclerView.setBackgroundResource(nightMode ? R.drawable.news_list_placeholder_night : R.drawable.news_list_placeholder);
            } else {
                recyclerView.setBackgroundResource(R.color.transparent);
            }
        }
    }

    @Override
    public void attachPlayer(ViewGroup parentView, int position) {
        if (videoUtil == null) {
            showCover();
            return;
        }
        videoUtil.addVideoPlayer(position, VideoListAdapter.class.getSimpleName(), parentView);
    }

    @Override
    public void onItemClick(View view, int position, VideoResBean itemData) {
        if (itemData == null) {
            return;
        }

        switch (itemData.mItemModeType) {
            case 97:
                if (itemData.adBean != null) {
                    AdExposureReporter.onAdClick((BrowserActivity) context, itemData.getAdRes(), itemData.adBean, view, 0, channelItem);
                    pausePlaybackIfNeeded();
                }
                break;

            case 100:
                if (!itemData.showLoading) {
                    tryPlayVideo(position, itemData);
                }
                break;

            case 95:
                removeRefreshPrompt();
                pullRefreshView.setRefreshing(true);
                StatUtil.onEvent("news_refreshprompt_click");
                break;

            case 96:
                fromRefreshButton = true;
                scrollToTopAndRefresh();
                StatUtil.onEvent("news_refreshbutton_clik");
                break;
        }
    }

    /**
     * Only the first row is checked, because the prompt row is only removed when it sits at index
     * 0.
     */
    private void removeRefreshPrompt() {
        if (videoList.isEmpty()) {
            return;
        }

        if (videoList.get(0) != null && videoList.get(0).mItemModeType == 95) {
            videoList.remove(0);
            if (adapter != null) {
                adapter.notifyItemRemoved(0);
            }
        }
    }

    /**
     * On Wi-Fi the video plays directly. On mobile data it asks the player whether the data tip is
     * needed: if not, it plays and shows a toast; if so, it stops and covers the row that is
     * showing video and opens the confirmation dialog. With no network, it only stops and covers
     * the current row.
     */
    private void tryPlayVideo(int position, VideoResBean itemData) {
        if (NetworkUtil.isNetworkAvailable(true)) {
            if (NetworkUtil.isMobileNetwork()) {
                if (videoUtil != null && videoUtil.getGsyVideoPlayer() != null) {
                    showMobileTip = videoUtil.isNeedShowWifiTip();
                }

                AppLogger.debug("VideoListFragment", "[player2345] isShowMobileDataUsing = " + showMobileTip);
                if (!showMobileTip) {
                    playVideo(position, itemData);
                    CustomToast.makeText(context.getResources().getString(R.string.news_video_play_mobile_tips), Toast.LENGTH_SHORT).show();
                } else {
                    if (playingPosition >= 0 && playingPosition < videoList.size()) {
                        VideoResBean videoBean = videoList.get(playingPosition);
                        if (videoBean != null && !videoBean.showCover) {
                            stopVideoIfPlaying();
                            showCover();
                        }
                    }
                    showMobileDataDialog(position, itemData);
                }
            } else {
                playVideo(position, itemData);
            }
        } else {
            if (playingPosition >= 0 && playingPosition < videoList.size()) {
                VideoResBean videoBean = videoList.get(playingPosition);
                if (videoBean != null && !videoBean.showCover) {
                    stopVideoIfPlaying();
                    showCover();
                }
            }
        }
    }

    @Override
    public void onVideoPageHidden() {
        userVisible = false;
        pausePlaybackIfNeeded();
    }

    @Override
    public void resetMobileTip() {
        mobileTipDismissed = false;
    }

    /**
     * Same row with a valid cdn URL: it resumes or restarts the existing player, or starts a new
     * one, and reports play_video. Example of another row: video plays on row 3 and the user taps
     * row 5. Row 3 goes back to its cover, row 5 shows a spinner, playingPosition becomes 5, and
     * an address request starts; VideoAddressCallback then calls startPlay.
     */
    private void playVideo(int position, VideoResBean itemData) {

        if (itemData == null || position < 0) {
            return;
        }

        if (playingPosition == position && itemData.mVideoAddressBean != null &&
                itemData.mVideoAddressBean.data != null && UrlUtil.isValidUrl(itemData.mVideoAddressBean.data.cdnurl)) {

            if (videoUtil != null && videoUtil.getGsyVideoPlayer() != null) {
                resumeOrPlay(itemData);
            } else {
                showItemLoading(position);
                startPlay(itemData.mVideoAddressBean.data.cdnurl, itemData);
            }

            reportVideoEvent("play_video", itemData);

        } else {

            stopVideoIfPlaying();
            switchPlayingItem(playingPosition, position);
            // Must be set before the address request, because startPlay binds the player to
            // playingPosition when the callback arrives.
            playingPosition = position;
            NewsManager.loadVideoAddress(itemData.mVideoId, itemData.mVideoExtraBean,
                    new VideoAddressCallback(this, itemData));
        }

    }

    /**
     * Acts by player state: 0 starts a fresh play with a spinner, 5 resumes, 6 presses replay and
     * 8 presses retry, with the cover hidden for the last three. Any other state leaves the player
     * as it is.
     */
    private void resumeOrPlay(VideoResBean itemData) {
        if (itemData == null) {
            showPlayFailTip();
            return;
        }

        int state = videoUtil.getGsyVideoPlayer().getCurrentState();
        if (state == 0) {
            showItemLoading(playingPosition);
            startPlay(itemData.mVideoAddressBean.data.cdnurl, itemData);
        } else if (state == 5) {
            videoUtil.resumePlay();
            hideCover();
        } else if (state == 6) {
            videoUtil.clickReplayBtn();
            hideCover();
        } else if (state == 8) {
            videoUtil.clickRetryBtn();
            hideCover();
        }
    }

    private void setItemLoading(int position, boolean loading) {
        // Rows outside the list bounds are ignored. The notify call is made right away, unlike in
        // showItemLoading and clearItemLoading.
        if (adapter != null && position >= 0 && position < videoList.size()) {
            videoList.get(position).showLoading = loading;
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * The previous row goes back to cover without a spinner, and the new row gets a spinner. Each
     * row is notified only if it is in range and not null.
     */
    public void switchPlayingItem(int prePos, int curPos) {
        if (prePos >= 0 && prePos < videoList.size()) {
            VideoResBean preData = videoList.get(prePos);
            if (preData != null) {
                preData.showLoading = false;
                preData.showCover = true;

                AppLogger.debug("VideoListFragment", "[player2345] resetProcessView lastPosition = " + prePos);
                if (adapter != null) {
                    adapter.notifyItemChanged(prePos);
                }
            }
        }

        if (curPos >= 0 && curPos < videoList.size()) {
            VideoResBean curData = videoList.get(curPos);
            if (curData != null) {
                curData.showLoading = true;
                if (adapter != null) {
                    adapter.notifyItemChanged(curPos);
                }
            }
        }

    }

    /**
     * The flag changes at once, but the notify call is posted. RecyclerView rejects change
     * notifications during layout or scrolling, and this is reached from the scroll listener
     * through pauseIfOffscreen.
     */
    public void clearItemLoading(final int position) {
        if (position >= 0 && position < videoList.size()) {
            final VideoResBean curData = videoList.get(position);
            if (curData != null) {
                curData.showLoading = false;
                if (adapter != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Works like clearItemLoading but sets the spinner; the notify call is posted for the same
     * reason.
     */
    public void showItemLoading(final int position) {
        if (position >= 0 && position < videoList.size()) {
            final VideoResBean curData = videoList.get(position);
            if (curData != null) {
                curData.showLoading = true;
                if (adapter != null) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position);
                        }
                    });
                }
            }
        }
    }

    private void showMobileDataDialog(final int position, final VideoResBean itemData) {
        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        // Cancel only dismisses and leaves the row on its cover. Confirm turns the tip off in both
        // the fragment and the player before playing, so later plays skip the dialog.
        if (mobileDialog == null || !mobileDialog.isShowing()) {
            mobileDialog = new CustomDialog(context);
            mobileDialog.setCancelable(true);
            mobileDialog.setCanceledOnTouchOutside(false);
            mobileDialog.show();
            mobileDialog.setCancelTextResId(R.string.news_video_play_mobile_tips_cancel);
            mobileDialog.setConfirmTextResId(R.string.news_video_play_mobile_tips_confirm);
            mobileDialog.setMessageResId(R.string.news_video_play_mobile_tips_body);
            mobileDialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mobileDialog.dismiss();
                }
            });
            mobileDialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMobileTip = false;
                    videoUtil.setNeedShowWifiTip(false);
                    playVideo(position, itemData);
                    CustomToast.makeText(context.getResources().getString(R.string.news_video_play_mobile_tips), Toast.LENGTH_SHORT).show();
                    mobileDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                finishScrollTop();
                break;
        }
    }

    private void finishScrollTop() {
        removeRefreshPrompt();

        // Jumps to row 0 if the smooth scroll from scrollToTopAndRefresh has not reached it.
        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() > 0) {
            recyclerView.scrollToPosition(0);
        }

        if (pullRefreshView != null) {
            pullRefreshView.j();
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (videoUtil != null && videoUtil.isFull()) {
            videoUtil.onKeyUp(keyCode, event);
            return true;
        }

        return false;
    }

    @Override
    public boolean isFullScreen() {
        return videoUtil != null && videoUtil.isFull();
    }

    @Override
    public void onPlayComplete() {
        // Progress is saved as 0, so the next play of that title starts from the beginning.
        if (isAdded() && adapter != null && videoUtil != null) {
            VideoHistory.saveProgress(videoUtil.getmVideoTitle(), 0);
        }

        // 视频播放完成
        if (videoList != null && videoList.size() > playingPosition && playingPosition >= 0) {
            reportVideoEvent("finish_video", videoList.get(playingPosition));
        }
    }

    @Override
    public void onShowToast(String message) {
        if (context != null && isAdded()) {
            CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMobleDialogShown(boolean needDio) {
        showMobileTip = needDio;
        videoUtil.setNeedShowWifiTip(needDio);
        if (needDio) {
            showCover();
        }
    }

    @Override
    public void onClickVideoPause() {
        // Saves the position on a manual pause so a later play of the same row resumes from it.
        savePlayProgress();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, "NoChartPatterns") || TextUtils.equals(key, "NoImageMode")) {
            if (isAdded() && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(key, "reader_mode_night_53") && videoUtil != null) {
            boolean isNight = sharedPreferences != null && sharedPreferences.getBoolean(key, false);
            videoUtil.setVideoNightMode(isNight);
        }
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive, and drops results
     * once it is detached. loadMode is passed to handleVideoList unchanged.
     */
    public static class VideoListCallback extends HttpCallback<VideoListBean> {
        private WeakReference<VideoListFragment> fragmentRef;
        private String loadMode;

        public VideoListCallback(VideoListFragment fragment, String loadMode) {
            fragmentRef = new WeakReference<>(fragment);
            this.loadMode = loadMode;
        }

        @Override
        public void onSuccess(Response<VideoListBean> response) {
            super.onSuccess(response);

            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().isAdded()) {

                VideoListBean videoListBean = response.body();
                if (videoListBean == null) {
                    fragmentRef.get().onLoadFailed();
                } else if (videoListBean.errno == 20004) {
                    fragmentRef.get().pullRefreshView.getLoadingLayoutProxy().a(Browser.getApplication().getString(R.string.isnewest));
                } else if (videoListBean.errno != 0) {
                    fragmentRef.get().onLoadFailed();
                } else {
                    fragmentRef.get().handleVideoList(videoListBean.data, loadMode);
                }
            }
        }

        @Override
        public void onError(Response<VideoListBean> response) {
            super.onError(response);

            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().onLoadFailed();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();

            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                // Runs after both success and error, so the next load is allowed once this request
                // ends.
                fragmentRef.get().canLoadMore = true;
            }
        }
    }

    /**
     * Resolves a row's play address. With a valid URL, it starts playback unless the fragment is
     * paused, in which case it only clears the spinner at playingPosition. A null response, a null
     * body or a non-zero errno shows the failure toast and the cover. A valid body with no usable
     * URL calls onLoadFailed.
     */
    static class VideoAddressCallback extends HttpCallback<VideoAddressBean> {

        private String cdnUrl;
        private WeakReference<VideoListFragment> fragmentRef;
        private VideoResBean videoBean;

        public VideoAddressCallback(VideoListFragment fragment, VideoResBean videoBean) {
            fragmentRef = new WeakReference<>(fragment);
            this.videoBean = videoBean;
        }

        @Override
        public void onSuccess(Response<VideoAddressBean> response) {
            super.onSuccess(response);

            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                if (response == null) {
                    onError(response);
                } else {
                    VideoAddressBean bean = response.body();
                    if (bean == null || bean.errno != 0) {
                        onError(response);
                        return;
                    }

                    if (bean.data != null && UrlUtil.isValidUrl(bean.data.cdnurl)) {
                        if (fragmentRef.get().paused) {
                            fragmentRef.get().setItemLoading(fragmentRef.get().playingPosition, false);
                        } else {
                            cdnUrl = bean.data.cdnurl;
                            // Keeping the address on the row lets a second tap skip this request
                            // in playVideo's same-row branch, and lets reportVideoEvent fill in
                            // the URL.
                            videoBean.mVideoAddressBean = bean;
                            fragmentRef.get().startPlay(cdnUrl, videoBean);
                            reportVideoEvent("play_video", videoBean);
                        }
                    } else {
                        fragmentRef.get().onLoadFailed();
                    }
                }
            }
        }

        @Override
        public void onError(Response<VideoAddressBean> response) {
            super.onError(response);

            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().showPlayFailTip();
                fragmentRef.get().showCover();
            }
        }
    }

    /**
     * Called on each vertical scroll. It acts only when the playing row is entirely outside the
     * visible range. For example, with rows 4 to 9 visible and row 2 playing, states 0 and 1 stop
     * playback and clear the spinner, 2 and 3 pause and cover, and 5 and 6 only cover.
     */
    private void pauseIfOffscreen(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (playingPosition < 0 || playingPosition >= videoList.size()) {
            return;
        }

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        // With one row or none visible, the range check would not be meaningful, so nothing
        // changes.
        if (last <= first) {
            return;
        }

        if (playingPosition >= first && playingPosition <= last) {
            return;
        }

        if (videoUtil == null || videoUtil.getGsyVideoPlayer() == null) {
            return;
        }

        int state = videoUtil.getGsyVideoPlayer().getCurrentState();
        if (state == 1 || state == 0) {
            stopVideoIfPlaying();
            clearItemLoading(playingPosition);
        } else if (state == 2 || state == 3) {
            pauseVideo();
            showCover();
        } else if (state == 5) {
            showCover();
        } else if (state == 6) {
            showCover();
        }
    }

    private void pauseVideo() {
        // Saves the position before pausing so the row's mVideoProcess and VideoHistory hold the
        // last point played.
        if (hasVideoPlayer()) {
            savePlayProgress();
            videoUtil.pauseVideoPlayer();
        }
    }

    /**
     * Handles the envelope fetched when the cache is empty. It stores the cursor keys and sends
     * the items to the ad cache. It sets the shared ad state only while that state is zero or
     * below, so an ad state above zero stays as it is: 1 with a wrapper when ads came back, 0 when
     * not, and -1 on error.
     */
    private static class EnvelopCallback extends HttpCallback<DfToutiaoEnvelop> {

        private WeakReference<VideoListFragment> fragmentRef;

        public EnvelopCallback(VideoListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(Response<DfToutiaoEnvelop> response) {
            super.onSuccess(response);

            // The body is read before the fragment checks; a null body ends the call without
            // touching the cursors.
            DfToutiaoEnvelop dfToutiaoBean = response.body();
            if (dfToutiaoBean == null ||
                    fragmentRef == null ||
                    fragmentRef.get() == null ||
                    !fragmentRef.get().isAdded()) {
                return;
            }

            fragmentRef.get().endKey = dfToutiaoBean.endkey;
            fragmentRef.get().newKey = dfToutiaoBean.newkey;

            if (dfToutiaoBean.data != null) {
                fragmentRef.get().dispatchNewsItems(dfToutiaoBean.data);
            }

            if (AdCacheManager.adState <= 0) {
                if (dfToutiaoBean.newsAds != null) {
                    AdCacheManager.getInstance().setAdState(1, new NewsAdWrapper(dfToutiaoBean.newsAds));
                } else {
                    AdCacheManager.getInstance().setAdState(0, null);
                }
            }
        }

        @Override
        public void onError(Response<DfToutiaoEnvelop> response) {
            super.onError(response);

            if (fragmentRef == null ||
                    fragmentRef.get() == null ||
                    !fragmentRef.get().isAdded()) {
                return;
            }

            if (AdCacheManager.adState <= 0) {
                AdCacheManager.getInstance().setAdState(-1, null);
            }
        }
    }

    private void showCover() {
        // Skipped in full screen. The change is posted, so playingPosition is read when the
        // Runnable runs, not when the call is made.
        if (recyclerView == null || isFullScreen()) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || playingPosition < 0 || playingPosition >= videoList.size()) {
                    return;
                }

                VideoResBean videoBean = videoList.get(playingPosition);
                // The row is only changed and rebound when it is uncovered or still shows its
                // spinner, which avoids rebinding for nothing.
                if (videoBean != null && (!videoBean.showCover || videoBean.showLoading)) {
                    videoBean.showCover = true;
                    videoBean.showLoading = false;
                    if (adapter != null) {
                        adapter.notifyItemChanged(playingPosition);
                    }
                }
            }
        });

    }

    private void hideCover() {
        // Runs at once, not posted, since it is reached from player callbacks such as
        // onMediaPrepared and from resumeOrPlay.
        if (videoList != null && videoList.size() > playingPosition && playingPosition >= 0) {
            if (videoList.get(playingPosition) != null) {
                videoList.get(playingPosition).showLoading = false;
                videoList.get(playingPosition).showCover = false;
            }
        }

        if (adapter != null) {
            adapter.notifyItemChanged(playingPosition);
        }
    }

    /**
     * Saves the first 10 video rows (type 100) in list order to VideoHistory, skipping ads,
     * buttons and placeholders. Example: a list of 3 ads and 15 videos saves the first 10 videos.
     */
    private void collectPlayableVideos() {
        if (videoList != null) {
            List<VideoResBean> videoBeenList = new ArrayList<>();
            for (VideoResBean bean : videoList) {
                if (videoBeenList.size() >= 10) {
                    break;
                }

                if (100 == bean.mItemModeType) {
                    videoBeenList.add(bean);
                }
            }
            VideoHistory.saveVideos(videoBeenList);
        }
    }

    /**
     * Records the screen lock for onResume, then acts on the player state: 6 covers, 2 to 4 pause
     * and cover, 5 saves progress and covers, 0 and 1 stop and clear the spinner, 7 and 8 stop and
     * cover, and any other state only covers.
     */
    private void pausePlaybackIfNeeded() {
        if (!hasVideoPlayer()) {
            return;
        }

        screenLocked = videoUtil.isScreenLock();

        int state = videoUtil.getGsyVideoPlayer().getCurrentState();
        if (state == 6) {
            showCover();
        } else if (state == 2 ||
                state == 3 ||
                state == 4) {
            videoUtil.pauseVideoPlayer();
            showCover();
        } else if (state == 5) {
            savePlayProgress();
            showCover();

        } else if (state == 1 || state == 0) {
            stopVideoIfPlaying();
            clearItemLoading(playingPosition);

        } else if (state == 7 || state == 8) {
            stopVideoIfPlaying();
            showCover();

        } else {
            showCover();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before pausing so that address callbacks arriving after this point do not start
        // playback.
        paused = true;
        pausePlaybackIfNeeded();
    }

    @Override
    public void onMediaPrepared() {
        hideCover();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Removes this fragment as the activity's video controller and releases the player if one
     * exists; onDestroy calls it.
     */
    public void releasePlayer() {
        if (context != null) {
            ((BrowserActivity) context).setVideoController(null);
        }
        if (hasVideoPlayer()) {
            videoUtil.releaseVideoPlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Sorts the envelope items by news_source into two lists, 2 and 4, and caches both under key
     * "7999". Items with other sources are dropped, and an empty or null input changes nothing.
     */
    public void dispatchNewsItems(List<DfToutiaoNewsItem> dfToutiaoList) {
        if (dfToutiaoList != null && dfToutiaoList.size() > 0) {
            List<DfToutiaoNewsItem> fdAdList = new ArrayList<>();
            List<DfToutiaoNewsItem> lizAdList = new ArrayList<>();
            for (DfToutiaoNewsItem aDfToutiaoList : dfToutiaoList) {
                if (aDfToutiaoList.news_source == 2) {
                    fdAdList.add(aDfToutiaoList);
                } else if (aDfToutiaoList.news_source == 4) {
                    lizAdList.add(aDfToutiaoList);
                }
            }

            AdCacheManager.getInstance().cacheAds("7999", fdAdList, lizAdList);
        }
    }

    /**
     * Empty or null input returns an empty list. An empty current list returns the input without a
     * button. Otherwise the first 96 row is removed from videoList, and the input is returned with
     * a new 96 row at the end. Example: 8 new rows and an old button give 9 rows, and once
     * prepended the button sits between new and old rows.
     */
    private List<VideoResBean> appendRefreshButton(List<VideoResBean> resBeenList) {
        List<VideoResBean> result = new ArrayList<>();

        if (resBeenList == null || resBeenList.isEmpty()) {
            return result;
        }

        if (videoList == null || videoList.isEmpty()) {
            return resBeenList;
        }

        result.addAll(resBeenList);

        for (VideoResBean resBean: videoList) {
            if (resBean.mItemModeType == 96) {
                // videoList is changed here without a notify call; the "down" path that uses this
                // rebinds everything later through showUpdateCount.
                videoList.remove(resBean);
                break;
            }
        }

        VideoResBean refreshButtonItem = new VideoResBean();
        refreshButtonItem.mItemModeType = 96;
        result.add(refreshButtonItem);

        return result;
    }

    /**
     * Binds the player to playingPosition with the adapter's tag. A row with a title also gives
     * its saved progress and duration; a row without one starts at 0 with an empty duration.
     */
    private void startPlay(String url, VideoResBean videoBean) {
        if (videoUtil != null) {
            videoUtil.setPlayPositionAndTag(playingPosition, VideoListAdapter.class.getSimpleName());
            int process = 0;
            String duration = "";
            if (videoBean != null && !TextUtils.isEmpty(videoBean.mVideoTitle)) {
                videoUtil.setVideoTitle(videoBean.mVideoTitle);
                process = videoBean.mVideoProcess;
                duration = videoBean.mVideoDuration;
            }

            videoUtil.setVideoNightMode(nightMode);
            videoUtil.startPlayByPosition(url, process, duration);
        }
    }

    /**
     * Rows without a resolved address are not reported. The duration is parsed back from the
     * formatted string that handleVideoList stored.
     */
    private static void reportVideoEvent(String event, VideoResBean resBean) {
        if (resBean == null || resBean.mVideoAddressBean == null || resBean.mVideoAddressBean.data == null) {
            return;
        }

        StatData statData = new StatData();
        statData.type = "video";
        statData.title = resBean.mVideoTitle;
        statData.url = resBean.mVideoAddressBean.data.cdnurl;
        statData.duration = DurationUtil.parseDuration(resBean.mVideoDuration);
        statData.playCount = resBean.mPlayCount;
        statData.action = event;

        StatReporter.report(Browser.getApplication(), statData);
    }

    /**
     * Keeps only rows that have both a video id and extra data, marks them as type 100 and formats
     * their durations. It then stores backData, inserts ads and merges by mode: "down" prepends
     * with a refresh button, "normal" replaces every row, and any other mode appends. An empty or
     * null page calls onLoadFailed.
     */
    private void handleVideoList(VideoListDataBean data, String loadMode) {

        if (data == null || data.mVideoResBeenList == null ||
                data.mVideoResBeenList.size() <= 0) {
            onLoadFailed();
            return;
        }

        List<VideoResBean> videos = new ArrayList<>();
        for (VideoResBean video : data.mVideoResBeenList) {
            if (!TextUtils.isEmpty(video.mVideoId) && !TextUtils.isEmpty(video.mVideoExtraBean)) {
                video.mItemModeType = 100;
                // Duration arrives in seconds: "95" becomes 95000 ms before formatting. A
                // non-numeric value makes parseInt throw NumberFormatException.
                video.mVideoDuration = TimeUtil.formatDuration(Integer.parseInt(video.mVideoDuration) * 1000);
                videos.add(video);
            }
        }

        backData = data.mBackdata;
        // 将广告数据插入视频列表
        videos = AdExposureReporter.insertAds(videos, 0, AdCacheManager.getInstance().getAds("360kan"));
        // 将视频插入播放列表
        if (TextUtils.equals(loadMode, "down")) {
            List<VideoResBean> resBeenList = appendRefreshButton(videos);
            this.videoList.addAll(0, resBeenList);
            collectPlayableVideos();
            NewsManager.markRefreshed();
            // The count shown is the raw page size, including rows the filter above dropped.
            showUpdateCount(data.mVideoResBeenList.size());
        } else if (TextUtils.equals(loadMode, "normal")) {
            this.videoList.clear();
            this.videoList.addAll(videos);
            collectPlayableVideos();
            NewsManager.markRefreshed();
            showUpdateCount(data.mVideoResBeenList.size());
        } else {
            // An append to an empty list adds nothing, so "up" results are only shown after some
            // earlier load has filled the list.
            if (videoList != null && videoList.size() > 0) {
                // This is the old last index, taken before the placeholder is removed. The new
                // rows are reported as inserted after the remaining items.
                int positionStart = videoList.size() - 1;
                if (videoList.get(positionStart).mItemModeType == 99) {
                    videoList.remove(positionStart);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(positionStart);
                    }
                }

                // Taken after the 99 removal, so the new rows are reported starting right after
                // the last remaining row.
                int insertStart = videoList.size();
                videoList.addAll(videos);
                notifyItemsChanged(insertStart, videos.size());
            }

        }
    }

    /**
     * Shows the count in the loading layout, rebinds all rows, and then runs the refresh-success,
     * at-top, load-complete and network-tip steps in that order.
     */
    private void showUpdateCount(int count) {
        if (pullRefreshView != null) {
            pullRefreshView.getLoadingLayoutProxy().a(String.format(context.getString(R.string.ss_pattern_update), count));
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        onRefreshSucceeded();
        isAtTop = true;
        onLoadComplete();
        updateNetworkTip();
    }

    /**
     * Callers pass the insert position and the number of inserted items. The last inserted
     * position is checked for a 99 placeholder.
     */
    private void notifyItemsChanged(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
        onLoadComplete();
        removePlaceholderItem(positionStart + itemCount - 1);
    }

    private void showPlayFailTip() {
        // 0 is the value of Toast.LENGTH_SHORT.
        CustomToast.makeText(R.string.tips_video_play_fail, 0).show();
    }

    @Override
    public boolean interceptVolumeKey(int keyCode) {
        boolean response = false;
        if (userVisible && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (videoUtil != null && videoUtil.isVideoPlayerExist()) {
                int state = videoUtil.getGsyVideoPlayer().getCurrentState();
                if (state == 2 || state == 5 ||
                        state == 3 || state == 4) {
                    response = true;
                }
            }
        }

        return response;
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any scroll state change after a scroll-to-top request marks the list as at the top
            // and clears the shared request flag.
            if (HomeColumnFragment.needScrollToTop) {
                isAtTop = true;
            }
            HomeColumnFragment.needScrollToTop = false;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only vertical movement counts. canScrollVertically(-1) is false when the list is at
            // its top. isAtTop only changes when a scroll callback is set.
            if (dy != 0) {
                boolean atTop = !recyclerView.canScrollVertically(-1);
                if (atTop && scrollCallback != null) {
                    isAtTop = true;
                } else if (isAtTop && scrollCallback != null) {
                    isAtTop = false;
                }

                int lastChildViewPosition = recyclerView.getLayoutManager().getChildCount() - 1;
                View lastChildView = recyclerView.getLayoutManager().getChildAt(lastChildViewPosition);
                if (lastChildView != null) {

                    int lastChildBottom = lastChildView.getBottom();
                    int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                    int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                    // Loads more when the last laid-out child is the last adapter row and its
                    // bottom matches the RecyclerView's bottom minus padding. Each such scroll
                    // step calls refreshData again, and canLoadMore blocks the repeated network
                    // requests.
                    if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        refreshData();
                    }

                    // Runs on every vertical scroll with at least one child, so playback stops or
                    // pauses as soon as the playing row leaves the screen.
                    pauseIfOffscreen(recyclerView);
                }
            }
        }
    }

}
