/*
 * Builds request addresses and parameters for the news and video feeds. Every path goes through
 * resolve before use, and requestNews hands the finished address and parameters to HttpManager,
 * whose callback gets the parsed envelope.
 */
package com.veltetor.utils;

import android.text.TextUtils;

import com.okhttp.manager.HttpManager;
import com.okhttp.manager.callback.HttpCallback;
import com.veltetor.homepages.dftoutiao.model.DfToutiaoEnvelop;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses and requests of the news and video feeds. Paths are resolved against the app API
 * host of {@link ServerUrlConfig}, so a debug host set there takes them over.
 */
public class VideoApi {

    /** The video list used when a column names no list url of its own. */
    public static final String DEFAULT_VIDEO_URL = "/api/video/list";
    public static final String VIDEO_ADDRESS_PATH = "/api/video/address";
    public static final String NEWS_POOL_PATH = "/newsapi/newspool";

    private VideoApi() {
    }

    /** A path gets the API host in front; a full url is returned as it is. */
    public static String resolve(String url) {
        // Only a string starting with "/" is treated as a path, so "/api/video/list" gets the API
        // host in front. A full URL, an empty or null string, or a relative name without the slash
        // comes back unchanged.
        if (TextUtils.isEmpty(url) || !url.startsWith("/")) {
            return url;
        }
        // resolve asks ServerUrlConfig for the host on every call rather than keeping a copy.
        return ServerUrlConfig.getAppApiUrl() + url;
    }

    /**
     * Asks the DfToutiao feed for a page of a column.
     *
     * @param endKey the previous answer's endkey (null on the first request)
     * @param newKey the previous answer's newkey (null on the first request)
     */
    public static void requestNews(String channelId, int page, String newsType, String endKey, String newKey,
                                   HttpCallback<DfToutiaoEnvelop> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("qid", channelId);
        params.put("type", newsType);
        params.put("pgnum", String.valueOf(page));
        // The previous answer's end key goes out as startkey, so each page continues where the
        // last one stopped. Null keys are left out of the parameters entirely rather than sent
        // empty.
        if (endKey != null) {
            params.put("startkey", endKey);
        }
        if (newKey != null) {
            params.put("newkey", newKey);
        }
        HttpManager.request(resolve(NEWS_POOL_PATH), params, callback);
    }
}
