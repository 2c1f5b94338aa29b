/*
 * Builds one GET request to the configured ads URL, registers it under the caller's tag with
 * RequestCanceller, and runs it on OkHttp's background threads. requestAds and requestUnionAds
 * differ only in the union flag, which sets the union query value, the flag passed to toNewsList
 * and which callbacks follow. Every outcome, including a missing URL, is posted through
 * mainHandler, so NetCallback methods always run on the main thread and never inside the caller's
 * own call.
 */
package com.gx.dfttsdk.sdk.news.business.ads.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.news.core_framework.net.okhttputils.RequestCanceller;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.StringUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Type;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.gx.dfttsdk.sdk.news.serverbean.DfttAdvertisment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the ad server (DFTTSdkNewsConfig.getAdsUrl). Results arrive on the main thread;
 * calls cancelled through RequestCanceller report nothing.
 */
public class AdsApiClient {
    /**
     * Double-checked locking: volatile makes the object built inside the lock visible to threads
     * that read it without taking the lock.
     */
    private static volatile AdsApiClient instance;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdsApiClient() {
    }

    public static AdsApiClient getInstance() {
        if (instance == null) {
            synchronized (AdsApiClient.class) {
                if (instance == null) {
                    instance = new AdsApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * The page's own (dsp) ads and its insert positions: onSuccess(ads, bean, response), then
     * onPersonalSuccess(ads, positions).
     */
    public void requestAds(Object tag, Application context, String type, ColumnTag columnTag, String columnName,
                           String sourceName, String positionId, String currentCount, final NetCallback callback) {
        request(tag, false, type, columnTag, columnName, sourceName, positionId, currentCount, callback);
    }

    /**
     * Union ads to cache: onPersonalSuccess(threshold) (no argument when the server sends none),
     * then onSuccess(ads, bean, response).
     */
    public void requestUnionAds(Object tag, Application context, String type, ColumnTag columnTag, String columnName,
                                String sourceName, String positionId, String currentCount, final NetCallback callback) {
        request(tag, true, type, columnTag, columnName, sourceName, positionId, currentCount, callback);
    }

    private void request(final Object tag, final boolean union, String type, ColumnTag columnTag, String columnName,
                         String sourceName, String positionId, String currentCount, final NetCallback callback) {
        // No config, an empty URL or one HttpUrl cannot parse all end here with onError and no
        // network call.
        DFTTSdkNewsConfig config = DFTTSdkNews.getInstance().getDfttSdkConfig();
        String url = config == null ? null : config.getAdsUrl();
        HttpUrl base = StringUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (base == null) {
            // Posted rather than called directly, so callers get the same threading as for a real
            // reply.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("", "no ads url", null, null);
                }
            });
            return;
        }
        // Each optional value below is added only when present, so a missing column, source or
        // position id leaves its parameter out of the URL.
        HttpUrl.Builder ub = base.newBuilder()
                .addQueryParameter("type", type)
                .addQueryParameter("union", union ? "1" : "0")
                .addQueryParameter("count", currentCount);
        if (columnTag != null && columnTag.getType() != null) {
            ub.addQueryParameter("newstype", columnTag.getType());
        }
        if (columnName != null) {
            ub.addQueryParameter("column", columnName);
        }
        if (sourceName != null) {
            ub.addQueryParameter("source", sourceName);
        }
        if (positionId != null) {
            ub.addQueryParameter("positionid", positionId);
        }
        // One SDK-wide timeout, in milliseconds, used for connect, read and write alike.
        long timeout = DFTTSdkNews.getInstance().getRequestConnectTimeout();
        // A new client is built for each request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        final Call call = client.newCall(new Request.Builder().url(ub.build()).build());
        // Registered under the caller's tag so requests can be cancelled by tag. Both OkHttp
        // callbacks remove the call again before doing anything else.
        RequestCanceller.getInstance().add(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                RequestCanceller.getInstance().remove(tag, c);
                // A cancelled call gives no callback at all, not even an error.
                if (c.isCanceled()) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures have no HTTP code, so the code is an empty string and
                        // the exception goes along.
                        callback.onError("", e.getMessage(), null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call c, final Response response) throws IOException {
                RequestCanceller.getInstance().remove(tag, c);
                DfttAdvertisment bean = null;
                Exception error = null;
                try {
                    // A non-2xx reply or a missing body leaves bean null, which is reported below
                    // as a bad ads response with the HTTP code.
                    if (response.isSuccessful() && response.body() != null) {
                        bean = new Gson().fromJson(response.body().string(), DfttAdvertisment.class);
                    }
                } catch (JsonParseException | IOException e) {
                    // Kept and handed to onError as its cause rather than thrown from the OkHttp
                    // thread.
                    error = e;
                } finally {
                    // Closes the response on every path, parsed or not.
                    response.close();
                }
                // Checked again after parsing, so a call cancelled while its body was read also
                // reports nothing.
                if (c.isCanceled()) {
                    return;
                }
                final DfttAdvertisment result = bean;
                final Exception failure = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onError(String.valueOf(response.code()), "bad ads response", response, failure);
                            return;
                        }
                        // The dsp flag is passed as the opposite of union, together with the
                        // current time in milliseconds.
                        ArrayList<News> ads = result.toNewsList(!union, System.currentTimeMillis());
                        if (union) {
                            // A missing or empty threshold calls the no-argument
                            // onPersonalSuccess, so the receiver can tell "none sent" from a
                            // value.
                            if (StringUtils.isEmpty(result.getThreshold())) {
                                callback.onPersonalSuccess();
                            } else {
                                callback.onPersonalSuccess(result.getThreshold());
                            }
                            callback.onSuccess(ads, result, response);
                        } else {
                            // Always a new non-null list, empty when the server sends no
                            // positions.
                            ArrayList<Type> positions = new ArrayList<>();
                            if (result.getPositions() != null) {
                                positions.addAll(result.getPositions());
                            }
                            callback.onSuccess(ads, result, response);
                            callback.onPersonalSuccess(ads, positions);
                        }
                    }
                });
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
