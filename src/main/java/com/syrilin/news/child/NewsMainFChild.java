/*
 * Fragment that shows one news category's list, fetched from the news server and drawn through
 * NewsFChildAdapter. The category comes from the "id" argument. requestDataTag, set by the pull
 * and scroll listeners, chooses the request that getData sends, and setView parses the reply and
 * merges it into mDatas. onCreateView must inflate the view and initView must wire it before
 * getData runs, because both methods use the views it finds. Tapping a row opens its URL in
 * BrowserActivity and marks its id as read in NewsManager.
 */
package com.syrilin.news.child;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syrilin.DaohangApplication;
import com.syrilin.R;
import com.syrilin.browser.BrowserActivity;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.module.news.model.NewsData;
import com.veltetor.webframe.UrlUtil;
import com.syrilin.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;

public class NewsMainFChild extends Fragment {
    private ArrayList<NewsData> mDatas = new ArrayList<NewsData>();
    private PullToRefreshListView mPullToRefreshListView;
    private ListView realListView;
    private RelativeLayout emptyLayout;
    private TextView emptyTv;
    private View footer;
    private ProgressBar loadingLayout;

    private NewsFChildAdapter mAdapter;
    private Toast mToast;

    private Activity activity;
    private FrameLayout notify_view;
    private TextView notify_view_text;


    /**
     * Category id sent as the type parameter of every request; it is 0 when no arguments are
     * given.
     */
    private int type;

    /**
     * A pull-down reply with exactly this many items replaces the list instead of being put in
     * front of it.
     */
    private int pageSize = 20;
    /**
     * Set at the end of initView, so setUserVisibleHint and refreshData wire the views only once.
     */
    private boolean isInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        type = bundle == null ? 0 : bundle.getInt("id", 0);
        // onAttach runs before onCreate, so activity is already set when the adapter takes it as
        // its context.
        mAdapter = new NewsFChildAdapter(activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When data is already held, the list is only redrawn; this lets titles opened in the
        // browser change colour on return. Otherwise the data is loaded.
        if (isVisible()) {
            if (mAdapter != null && mDatas != null && mDatas.size() != 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                getData();
            }
        }
    }

