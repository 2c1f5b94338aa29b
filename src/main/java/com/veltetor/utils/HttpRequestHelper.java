/*
 * Sends the app's own API requests and chains the start-up ones into the components that keep
 * their results. Every request method joins the app API host with one of the path constants and
 * hands the address and its query parameters to TaskHttpClient.get. Two stored preference values
 * shape what is sent: the hot-words version echoed back to the server and the pending-upload flag
 * that gates warmUp. The start-up methods hand replies to BookshelfSync, StarSwitchFetcher's
 * callback, ScreenAdCacheHelper and BottomNavManager.
 */
package com.veltetor.utils;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.bottomnav.BottomNavManager;
import com.veltetor.bottomnav.model.BottomBarModel;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.hotwordnotify.HotWordsSyncer;
import com.veltetor.homepages.insertscreen.ScreenAdCacheHelper;
import com.veltetor.module.novel.sync.BookshelfSync;
import com.veltetor.starunion.adswitch.StarSwitchFetcher;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import network.http.callback.json.JsonCallback;
import network.http.task.TaskHttpClient;

/**
 * Builds the addresses of the app's own server requests from ServerUrlConfig (so the debug server
 * host applies to all of them) and sends them. Callbacks run on the main thread.
 */
public class HttpRequestHelper {

    /**
     * The WLB report address, on the 50bang statistics host, with the action the other statistics
     * posts of the same project / module / data form use. Fixed when this class loads, so a debug
     * host set later does not change it.
     */
    public static final String REPORT_URL = ServerUrlConfig.get50BangUrl() + "/index.php?action=clickOptimized";

    /**
     * The default search-suggestion source (type 1, Baidu): the suggestion interface address, to
     * which the typed keyword is appended.
     */
    public static final String DEFAULT_SUGGEST_KEY = ServerUrlConfig.getSuggestionUrl() + "/su?action=opensearch&wd=";

    /**
     * Path suffixes joined to getAppApiUrl() on every call, so a change of API host applies to the
     * next request, unlike the two public addresses above, which are built once.
     */
    static final String SWITCH_LIST_PATH = "/api/switchList";
    static final String HOT_WORDS_PATH = "/api/hotWords";
    static final String NAV_SITES_PATH = "/api/navSites";
    static final String OPERATION_AD_PATH = "/api/operationAd";
    static final String STAR_SWITCH_PATH = "/api/starSwitch";
    static final String WEATHER_AD_PATH = "/api/weatherAd";
    static final String BOTTOM_BAR_PATH = "/api/bottomBar";

    /** Same key BookshelfSync clears when there is nothing left to upload. */
    static final String NEED_UPLOAD_KEY = "sp_key_need_upload";

    public static void requestSwitchList(AbsCallback callback) {
        // An empty HttpParams means no query parameters; requestNavSites, requestWeatherAd,
        // requestBottomBar and requestStarSwitch send their requests the same way.
        TaskHttpClient.get(ServerUrlConfig.getAppApiUrl() + SWITCH_LIST_PATH, new HttpParams(), callback);
    }

    /** Sends the hot-words version stored by the last successful fetch (empty at first). */
    public static void requestHotWords(AbsCallback callback) {
        String version = PreferenceUtils.getString(CompatBrowser.getApplication(), HotWordsSyncer.HOT_WORDS_VERSION_KEY, "");
        // HotWordsSyncer owns the key, so this request and the syncer always read and write the
        // same preference entry.
        TaskHttpClient.get(ServerUrlConfig.getAppApiUrl() + HOT_WORDS_PATH, new HttpParams("version", version), callback);
    }

    public static void requestNavSites(AbsCallback callback) {
        TaskHttpClient.get(ServerUrlConfig.getAppApiUrl() + NAV_SITES_PATH, new HttpParams(), callback);
    }

    /**
     * @param version the stored open-screen and insert-screen versions, concatenated
     */
    public static void requestOperationAd(String version, AbsCallback callback) {
        // The version string is sent exactly as given; reading and concatenating the stored
        // versions is the caller's job.
        TaskHttpClient.get(ServerUrlConfig.getAppApiUrl() + OPERATION_AD_PATH, new HttpParams("version", version), callback);
    }

    /** The weather area's ad: which kind to show and the operator's own ad. */
    public static void requestWeatherAd(AbsCallback callback) {
        TaskHttpClient.get(ServerUrlConfig.getAppApiUrl() + WEATHER_AD_PATH, new HttpParams(), callback);
    }

    /** The home page's tab list (BottomBarModel: version and tabs). */
    public static void requestBottomBar(AbsCallback callback) {
        TaskHttpClient.get(ServerUrlConfig.getAppApiUrl() + BOTTOM_BAR_PATH, new HttpParams(), callback);
    }

    public static void requestStarSwitch(AbsCallback callback) {
        TaskHttpClient.get(ServerUrlConfig.getAppApiUrl() + STAR_SWITCH_PATH, new HttpParams(), callback);
    }

    /**
     * Logged-in start-up work: uploads the novel bookshelf when an upload is still pending. The
     * pending flag is cleared once the server accepts the upload.
     */
    public static void warmUp() {
        // The flag defaults to false, so nothing is uploaded until some code has marked an upload
        // as pending.
        if (!PreferenceUtils.getBoolean(CompatBrowser.getApplication(), NEED_UPLOAD_KEY, false)) {
            return;
        }
        // Only success is handled: after a failed upload the flag stays true and the next warmUp
        // tries again.
        BookshelfSync.uploadAll(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                PreferenceUtils.putBoolean(CompatBrowser.getApplication(), NEED_UPLOAD_KEY, false);
            }
        });
    }

    /** Refreshes the star-union switches; the callback stores them and notifies observers. */
    public static void refresh() {
        // Takes no caller callback and returns nothing; the outcome is visible only through what
        // the fetcher's callback stores.
        StarSwitchFetcher.fetch(new StarSwitchFetcher.StarSwitchCallback());
    }

    /**
     * Delayed start-up requests: the operation (open-screen / insert-screen) ad data, and the home
     * page's tab list, which BottomNavManager takes when it is valid and new (the bar then rebuilds
     * on the main thread, where the reply arrives).
     */
    public static void runStartupRequests() {
        // The two requests are sent back to back and do not depend on each other, so either reply
        // can arrive first.
        ScreenAdCacheHelper.fetchOperationAd(new ScreenAdCacheHelper.OperationAdCallback());
        requestBottomBar(new JsonCallback<BottomBarModel>() {
            @Override
            public void onSuccess(Response<BottomBarModel> response) {
                // A failed bar request is ignored, since only onSuccess is overridden, and the
                // current bar stays as it is.
                BottomNavManager.applyModel(response.body());
            }
        });
    }
}
