/*
 * Keeps process-wide settings for the news SDK in one lazily built instance. These are an ads
 * retry count taken from a remote JSON document and cached in shared preferences, plus the JSON
 * parser and image loader the host registers. loadCache puts the last saved count back in memory.
 * loadCloudSetting fetches a new count in the background, then writes it to memory and preferences
 * on the main thread. Calling loadCache before loadCloudSetting lets a later network result
 * replace the cached value. Until either succeeds, the count is 2.
 */
package com.gx.dfttsdk.sdk.news.global;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.gx.dfttsdk.components.gson.listener.IJsonParse;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.StringUtils;
import com.gx.dfttsdk.sdk.news.common.utils.SharedPrefUtils;
import com.gx.dfttsdk.sdk.news.global.listener.IImageLoader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Settings held in memory while the SDK runs: the cloud settings (cached in preferences), and
 * the host's JSON parser and image loader.
 */
public class DFTTSdkNewsMemoryConfig {
    /**
     * Preference key under which the retry count is stored as a decimal string, for example "3".
     * It is package visible so other classes in this package can use the same key.
     */
    static final String KEY_ADS_RETRY_COUNT = "dftt_cloud_ads_retry_count";
    private static final int DEFAULT_ADS_RETRY_COUNT = 2;
    /**
     * volatile is what makes the double-checked lock in getInstance work. Without it, another
     * thread could see a reference to an instance that is not yet fully built.
     */
    private static volatile DFTTSdkNewsMemoryConfig instance;

    /**
     * Written on the main thread by the posted runnable and read from any thread, so volatile
     * makes each new value visible to readers at once.
     */
    private volatile int adsRetryCount = DEFAULT_ADS_RETRY_COUNT;
    private IJsonParse jsonParse;
    private IImageLoader imageLoader;

    private DFTTSdkNewsMemoryConfig() {
    }

    public static DFTTSdkNewsMemoryConfig getInstance() {
        if (instance == null) {
            synchronized (DFTTSdkNewsMemoryConfig.class) {
                if (instance == null) {
                    instance = new DFTTSdkNewsMemoryConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Puts the cloud settings saved last time back in memory.
     */
    public void loadCache() {
        Application context = DFTTSdkNews.getInstance().getContext();
        if (context == null) {
            return;
        }
        // A missing key leaves the current count. A stored value that Integer.parseInt rejects,
        // such as "x", is silently ignored.
        String saved = SharedPrefUtils.getString(context, KEY_ADS_RETRY_COUNT, null);
        if (saved != null) {
            try {
                adsRetryCount = Integer.parseInt(saved);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Fetches the cloud settings from the config's address and keeps and saves them. Without an
     * address, or on failure, the current settings stay.
     */
    public void loadCloudSetting() {
        final Application context = DFTTSdkNews.getInstance().getContext();
        DFTTSdkNewsConfig config = DFTTSdkNews.getInstance().getDfttSdkConfig();
        String url = config == null ? null : config.getCloudSettingUrl();
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a string that is not an http
            // or https URL. In that case nothing is fetched and the settings stay.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        // OkHttp runs the callback on one of its worker threads. The handler moves the field and
        // preference writes onto the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    // For a body {"adsRetryCount": 3}, count becomes 3 and "3" is saved. A body
                    // that is not a JSON object makes getAsJsonObject throw IllegalStateException,
                    // which is caught below, and the count is left unchanged.
                    JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (json.has("adsRetryCount")) {
                        final int count = json.get("adsRetryCount").getAsInt();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adsRetryCount = count;
                                SharedPrefUtils.putString(context, KEY_ADS_RETRY_COUNT, String.valueOf(count));
                            }
                        });
                    }
                } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException ignored) {
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return for an unsuccessful response.
                    response.close();
                }
            }
        });
    }

    /**
     * How many more times an ads request tries to fill its cache.
     */
    public int getAdsRetryCount() {
        return adsRetryCount;
    }

    public void registerJsonParseListener(IJsonParse listener) {
        jsonParse = listener;
    }

    public void unRegisterJsonParseListener() {
        jsonParse = null;
    }

    public IJsonParse getJsonParse() {
        return jsonParse;
    }

    public void setImageLoader(IImageLoader loader) {
        imageLoader = loader;
    }

    public void clearImageLoader() {
        imageLoader = null;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }
}