    @Override
    public void onPause() {
        cancelToast();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, so it acts only once the root view exists.
        if (isVisibleToUser && view != null) {
            if (!isInit) {
                initView(view);
            }
            if (mAdapter != null && mDatas != null && mDatas.size() != 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                getData();
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // view was set by onCreateView, which runs before onActivityCreated.
        if (view != null) {
            initView(view);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.news_child, null);
        // The footer is inflated once and added to the list only when the server reports more
        // pages. It is disabled so that it does not act as a clickable item.
        footer = inflater.inflate(R.layout.footer, null);
        footer.setVisibility(View.VISIBLE);
        footer.setClickable(false);
        footer.setEnabled(false);
        return view;
    }

    private void initNotify(String text) {
        notify_view_text.setText(text);
        notify_view.setVisibility(View.VISIBLE);
        // The banner slides down from one banner height above its place. After one second it
        // slides back up and is hidden.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -notify_view.getHeight(), 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        notify_view.startAnimation(animation);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -notify_view.getHeight());
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setDuration(500);
                notify_view.startAnimation(animation);
                notify_view.setVisibility(View.GONE);
            }
        }, 1000);

    }

    private void initView(View view) {
        // Resets the request kind so that the next getData is a first load.
        requestDataTag = 0;
        notify_view = (FrameLayout) view.findViewById(R.id.notify_view);
        notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.news_pulltorefreshlistview);
        realListView = mPullToRefreshListView.getRefreshableView();
        emptyLayout = (RelativeLayout) view.findViewById(R.id.news_emptyview);
        emptyTv = (TextView) view.findViewById(R.id.news_emptyview_tv);
        emptyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap that comes too soon after the previous one shows a toast instead of
                // reloading.
                if (!Utils.isFastDoubleClickSpecial()) {
                    getData();
                } else {
                    Utils.showTextToast(DaohangApplication.mContext, "网络不给力");
                }
            }
        });
        loadingLayout = (ProgressBar) view.findViewById(R.id.news_loadingview);
        View emptyView = View.inflate(activity, R.layout.news_emptyview, null);
        mPullToRefreshListView.setEmptyView(emptyView);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnRefreshListener(mOnPullListener2);

        mPullToRefreshListView.setOnPullEventListener(mOnPullEventListener);

        mPullToRefreshListView.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of adapter indexes, so position 0 is skipped and
                // position 3 maps to item 2.
                if (position >= 1) {
                    NewsData data = (NewsData) mAdapter.getItem(position - 1);
                    if (data != null) {
                        if (activity != null) {
                            Statistics.onEvent(DaohangApplication.mContext, "xinwenall");
                        }
                        String url = data.getU();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            String temp = null;
                            // A value that is not already a valid URL is converted with
                            // UrlUtil.toUrl, and the result is used only if it is valid.
                            if (URLUtil.isValidUrl(url)) {
                                temp = url;
                            } else {
                                temp = UrlUtil.toUrl(DaohangApplication.mContext, url, true, null);
                            }
                            if (temp != null && URLUtil.isValidUrl(temp)) {
                                Intent intent = new Intent(activity, BrowserActivity.class);
                                intent.setData(Uri.parse(temp));
                                startActivity(intent);
                                // The id is marked as read after the browser starts, so the title
                                // changes colour on the next redraw.
                                NewsManager.getInstance().addNews(data.getId());
                            }
                        }
                    }
                }
            }
        });

        isInit = true;
    }

    /**
     * Each flag shows or hides one view in turn: the list, the empty layout, then the progress
     * bar. For example, (false, false, true) shows only the progress bar during a first load.
     */
    private void setVisibility(boolean mPullToRefreshListViewTag, boolean emptyLayoutTag, boolean loadingLayoutTag) {
        if (mPullToRefreshListViewTag) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
        } else {
            mPullToRefreshListView.setVisibility(View.GONE);
        }
        if (emptyLayoutTag) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if (loadingLayoutTag) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 1 刷新最新新闻 2 刷新旧新闻，上拉加载更多 0 初次加载
     */
    private int requestDataTag = 0;

    // 数据，请求
    private void getData() {
        RequestParams params = new RequestParams();
        // Every kind sends type. Kinds 1 and 2 also send nt (0 for pull-down, 1 for pull-up) and
        // the id of the top or bottom held item as an anchor.
        if (requestDataTag == 0) {
            params = new RequestParams();
            params.put("type", type + "");
            setVisibility(false, false, true);
        } else if (requestDataTag == 1) {
            params = new RequestParams();
            params.put("nt", 0 + "");
            // Uses the top item's id as the anchor for the pull-down request.
            if (mDatas.get(0) != null) {
                params.put("id", mDatas.get(0).getId() + "");
            }
            params.put("type", type + "");
            setVisibility(true, false, false);
        } else if (requestDataTag == 2) {
            params = new RequestParams();
            params.put("nt", 1 + "");
            // Uses the bottom item's id as the anchor for the older-items request.
            if (mDatas.get(mDatas.size() - 1) != null) {
                params.put("id", mDatas.get(mDatas.size() - 1).getId() + "");
            }
            params.put("type", type + "");
            setVisibility(true, false, false);
        }
        // Both callbacks end the pull animation first. The reply is then handled according to
        // requestDataTag as it stands when the reply arrives, not when the request was sent.
        AsyncHttpClient.getInstance().post("http://so.newsportal.example/app/get_app_news.php", params,
                new AsyncHttpResponseHandler(NewsEntity.class) {
                    @Override
                    public void onSuccess(String string) {
                        super.onSuccess(string);
                        mPullToRefreshListView.onRefreshComplete();
                        setView(string);
                    }

                    @Override
                    public void onFailure(Throwable error, String string) {
                        super.onFailure(error, string);
                        mPullToRefreshListView.onRefreshComplete();
                        // Only a failed first load switches to the tap-to-reload empty layout; a
                        // failed pull keeps the current list on screen.
                        if (requestDataTag == 0) {
                            emptyTv.setText(R.string.nodata_clicktorefresh);
                            emptyTv.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        }
                        // With no network, the footer is also removed and a network-error toast is
                        // shown; otherwise a data-error toast is shown.
                        if (!ApplicationUtils.isNetworkAvailable(false)) {
                            realListView.removeFooterView(footer);
                            ApplicationUtils.showToastShort(DaohangApplication.mContext, R.string.base_net_error);
                        } else {
                            ApplicationUtils.showToastShort(DaohangApplication.mContext, R.string.base_data_error);
                        }
                    }
                });
    }

    // 数据，渲染
    private void setView(String string) {
        // The footer is removed before every render and added again only when next is 1, so at
        // most one copy is present afterwards.
        realListView.removeFooterView(footer);
        if (requestDataTag == 0) {
            if (string != null && !TextUtils.isEmpty(string)) {
                NewsEntity newsEntity = null;
                try {
                    // A parse failure leaves newsEntity null, which falls through to the empty
                    // case below.
                    newsEntity = JSON.parseObject(string, NewsEntity.class);
                } catch (Exception e) {
                }
                // A reply counts as success only with stat 1 and a non-empty data list; anything
                // else shows the tap-to-reload layout and stops paging.
                if (newsEntity != null && newsEntity.getStat() == 1 && newsEntity.getData() != null && newsEntity.getData().size() != 0) {
                    setVisibility(true, false, false);
                    mDatas.clear();
                    mDatas.addAll(newsEntity.getData());
                    mAdapter.updaeData(mDatas);
                    mAdapter.notifyDataSetChanged();
                    // next equal to 1 turns paging on and shows the footer; any other value turns
                    // paging off.
                    if (newsEntity.getNext() == 1) {
                        canLoadMore = true;
                        realListView.addFooterView(footer, null, false);
                    } else {
                        canLoadMore = false;
                    }
                    // Recorded so that the pull header can show when the list was last refreshed.
                    lastRefrashTime = System.currentTimeMillis();

                } else {
                    emptyTv.setText(R.string.nodata_clicktorefresh);
                    setVisibility(false, true, false);
                    canLoadMore = false;
                }
            } else {
                emptyTv.setText(R.string.nodata_clicktorefresh);
                setVisibility(false, true, false);
                canLoadMore = false;
            }
        } else if (requestDataTag == 1) {
            setVisibility(true, false, false);
            if (string != null && !TextUtils.isEmpty(string)) {
                NewsEntity newsEntity = null;
                try {
                    newsEntity = JSON.parseObject(string, NewsEntity.class);
                } catch (Exception e) {

                }
                if (newsEntity != null && newsEntity.getStat() == 1 && newsEntity.getData() != null && newsEntity.getData().size() != 0) {
                    // A reply of exactly pageSize (20) items replaces the list. A shorter one, say
                    // 5 items, goes in front of the n held items, giving 5 + n rows.
                    if (newsEntity.getData().size() == pageSize) {
                        mDatas.clear();
                        mDatas.addAll(newsEntity.getData());
                        mAdapter.updaeData(mDatas);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mDatas.addAll(0, newsEntity.getData());
                        mAdapter.updaeData(mDatas);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (newsEntity.getNext() == 1) {
                        canLoadMore = true;
                        realListView.addFooterView(footer, null, false);
                    } else {
                        canLoadMore = false;
                    }
                    lastRefrashTime = System.currentTimeMillis();

                    // The banner shows how many items arrived, formatted into the update pattern.
                    initNotify(String.format(getString(R.string.ss_pattern_update),
                            newsEntity.getData().size()));
                } else {
                    // An empty or failed pull-down shows the isnewest banner but leaves paging on.
                    initNotify(getString(R.string.isnewest));
                    canLoadMore = true;
                }

            } else {
                ApplicationUtils.showToastShort(activity, R.string.base_net_error);
                canLoadMore = true;
            }
        } else if (requestDataTag == 2) {
            setVisibility(true, false, false);
            if (string != null && !TextUtils.isEmpty(string)) {
                NewsEntity newsEntity = null;
                try {
                    newsEntity = JSON.parseObject(string, NewsEntity.class);
                } catch (Exception e) {

                }
                if (newsEntity != null && newsEntity.getStat() == 1 && newsEntity.getData() != null && newsEntity.getData().size() != 0) {
                    mDatas.addAll(newsEntity.getData());
                    mAdapter.updaeData(mDatas);
                    mAdapter.notifyDataSetChanged();
                    // Here a next value other than 1 leaves canLoadMore as it was, instead of
                    // clearing it.
                    if (newsEntity.getNext() == 1) {
                        canLoadMore = true;
                        realListView.addFooterView(footer, null, false);
                    }
                    lastRefrashTime = System.currentTimeMillis();

                } else {
                    // Turning paging off stops onLastItemVisible from asking again once no older
                    // items come back.
                    canLoadMore = false;
                    // 没有加载到更多了
                    initNotify(getString(R.string.isoldest));
                }
            } else {
                //网络错误
                ApplicationUtils.showToastShort(activity, R.string.base_net_error);
                canLoadMore = true;
            }
        }
    }

    /**
     * Stays -1 until a load succeeds; until then the pull header's last-updated label is blank.
     */
    private long lastRefrashTime = -1;

    private PullToRefreshBase.OnPullEventListener<ListView> mOnPullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            // The label is set as a pull starts: the lastestrefresh text followed by the last
            // refresh time, shown as an abbreviated clock time.
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefrashTime != -1) {
                    String label = DateUtils.formatDateTime(DaohangApplication.mContext, lastRefrashTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getResources().getString(R.string.lastestrefresh) + label);
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnPullListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 下拉刷新
            if (activity != null) {
                Statistics.onEvent(activity, "xinwenxiala");
            }
            // The kind must be set before getData, which reads it to build the request and reads
            // it again when the reply arrives.
            requestDataTag = 1;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 上拉刷新
            requestDataTag = 2;
            getData();
        }
    };

    /**
     * Set by setView from the reply's next flag and checked by onLastItemVisible; false until a
     * reply allows paging.
     */
    boolean canLoadMore = false;

    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // Older items are requested only when the last reply allowed paging, so reaching the
            // end of the list does not keep posting requests.
            if (canLoadMore) {
                requestDataTag = 2;
                getData();
                if (activity != null) {
                    Statistics.onEvent(activity, "xinwenshangla");
                }
            }
        }
    };

    public void refreshData() {
        // Follows the same steps as setUserVisibleHint: wire the views once, then redraw the held
        // data or load when there is none.
        if (getUserVisibleHint() && view != null) {
            if (!isInit) {
                initView(view);
            }
            if (mAdapter != null && mDatas != null && mDatas.size() != 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                getData();
            }
        }
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }


}
