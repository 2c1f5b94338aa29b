/*
 * Shows a short-video feed under a search bar. onCreateView registers with the event bus, binds
 * the views, and sets the search hint from a hot word chosen by the argument id. It then places
 * one of two children in the container: the fragment of an SdkNewsFragment when the bottom
 * navigation item with jump type 4 has sdkType 2, otherwise a ContainerFragment from
 * SdkNewsHelper. Lifecycle, visibility, refresh and auto-play calls are forwarded to whichever
 * child exists.
 */
package com.veltetor.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltetor.R;
import com.veltetor.base.BaseFragment;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.bottomnav.BottomNavManager;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.HomeTabChannelManager;
import com.veltetor.homepages.hotwordnotify.HotWordsRepository;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.module.sdknews.SdkNewsFragment;
import com.veltetor.module.sdknews.SdkNewsHelper;
import com.veltetor.search.HotSearchHelper;
import com.veltetor.utils.ImmersionBarUtils;
import com.veltetor.utils.UrlLauncher;
import com.veltetor.utils.eventmodel.HotWordsEvent;
import com.veltetor.view.NavigationBarHome;
import com.squareup.otto.Subscribe;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;

public class NewsSDKShortVideoFragment extends BaseFragment {
    private static final String ARG_HOT_WORD_ID = "arg_video_search_hot_word_id";
    /**
     * This is a boxed Long, so comparing it with the primitive hotWordId unboxes it and the test
     * is numeric. An id of -999 makes applyHotWord take the repository's first hot word instead of
     * looking one up.
     */
    public static final Long DEFAULT_HOT_WORD_ID = -999L;

    private View rootView;
    private LinearLayout bgLayout;
    private NavigationBarHome searchBar;
    private ImageView speechIcon;
    private ImageView scanIcon;
    private View divider;
    private LinearLayout hotSearchLayout;

    /**
     * Each attach creates only one of these two children, so the forwarding methods below check
     * both for null.
     */
    private ContainerFragment newsFragment;
    private SdkNewsFragment sdkController;

    private long hotWordId;
    // 标记视频频道需要自动播放
    private boolean autoPlayPending;

