/*
 * Shows a paged list of game entries under a banner-and-tabs header, with night-mode theming and
 * download-state badges. The first time the fragment becomes visible to the user, it builds its
 * views and shows the cached category if that category passes a sanity check. It then asks the
 * server for page pageIndex through request. While resumed, a broadcast receiver for three
 * download actions is registered, and every list entry's first SoftCategory gets a downloadState
 * copied from DownloadStore. Tab clicks open fixed pages, and row clicks open the entry's detail
 * URL.
 */
package com.syrilin.module.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.BaseFragment;
import com.syrilin.R;
import com.syrilin.common.http.ApiRequest;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.common.util.UrlOpener;
import com.syrilin.module.game.model.Banner;
import com.syrilin.module.game.model.GameBanner;
import com.syrilin.module.game.model.GameCategory;
import com.syrilin.module.game.model.GameDownloadInfo;
import com.syrilin.module.game.model.SoftCategory;
import com.syrilin.module.game.model.SoftList;
import com.syrilin.widget.BannerGalleryView;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 游戏频道fragment
 */
public class GameFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static reference that onDestroyView clears; no code here assigns it.
     */
    public static GameFragment instance;
    Activity activity;
    View loadingView = null;
    View emptyView = null;
    private LayoutInflater inflater;
    /**
     * Paging state that is public for helper classes; of these, pageIndex is passed to each
     * request, and a value of 1 makes showCategory refresh the banner.
     */
    public int offset = 0;
    public int pageSize = 20;
    public int pageIndex = 1;
    public boolean hasMore = true;
    GameAdapter adapter;
    public int selectedIndex = -1;
    public List<SoftList> softLists = new ArrayList<SoftList>();
    public BannerGalleryView bannerGalleryView;
    /**
     * Divisor applied to the screen width to get the banner height; for example, 1080 px / 2.76
     * gives 391 px.
     */
    private final float density = 2.76F;
    /**
     * Set once cached data has been shown; nothing in this file reads it.
     */
    boolean loaded;
    /**
     * Stays 0 until onResume computes it, so a banner set before the first onResume gets height 0.
     */
    private int bannerHeight = 0;
    /**
     * Non-null only while registered; registerDownloadReceiver and unregisterDownloadReceiver keep
     * at most one live instance.
     */
    DownloadReceiver downloadReceiver;
    /**
     * Static, so it outlives the fragment instance until onDestroy clears it.
     */
    static ListView gameListView;

    View headerView;
    View footerView;
    LinearLayout footerLayout;
    TextView footerLoadingText;
    /**
     * Created with this fragment as its target, so the response can reach the fragment's state.
     */
    ApiRequest request = new GameCategoryRequest(this, GameCategory.class);

    LinearLayout categoryLayout;
    LinearLayout gameLayout;
    RelativeLayout bgLayout;
    View headerLine;
    View titleLineOne;
    View titleLineTwo;
    View titleLineThree;
    LinearLayout tabOneLayout;
    LinearLayout tabTwoLayout;
    LinearLayout tabThreeLayout;
    LinearLayout tabFourLayout;

    TextView latestText;//最新
    TextView hotText;//玩儿最热
    TextView classicText;//经典
    TextView categoryText;//分类
    TextView featuredText;//精选

    /**
     * Null until cached data is loaded; it doubles as the "views not built yet" flag in
     * setUserVisibleHint.
     */
    GameCategory category;

    /**
     * Only message 1 is removed in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new GameHandler(this);

    public static GameFragment newInstance() {
        return new GameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.inflater = inflater;
        View fragmentView = inflater.inflate(R.layout.fragment_game, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds everything lazily on the first visible hint, which needs onAttach to have set
     * activity and onCreateView to have created the view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisible() && isVisibleToUser) {
            // Both the cache and the network request run only while category is still null, which
            // covers the first show and the first show after onDestroyView.
            if (category == null && activity != null) {
                initViews(getView());
                category = CategoryCache.load(activity);
                if (category != null) {
                    // The cache is trusted only if its first element is a SoftList with sort
                    // greater than 0; a cache that fails this check shows the empty view, which
                    // the user can tap to retry.
                    if (category.list != null && category.list.size() > 0 && category.list.get(0) instanceof SoftList && category.list.get(0).sort > 0) {
                        markDownloadState(category.list);
                        showCategory(category);
                        loaded = true;
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // The request is sent even when cached data was shown, so fresh data can replace
                // it.
                DeviceIds.request(request, pageIndex);
            }
        }
        // Auto-scroll runs only while the user sees this page, whether or not the views were just
        // built.
        if (bannerGalleryView != null) {
            if (isVisibleToUser) {
                bannerGalleryView.startAutoScroll();
            } else {
                bannerGalleryView.stopAutoScroll();
            }
        }
        setNightMode(nightMode);
    }

    /**
     * Needs both inflater and getView() to be set, so it may only run after onCreateView.
     */
    private void initViews(View view) {
        loadingView = view.findViewById(R.id.loadingView);
        emptyView = view.findViewById(R.id.news_emptyview);
        emptyView.setOnClickListener(this);
        // Header and footer are inflated without a parent because the ListView attaches them
        // itself.
        headerView = inflater.inflate(R.layout.game_header, null);
        footerView = inflater.inflate(R.layout.footer, null);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.game_footer);
        footerLoadingText = (TextView) footerView.findViewById(R.id.txt_footer_loading);
        bannerGalleryView = (BannerGalleryView) headerView.findViewById(R.id.framelayout_banner);
        gameListView = (ListView) getView().findViewById(R.id.game_listView);
        // The banner is given the list, presumably so it can react to list scrolling.
        bannerGalleryView.setListView(gameListView);
        gameListView.setOnItemClickListener(this);

        categoryLayout = (LinearLayout) headerView.findViewById(R.id.game_category);
        gameLayout = (LinearLayout) headerView.findViewById(R.id.linear_game);
        bgLayout = (RelativeLayout) headerView.findViewById(R.id.relative_bg);

        headerLine = headerView.findViewById(R.id.game_header_line);
        titleLineOne = headerView.findViewById(R.id.game_title_lineone);
        titleLineTwo = headerView.findViewById(R.id.game_title_linetwo);
        titleLineThree = headerView.findViewById(R.id.game_title_linethree);

        tabOneLayout = (LinearLayout) headerView.findViewById(R.id.one);
        tabTwoLayout = (LinearLayout) headerView.findViewById(R.id.two);
        tabThreeLayout = (LinearLayout) headerView.findViewById(R.id.three);
        tabFourLayout = (LinearLayout) headerView.findViewById(R.id.four);

        tabOneLayout.setOnClickListener(this);
        tabTwoLayout.setOnClickListener(this);
        tabThreeLayout.setOnClickListener(this);
        tabFourLayout.setOnClickListener(this);

        latestText = (TextView) headerView.findViewById(R.id.txt_zuixin);
        hotText = (TextView) headerView.findViewById(R.id.txt_remen);
        classicText = (TextView) headerView.findViewById(R.id.txt_jingdian);
        categoryText = (TextView) headerView.findViewById(R.id.txt_category);
        featuredText = (TextView) headerView.findViewById(R.id.game_jingxuan);
    }

    /**
     * Stores the mode even for views not yet built; each later setUserVisibleHint reapplies it,
     * and the adapter refresh makes rows repaint.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void setNightMode(Boolean isNight) {
        if(activity!=null){
            nightMode = isNight;
            if (latestText != null)
                latestText.setTextColor(activity.getResources().getColor(isNight ? R.color.txt_zuixin : R.color.txt_black));

            if (hotText != null)
                hotText.setTextColor(activity.getResources().getColor(isNight ? R.color.txt_zuixin : R.color.txt_black));

            if (classicText != null)
                classicText.setTextColor(activity.getResources().getColor(isNight ? R.color.txt_zuixin : R.color.txt_black));

            if (categoryText != null)
                categoryText.setTextColor(activity.getResources().getColor(isNight ? R.color.txt_zuixin : R.color.txt_black));

            if (categoryLayout != null)
                categoryLayout.setBackgroundResource(isNight ? R.drawable.wbs_title_bg_night : R.drawable.video_group_item_bg);

            if (tabOneLayout != null)
                tabOneLayout.setBackgroundResource(isNight ? R.drawable.website_item_nightbg : R.drawable.website_item_backgroud);

            if (tabTwoLayout != null)
                tabTwoLayout.setBackgroundResource(isNight ? R.drawable.website_item_nightbg : R.drawable.website_item_backgroud);

            if (tabThreeLayout != null)
                tabThreeLayout.setBackgroundResource(isNight ? R.drawable.website_item_nightbg : R.drawable.website_item_backgroud);

            if (tabFourLayout != null)
                tabFourLayout.setBackgroundResource(isNight ? R.drawable.website_item_nightbg : R.drawable.website_item_backgroud);

            if (gameLayout != null)
                gameLayout.setBackgroundResource(isNight ? R.drawable.wbs_title_bg_night_2 : R.drawable.wbs_title_bg);

            if (featuredText != null)
                featuredText.setTextColor(activity.getResources().getColor(isNight ? R.color.txt_zuixin : R.color.game_baitian_jingxuan));

            if (bgLayout != null)
                bgLayout.setBackgroundResource(isNight ? R.color.txt_one : R.color.game_baitian_zuiwai);

            if (headerLine != null)
                headerLine.setVisibility(isNight ? View.VISIBLE : View.GONE);

            if (titleLineOne != null)
                titleLineOne.setVisibility(isNight ? View.VISIBLE : View.GONE);

            if (titleLineTwo != null)
                titleLineTwo.setVisibility(isNight ? View.VISIBLE : View.GONE);

            if (titleLineThree != null)
                titleLineThree.setVisibility(isNight ? View.VISIBLE : View.GONE);

            if (footerLayout != null)
                footerLayout.setBackgroundColor(activity.getResources().getColor(isNight ? R.color.txt_backgroud : R.color.txt_backgroud_baitian));

            if (footerLoadingText != null)
                footerLoadingText.setTextColor(activity.getResources().getColor(isNight ? R.color.txt_zuixin : R.color.txt_black));

            if (adapter != null) {
                adapter.nightMode = isNight;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing unless the category carries topic.banner; otherwise it converts the banner data
     * and hands it over with the current bannerHeight.
     */
    public void showBanner(GameCategory cat) {
        if (cat != null && cat.topic != null && cat.topic.banner != null) {
            List<Banner> banners = GameBanner.changBanner(cat.topic.banner);
            bannerGalleryView.setBanners(bannerHeight, banners, "zhushoubanner");
        }
    }

    /**
     * Unregistering first prevents a second receiver when onResume runs again without a matching
     * onPause.
     */
    private void registerDownloadReceiver(Context context) {
        if (context != null) {
            unregisterDownloadReceiver(context);
            downloadReceiver = new DownloadReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("2345daohang.action.Download.DELETE");
            filter.addAction("2345daohang.action.Download.ADD");
            filter.addAction("2345daohang.action.Download.UPDATE");
            context.registerReceiver(downloadReceiver, filter);
        }
    }

    /**
     * Registration errors are only logged; if unregisterReceiver throws, downloadReceiver keeps
     * its old value.
     */
    private void unregisterDownloadReceiver(Context context) {
        if (downloadReceiver != null) {
            try {
                context.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    @Override
    public void onResume() {

        // Failures in auto-scroll or screen-width lookup are logged so that resume continues.
        try {
            if (bannerGalleryView != null) {
                bannerGalleryView.startAutoScroll();
            }
            // banner高度按屏幕宽度与固定比例计算
            bannerHeight = (int) (ScreenUtils.getScreenWidth((Context) activity) / density);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
        // Resetting DownloadStore before the reread makes markDownloadState see current downloads,
        // which may have changed while paused.
        if (softLists != null && adapter != null) {
            DownloadStore.reset();
            markDownloadState(softLists);
            adapter.notifyDataSetChanged();
        }

        // Done last, so broadcasts arrive only after the list already reflects the stored state.
        registerDownloadReceiver(activity);
    }

    @Override
    public void onPause() {
        // The same stop/unregister/reset trio mirrors onResume, leaving no receiver or cached
        // download list while paused.
        if (bannerGalleryView != null) {
            bannerGalleryView.stopAutoScroll();
        }
        super.onPause();
        unregisterDownloadReceiver(activity);
        DownloadStore.reset();
    }

    /**
     * Clearing category and adapter makes the next visible hint rebuild the views and reattach a
     * new adapter to the new ListView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        category = null;
        adapter = null;
        instance = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so the handler does not touch the fragment after destruction.
        handler.removeMessages(1);
        if (bannerGalleryView != null) {
            bannerGalleryView.stopAutoScroll();
        }
        if (gameListView != null) {
            gameListView = null;
        }
    }

    /**
     * Builds the list only once per view; later calls change nothing except the banner when
     * pageIndex is 1.
     */
    private void showCategory(GameCategory cat) {

        if (pageIndex == 1) {
            showBanner(cat);
        }
        if (adapter == null) {
            // softLists takes the category's list itself, so later additions to cat.list show up
            // in the adapter.
            softLists = cat.list;
            if (softLists == null) {
                return;
            }
            if (activity != null) {
                adapter = new GameAdapter(activity, softLists, nightMode);
            }
            if (adapter != null) {
                // The header is added before setAdapter, an order that older Android versions
                // require.
                gameListView.addHeaderView(headerView);
                gameListView.setAdapter(adapter);
                gameListView.setOnScrollListener(new GameScrollListener(this));
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Each item is matched only by its first SoftCategory's url; the first download with an equal
     * URL gives its status, and an item with no match gets -1. For example, url u against
     * downloads [v, u] takes the status of the second entry.
     */
    private void markDownloadState(List<SoftList> items) {
        List<GameDownloadInfo> downloadInfos = DownloadStore.getDownloads(activity);
        // DownloadStore is still queried when items is empty; the method only returns after that
        // lookup.
        if (items == null || items.isEmpty()) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            SoftList item = items.get(i);

            boolean hasDownload = false;
            if (downloadInfos == null || downloadInfos.isEmpty() == true) {
                hasDownload = false;
            } else {
                for (int j = 0; j < downloadInfos.size(); j++) {
                    // Items with a null or empty url never match, so they fall through to -1.
                    if (item != null && item.softList != null && item.softList.size() > 0
                            && item.softList.get(0) != null && !TextUtils.isEmpty(item.softList.get(0).url)
                            && item.softList.get(0).url.equals(downloadInfos.get(j).getUrl())) {
                        item.softList.get(0).downloadState = downloadInfos.get(j).getStatus();
                        hasDownload = true;
                        break;
                    }
                }
            }

            if (!hasDownload) {
                if (item != null && item.softList != null && item.softList.size() > 0
                        && item.softList.get(0) != null) {
                    item.softList.get(0).downloadState = -1;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The empty view retries the same page; it has no tab id, so the switch below ignores it.
        if (view == emptyView) {
            DeviceIds.request(request, pageIndex);
        }
        // Each tab opens its own fixed page and logs its own statistics tag.
        switch (view.getId()) {
            case R.id.one:
                if (activity != null) {
                    UrlOpener.open(activity, "http://appstore.example/m/danjigames.html?q=dh_app");
                    Statistics.a(activity, "tonglan1");
                }
                break;
            case R.id.two:
                if (activity != null) {
                    UrlOpener.open(activity, "http://appstore.example/m/onlinegames.html?q=dh_app");
                    Statistics.a(activity, "tonglan2");
                }
                break;
            case R.id.three:
                if (activity != null) {
                    UrlOpener.open(activity, "http://appstore.example/m/newgames.html?q=dh_app");
                    Statistics.a(activity, "tonglan3");
                }
                break;
            case R.id.four:
                if (activity != null) {
                    UrlOpener.open(activity, "http://appstore.example/m/topgame.html?q=dh_app");
                    Statistics.a(activity, "tonglan4");
                }
                break;
        }
    }

    /**
     * With a header attached, index counts the header row as position 0.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        SoftList item = null;
        // Stops on an index beyond the adapter's count; for the header row, getItem returns no
        // SoftList, so that click is ignored below.
        if (adapterView == null || adapterView.getAdapter() == null || (!(adapterView.getAdapter().getCount() > index))) {
            return;
        }

        if (adapterView.getAdapter().getItem(index) instanceof SoftList) {
            item = (SoftList) adapterView.getAdapter().getItem(index);
        }

        if (item != null && item.softList != null && item.softList.size() >= 1) {
            SoftCategory softCategory = null;
            if (item.softList.get(0) != null)
                softCategory = item.softList.get(0);

            if (softCategory != null) {
                String url = softCategory.detailUrl;
                // Only a well-formed detailUrl is opened; other values are dropped silently.
                if (URLUtil.isValidUrl(url) && activity != null) {
                    UrlOpener.open(activity, url);
                    Statistics.a(activity, "zhushoumban");
                }
            }
        }
    }
}
