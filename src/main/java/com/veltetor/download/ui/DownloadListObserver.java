/*
 * Drives the download list's footer: a presenter fetches recommended apps from the app-store
 * endpoint, shows them two at a time in a RecommendAppView, and decides whether the load-more row
 * and the recommendations are visible. The fetch and the view creation may finish in either order.
 * Both paths run bindApps and refreshFooter, and each of those exits while the view is missing, so
 * whichever comes last fills the footer. The list reports its row count and edit mode through the
 * state methods, and each report redraws the footer.
 */
package com.veltetor.download.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.veltetor.R;
import com.veltetor.download.ui.recommendapp.view.RecommendAppView;
import com.veltetor.downloadprovider.downloads.DownloadHelpers;
import com.veltetor.qqstore.QQAppDownloadManager;
import com.veltetor.qqstore.model.QQAppBodyBO;
import com.veltetor.utils.ServerUrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the state of the download list (count, edit mode) for its footer: the "load more" row
 * and the recommended apps from the app store.
 */
public class DownloadListObserver {

    public static final String PATH_RECOMMEND = "/api/qqstore/getRecomSoft";
    public static final String RECOMMEND_METHOD = "getRecomSoft";
    /**
     * Stamped on an app as businessId just before it is downloaded from the footer.
     */
    public static final String RECOMMEND_BUSINESS_ID = "2345liulanqi2";

    public static class DownloadListPresenter implements RecommendAppView.OnRecommendAppActionListener {

        private final DownloadListFragment fragment;
        private boolean nightMode;
        private RecommendAppView recommendView;
        /**
         * Only entries with an apk url are kept, in the server's order.
         */
        private final List<QQAppBodyBO.QQAppInfoBO> apps = new ArrayList<QQAppBodyBO.QQAppInfoBO>();
        /**
         * Index in apps of the first of the two apps on show.
         */
        private int firstShown;
        /**
         * True while a request is in flight; it is cleared on success and on error.
         */
        private boolean loading;
        private int count;
        private boolean editMode;

        public DownloadListPresenter(DownloadListFragment fragment, boolean nightMode) {
            this.fragment = fragment;
            this.nightMode = nightMode;
        }

        public void start() {
            loadRecommendData();
        }

        public View createRecommendView(LayoutInflater inflater, ViewGroup parent) {
            recommendView = (RecommendAppView) inflater.inflate(R.layout.download_list_recommend, parent, false);
            recommendView.setRecommendAppManager(this);
            recommendView.setOnRecommendAppActionListener(this);
            bindApps();
            refreshFooter();
            return recommendView;
        }

        /**
         * Asks the store for recommended apps once at a time; the first two are shown.
         */
        public void loadRecommendData() {
            // A second call while a request is pending is dropped, not queued.
            if (loading) {
                return;
            }
            loading = true;
            OkGo.<String>get(ServerUrlConfig.getAppApiUrl() + PATH_RECOMMEND).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    loading = false;
                    QQAppBodyBO body = null;
                    try {
                        // Unparsable JSON leaves body null, which empties the list below and hides
                        // the recommendations.
                        body = JSON.parseObject(response.body(), QQAppBodyBO.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each successful response replaces the earlier apps and restarts the rotation
                    // at the first one.
                    apps.clear();
                    if (body != null && body.appList != null) {
                        for (QQAppBodyBO.QQAppInfoBO app : body.appList) {
                            if (app != null && !TextUtils.isEmpty(app.apkUrl)) {
                                apps.add(app);
                            }
                        }
                    }
                    firstShown = 0;
                    bindApps();
                    refreshFooter();
                }

                @Override
                public void onError(Response<String> response) {
                    loading = false;
                }
            });
        }

