/*
 * Fetches one page of a news column from the configured news URL with OkHttp and hands the result
 * to a NetCallback on the main thread. requestNewsList first replays any cached news for the
 * column. It then builds a query from type, page and index, registers the call with
 * RequestCanceller under the caller's tag and enqueues it. The response's data array becomes
 * DfttNewsInfo items and matching News items, which are saved to the cache before onSuccess. Calls
 * cancelled through the tag report nothing.
 */
package com.gx.dfttsdk.sdk.news.business.news.model;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.RequestCanceller;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.StringUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.cache.pagetag.CacheRecommendNewsNormalImpl;
import com.gx.dfttsdk.sdk.news.business.cache.pagetag.bean.NewsListCache;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads news lists from the news server (DFTTSdkNewsConfig.getNewsUrl). Pages below 1 are
 * pull-down refreshes, 1 and up load forward. Results arrive on the main thread.
 */
public class NewsListModel {
    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully built object.
     */
    private static volatile NewsListModel instance;
    /**
     * Bound to the main looper, so every onError and onSuccess runs on the UI thread, whichever
     * OkHttp thread finished the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class NewsListResponse {
        @SerializedName("data")
        List<DfttNewsInfo> data;
    }

    private NewsListModel() {
    }

    public static NewsListModel getInstance() {
        if (instance == null) {
            synchronized (NewsListModel.class) {
                if (instance == null) {
                    instance = new NewsListModel();
                }
            }
        }
        return instance;
    }

    /**
     * News cached for the column go to onCacheSuccess first. The server's page goes to
     * onSuccess(LinkedList of News, ArrayList of DfttNewsInfo, response) and into the cache.
     */
    public void requestNewsList(final int tag, final ColumnTag columnTag, final String type, final int page, int index,
                                final CacheRecommendNewsNormalImpl cache, final NetCallback callback) {
        // Cached news go out synchronously on the caller's thread before the network call starts,
        // so a page can show old items at once; an empty cached list is skipped.
        if (cache != null) {
            NewsListCache cached = cache.getCache(type);
            if (cached != null && !cached.getNewsList().isEmpty()) {
                callback.onCacheSuccess(new LinkedList<>(cached.getNewsList()), new ArrayList<DfttNewsInfo>(), null);
            }
        }
        DFTTSdkNewsConfig config = DFTTSdkNews.getInstance().getDfttSdkConfig();
        String url = config == null ? null : config.getNewsUrl();
        HttpUrl base = StringUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        // A missing config, an empty URL or one HttpUrl cannot parse all end here: an error is
        // posted to the main thread and no request is made.
        if (base == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("", "no news url", null, null);
                }
            });
            return;
        }
        HttpUrl.Builder ub = base.newBuilder()
                .addQueryParameter("type", type)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("index", String.valueOf(index));
        // The SDK's connect timeout, in milliseconds, also bounds reads; each request builds a
        // fresh client with it.
        long timeout = DFTTSdkNews.getInstance().getRequestConnectTimeout();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        Call call = client.newCall(new Request.Builder().url(ub.build()).build());
        // Registered under tag so the caller can cancel every request of that tag; each callback
        // path removes the call again.
        RequestCanceller.getInstance().add(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                RequestCanceller.getInstance().remove(tag, c);
                // A cancelled call fails with an IOException, and this check keeps it from being
                // reported as an error.
                if (c.isCanceled()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("", e.getMessage(), null, e);
                    }
                });
            }

            @Override
            public void onResponse(Call c, final Response response) {
                RequestCanceller.getInstance().remove(tag, c);
                NewsListResponse parsed = null;
                Exception failure = null;
                // Parsing runs off the main thread. A non-2xx status, a missing or unreadable
                // body, or bad JSON all leave parsed null. Closing in finally frees the connection
                // either way.
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        parsed = new Gson().fromJson(response.body().string(), NewsListResponse.class);
                    }
                } catch (JsonParseException | IOException e) {
                    failure = e;
                } finally {
                    response.close();
                }
                // The call is checked again after reading, because it may have been cancelled
                // while the body was parsed.
                if (c.isCanceled()) {
                    return;
                }
                final NewsListResponse result = parsed;
                final Exception error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            // The HTTP status becomes the error code, for example "500" for a
                            // server failure or "200" when the body failed to parse.
                            callback.onError(String.valueOf(response.code()), "bad news response", response, error);
                            return;
                        }
                        ArrayList<DfttNewsInfo> infos = new ArrayList<>();
                        LinkedList<News> news = new LinkedList<>();
                        if (result.data != null) {
                            // Null entries are dropped from both lists, so index i in infos
                            // matches index i in news.
                            for (DfttNewsInfo info : result.data) {
                                if (info != null) {
                                    infos.add(info);
                                    news.add(info.toNews(columnTag));
                                }
                            }
                        }
                        if (cache != null) {
                            // page < 1 marks a pull-down refresh, so page 0 passes true and page 2
                            // passes false.
                            cache.saveNews(type, news, page < 1);
                        }
                        callback.onSuccess(news, infos, response);
                    }
                });
            }
        });
    }
}