    /**
     * Pass DEFAULT_HOT_WORD_ID to show the first hot word; any other id is looked up in
     * HotWordsRepository.
     */
    public static NewsSDKShortVideoFragment newInstance(long hotWordId) {
        Bundle args = new Bundle();
        try {
            args.putLong(ARG_HOT_WORD_ID, hotWordId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NewsSDKShortVideoFragment fragment = new NewsSDKShortVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses the hint word. Without arguments, or with id -999, it takes getFirstHotWord(0);
     * otherwise it calls getHotWordById. If the arguments lack the key, getLong returns its
     * default 0, which is then looked up as id 0. It must run after initView, because it returns
     * early while searchBar is null, as it also does when no word is found. Only a word whose
     * getDisplay() is 0 is inserted and tracked, and the prop event is sent only when isStatistics
     * is also 1.
     */
    private void applyHotWord() {
        HotWordsEntity hotWords = null;
        Bundle args = getArguments();
        if (args != null) {
            hotWordId = args.getLong(ARG_HOT_WORD_ID);
            if (hotWordId == DEFAULT_HOT_WORD_ID) {
                hotWords = HotWordsRepository.getFirstHotWord(0);
            } else {
                hotWords = HotWordsRepository.getHotWordById(hotWordId);
            }
        } else {
            hotWords = HotWordsRepository.getFirstHotWord(0);
        }
        if (hotWords == null || searchBar == null) {
            return;
        }
        searchBar.updateTextHint(hotWords);
        if (hotWords.getDisplay() == 0) {
            HotWordsRepository.insertHotWord(hotWords);
            TJUtils.trackEvent(new String[]{});
            if (hotWords.isStatistics == 1) {
                TJUtils.trackEvent(new String[]{});
                TJUtils.trackEvent(new String[]{});
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show")
                        .type("search")
                        .pageName("hotword")
                        .position("box")
                        .picId(hotWords.title));
            }
        }
    }

    /**
     * Binds views from rootView, so it must run after inflation. The speech and scan icons are
     * always hidden here. The hot-search entry is shown, logged and made clickable only when
     * HotSearchHelper.isShowHotSearchVideo() is true.
     */
    private void initView() {
        bgLayout = rootView.findViewById(R.id.ll_short_video_bg);
        searchBar = rootView.findViewById(R.id.home_search_address_lay);
        searchBar.setLocation("video");
        speechIcon = rootView.findViewById(R.id.home_speech_icon);
        scanIcon = rootView.findViewById(R.id.qr_scan_img);
        speechIcon.setVisibility(View.GONE);
        scanIcon.setVisibility(View.GONE);
        divider = rootView.findViewById(R.id.divider);
        hotSearchLayout = rootView.findViewById(R.id.ll_hot_search);
        if (HotSearchHelper.isShowHotSearchVideo()) {
            TJUtils.logEvent(new String[]{"hotboard_show_briefvideo"});
            hotSearchLayout.setVisibility(View.VISIBLE);
            hotSearchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlLauncher.openUrl(getContext(), HotSearchHelper.getHotSearchUrl());
                    TJUtils.logEvent(new String[]{"hotboard_click_briefvideo"});
                }
            });
        } else {
            hotSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless newsFragment passes ActivityUtil.isValid. The pending channel in
     * HomeTabChannelManager is reset only after a non-empty id has been scrolled to, so an empty
     * id leaves it pending.
     */
    public void scrollToNewsChannel(String channelId) {
        if (!ActivityUtil.isValid(newsFragment)) {
            return;
        }
        if (!TextUtils.isEmpty(channelId)) {
            newsFragment.scrollToChannel(channelId);
            HomeTabChannelManager.Companion.getInstance().resetPendingChannel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: applyHotWord reads the searchBar that initView sets, and attach needs the
        // inflated container. Registering here pairs with the unregister in onDestroy.
        rootView = inflater.inflate(R.layout.fragment_short_video, container, false);
        ImmersionBarUtils.inflateStatusBarStub(rootView, R.id.immersion_bar_stub_short_video);
        BusProvider.getInstance().register(this);
        initView();
        applyHotWord();
        attachShortVideoFragment(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (newsFragment != null) {
            newsFragment.onHiddenChanged(hidden);
        }
        if (sdkController != null) {
            sdkController.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sdkController != null) {
            sdkController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the inherited nightMode on each resume, before resuming the SDK child.
        applyNightMode(nightMode);
        if (sdkController != null) {
            sdkController.onResume();
        }
    }

    public void refreshCurrentNewsList() {
        if (newsFragment != null) {
            newsFragment.refreshCurrentNewsList();
        }
        // The SDK child is refreshed only once it has produced a fragment.
        if (sdkController != null && sdkController.getFragment() != null) {
            sdkController.refresh();
        }
    }

    @Override
    public void setNightMode(Boolean isNight) {
        super.setNightMode(isNight);
        // applyNightMode null-checks each view, so this may run before onCreateView. Once the
        // views exist, a null isNight throws NullPointerException when it is unboxed for the
        // colour choice.
        applyNightMode(isNight);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (sdkController != null) {
            sdkController.setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * This Otto subscriber receives HotWordsEvent posts while registered, and drops them while
     * isPageVisible() is false. Unlike applyHotWord, it calls insertHotWord for every event that
     * passes the first check, even one whose hotWords is null. Tracking still requires
     * getDisplay() to be 0.
     */
    @Subscribe
    public void syncSearchBarTextHint(HotWordsEvent event) {
        if (event == null || !isPageVisible()) {
            return;
        }
        if (searchBar != null && event.hotWords != null) {
            searchBar.updateTextHint(event.hotWords);
        }
        if (event.hotWords != null && event.hotWords.getDisplay() == 0) {
            TJUtils.trackEvent(new String[]{});
            if (event.hotWords.isStatistics == 1) {
                TJUtils.trackEvent(new String[]{});
                TJUtils.trackEvent(new String[]{});
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show")
                        .type("search")
                        .pageName("hotword")
                        .position("box")
                        .picId(event.hotWords.title));
            }
        }
        HotWordsRepository.insertHotWord(event.hotWords);
    }

    private void applyNightMode(Boolean isNight) {
        if (searchBar != null) {
            searchBar.setNightMode(isNight);
        }
        if (bgLayout != null) {
            bgLayout.setBackgroundColor(isNight ?
                    ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B011) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B010));
        }
        if (divider != null) {
            divider.setBackgroundColor(isNight ?
                    ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B051) : ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.B050));
        }
    }

    /**
     * When the bottom navigation item with jump type 4 has sdkType 2, every call creates a new
     * SdkNewsFragment, and autoPlayPending is left untouched. Otherwise the ContainerFragment is
     * created once and reused, and a pending auto-play request is applied and cleared when it is
     * created. The child is swapped in with replace only while this fragment is added.
     * commitAllowingStateLoss lets the commit proceed even after state has been saved.
     */
    private void attachShortVideoFragment(View rootView) {
        if (rootView == null) {
            return;
        }

        BottomBarModel.BottomItemData servicTab = BottomNavManager.findItemByJumpType(4);

        Fragment videoFragment;
        if (servicTab != null && servicTab.sdkType == 2) {
            sdkController = new SdkNewsFragment();
            videoFragment = sdkController.getFragment();
        } else {
            if (newsFragment == null) {
                newsFragment = SdkNewsHelper.createVideoContainerFragment();
                // 如果此时接收到了需要自动播放的消息以及实例已产生，然后立刻告诉 SDK 控制自动播放
                if (autoPlayPending && newsFragment != null) {
                    newsFragment.setAutoPlayForShortFragment(true);
                    autoPlayPending = false;
                }
            }
            videoFragment = newsFragment;
        }

        if (isAdded()) {
            FrameLayout layout = rootView.findViewById(R.id.fl_short_video_container);
            if (layout == null) {
                return;
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_short_video_container, videoFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * If the container exists, true is applied at once and the flag is cleared; otherwise the flag
     * waits for attachShortVideoFragment. Passing false only cancels a waiting request; it never
     * turns auto-play off on an existing container.
     */
    public void setAutoPlayPending(boolean pending) {
        autoPlayPending = pending;
        if (pending && newsFragment != null) {
            newsFragment.setAutoPlayForShortFragment(true);
            autoPlayPending = false;
        }
    }
}