        private void bindApps() {
            if (recommendView == null) {
                return;
            }
            if (apps.isEmpty()) {
                recommendView.recommendLayout.setVisibility(View.GONE);
                return;
            }
            // The pair wraps around the list: with 5 apps and firstShown 4, the apps shown are
            // apps[4] and apps[0]; with a single app the second slot gets null.
            QQAppBodyBO.QQAppInfoBO first = apps.get(firstShown % apps.size());
            QQAppBodyBO.QQAppInfoBO second = apps.size() > 1 ? apps.get((firstShown + 1) % apps.size()) : null;
            recommendView.bindFirstApp(first);
            recommendView.bindSecondApp(second);
            recommendView.setHasBindData(true);
            // Exposure is reported for each app actually bound, on every bind, so a rotation or a
            // reload reports again.
            for (QQAppBodyBO.QQAppInfoBO app : new QQAppBodyBO.QQAppInfoBO[]{first, second}) {
                if (app != null) {
                    QQAppDownloadManager.reportExposure(app, RECOMMEND_METHOD, null);
                }
            }
        }

        /**
         * "Load more" shows while the list is cut to its first rows; the recommended apps show
         * outside edit mode once there are some.
         */
        private void refreshFooter() {
            if (recommendView == null) {
                return;
            }
            DownloadListAdapter adapter = fragment == null ? null : fragment.getAdapter();
            // Load more is shown only when the adapter's mode is anything but MODE_COLLAPSED and
            // the list holds more than COLLAPSED_ITEM_COUNT rows; onMoreViewClick switches to
            // MODE_COLLAPSED, which hides the row.
            boolean collapsed = adapter != null && adapter.getDisplayMode() != DownloadListAdapter.MODE_COLLAPSED
                    && count > DownloadListAdapter.COLLAPSED_ITEM_COUNT;
            recommendView.loadMoreView.setVisibility(collapsed && !editMode ? View.VISIBLE : View.GONE);
            recommendView.recommendLayout.setVisibility(!editMode && !apps.isEmpty() ? View.VISIBLE : View.GONE);
        }

        public void updateState(int count, boolean editMode) {
            onListStateChanged(count, editMode);
        }

        public void onListStateChanged(int count, boolean editMode) {
            this.count = count;
            this.editMode = editMode;
            refreshFooter();
        }

        public void onCountChanged(int count) {
            this.count = count;
            refreshFooter();
        }

        /**
         * This only sets edit mode; leaving it goes through onListStateChanged or updateState with
         * the new count.
         */
        public void onEnterEditMode() {
            this.editMode = true;
            refreshFooter();
        }

        @Override
        public void onRecommendAppClick(View view) {
            Object tag = view.getTag();
            // The clicked view's tag must carry the app; anything else, or a fragment no longer
            // attached to an activity, is ignored.
            if (!(tag instanceof QQAppBodyBO.QQAppInfoBO) || fragment == null || fragment.getActivity() == null) {
                return;
            }
            QQAppBodyBO.QQAppInfoBO app = (QQAppBodyBO.QQAppInfoBO) tag;
            // These fields are set before the app is serialised, so the JSON kept with the
            // download carries them.
            app.businessId = RECOMMEND_BUSINESS_ID;
            app.isOriginFile = false;
            QQAppDownloadManager.reportClick(app, RECOMMEND_METHOD, null);
            DownloadHelpers.startAppDownload(fragment.getActivity(), app, JSON.toJSONString(app));
        }

        @Override
        public void onChangeViewClick() {
            if (apps.size() > 2) {
                // The rotation steps two apps at a time: with 5 apps, firstShown goes 0, 2, 4,
                // then 1. With two or fewer apps all are already showing, so nothing changes.
                firstShown = (firstShown + 2) % apps.size();
                bindApps();
            }
        }

        @Override
        public void onMoreViewClick() {
            DownloadListAdapter adapter = fragment == null ? null : fragment.getAdapter();
            if (adapter == null) {
                return;
            }
            // The static lastMode is set along with this adapter's mode.
            DownloadListAdapter.lastMode = DownloadListAdapter.MODE_COLLAPSED;
            adapter.setDisplayMode(DownloadListAdapter.MODE_COLLAPSED, adapter.isEditMode());
            // The display list is rebuilt before notifying so that the adapter reports the new
            // rows; the footer then hides load more.
            adapter.rebuildDisplayList();
            adapter.notifyDataSetChanged();
            refreshFooter();
        }
    }
}
