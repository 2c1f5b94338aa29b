/*
 * Decodes intents delivered to the browser activity into UrlData and passes the non-empty,
 * non-ignored ones to Controller.openUrlRequest. onNewIntent first drops launcher intents and
 * sends hot-word notification taps to the home UI. getUrlDataFromIntent then picks the address by
 * action (search query, deep link, task centre or plain data), attaches any Browser.EXTRA_HEADERS
 * and works out the source type. Deep links and the task-centre action can also switch home
 * channels or start activities as a side effect, even when no address results.
 */
package com.veltetor.webframe;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltetor.BrowserDefaultData;
import com.veltetor.IHomeControlService;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.bottomnav.model.IHomeNavTabType;
import com.veltetor.deeplink.DeepLinkHelper;
import com.veltetor.homepages.TaskCenterWebFragment;
import com.veltetor.homepages.hotwordnotify.HotWordNotifier;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.jump.JumpBean;
import com.veltetor.jump.JumpRouter;
import com.veltetor.services.ServiceRegistry;
import com.veltetor.starunion.taskcenter.TaskCenterWebActivity;
import com.veltetor.starunion.userguide.DeeplinkBubble;
import com.veltetor.webframe.base.UI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns the intents that reach the browser page into a {@link UrlData} (the page to open, its
 * headers and where it came from) and hands it to the Controller.
 */
public class IntentHandler {

    /** An address copied to the clipboard and opened from the clipboard tip. */
    public static final String TYPE_CLIPBOARD = "clipboard";
    /** A news article opened from a push message. */
    public static final String TYPE_NEWS_PUSH = "news_push";
    /** A page to show inside the home page. */
    public static final String TYPE_OPEN_IN_HOME = "open_in_home";
    /** A page opened from the union (lianmeng) partners. */
    public static final String TYPE_LIANMENG = "lianmeng";
    /** A download link handed over by another app. */
    public static final String TYPE_DOWNLOAD = "download";

    /** DeepLinkHelper.EXTRA_DEEPLINK_URL: the page of an "action_deeplink" intent. */
    static final String EXTRA_DEEPLINK_URL = "intent_deepLink_url";

    /** The extra a caller may use to say where the URL comes from (one of the TYPE_ values). */
    public static final String EXTRA_URL_TYPE = "url_type";

    private final Activity activity;
    private final Controller controller;

    public IntentHandler(Activity activity, Controller controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /**
     * Opens the page the intent names; a launcher intent or one without a page does nothing.
     */
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A plain launcher intent carries no page; one that does carry data still goes on to be
        // decoded.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.getData() == null) {
            return;
        }
        // The controller's UI is cast to BaseUi here, so this branch relies on the controller
        // using that UI.
        if ("notification".equals(intent.getAction())) {
            // A tap on the hot-word notification bar: its word, as a tap on the word.
            HotWordNotifier.handleHotWordClick(activity, ((BaseUi) controller.getUi()).getHomeUiManager(),
                    (HotWordsEntity) intent.getSerializableExtra(HotWordNotifier.EXTRA_HOT_WORDS_INFO));
            return;
        }
        UrlData data = getUrlDataFromIntent(intent, activity);
        if (data.isEmpty() || isIgnored(data)) {
            return;
        }
        controller.openUrlRequest(data);
    }

    /**
     * These four checks compare UrlData.type with the TYPE_ constants and return false for null
     * data.
     */
    public boolean isFromClipboard(UrlData data) {
        return data != null && TYPE_CLIPBOARD.equals(data.type);
    }

    public boolean isNewsPush(UrlData data) {
        return data != null && TYPE_NEWS_PUSH.equals(data.type);
    }

    public boolean isOpenInHome(UrlData data) {
        return data != null && TYPE_OPEN_IN_HOME.equals(data.type);
    }

    public boolean isFromLianmeng(UrlData data) {
        return data != null && TYPE_LIANMENG.equals(data.type);
    }

    /**
     * A request without a page, or one for the browser's own address ("about:") pages that a tab
     * shows by itself, is not loaded.
     */
    public boolean isIgnored(UrlData data) {
        // regionMatches with ignoreCase compares the first six characters, so "ABOUT:blank" is
        // ignored too. An address shorter than six characters never matches. A request that
        // carries a preloaded tab is passed on even for an about: address.
        return data == null || data.isEmpty()
                || (data.url.regionMatches(true, 0, "about:", 0, 6) && !data.isPreloaded());
    }

    /**
     * The page an intent asks for: the data of a VIEW intent, the query of a search (an address
     * as it is, other text through the search engine), the address of a deep link.
     */
    public static UrlData getUrlDataFromIntent(Intent intent, Context context) {
        String url = "";
        Map<String, String> headers = null;
        String type = null;
        // An intent replayed from the recents list is treated as carrying nothing: url stays
        // empty, so onNewIntent opens nothing, though disableUrlOverride is still read below.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            String action = intent.getAction();
            // An explicit url_type extra is read for every action and wins over the defaults
            // worked out further down.
            type = intent.getStringExtra(EXTRA_URL_TYPE);
            if (Intent.ACTION_WEB_SEARCH.equals(action) || Intent.ACTION_SEARCH.equals(action)) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                if (!TextUtils.isEmpty(query)) {
                    // An address-like query is normalised with fixUrl; any other text becomes a
                    // search address built from the current engine's template. A null result is
                    // turned into the empty string, so nothing is opened.
                    url = UrlUtil.isUrl(query) ? UrlUtil.fixUrl(query)
                            : UrlUtil.buildSearchUrl(context, query, true, com.veltetor.search.searchengine.SearchEngineUtil.getSearchUrl(context));
                    if (url == null) {
                        url = "";
                    }
                }
            } else if ("action_deeplink".equals(action)) {
                String deepLinkUrl = intent.getStringExtra(EXTRA_DEEPLINK_URL);
                // The deep-link address is used as given, without fixUrl, and may be empty when
                // the link only targets a channel.
                url = deepLinkUrl != null ? deepLinkUrl : "";
                // This runs even when the address is empty, so channel and task-centre targets
                // take effect while onNewIntent then finds nothing to open.
                handOnDeepLink(intent, context);
            } else if ("com.view.taskCenter".equals(action)) {
                // A task of the task centre (TaskCenterViewBridge): its page, or the task centre tab.
                String purposeUrl = intent.getStringExtra("task_center_jump_purpose_url");
                url = purposeUrl != null ? purposeUrl : "";
                UI homeUi = homeUi();
                // The task centre tab is shown only when there is no target page; with a page,
                // that page opens as a normal request.
                if (url.isEmpty() && homeUi != null) {
                    homeUi.showTaskCenterTab(false, true);
                }
            } else {
                Uri data = intent.getData();
                if (data != null) {
                    // Any other action, VIEW included, uses the intent data after fixUrl; without
                    // data the address stays empty.
                    url = UrlUtil.fixUrl(data.toString());
                }
            }
            // Headers are collected only when there is a page to send them with.
            if (!TextUtils.isEmpty(url)) {
                headers = readHeaders(intent);
            }
            // Defaults are checked in this order: a news_push action, then either clipboard flag,
            // then a download action; anything else leaves type null.
            if (type == null) {
                if ("news_push".equals(action)) {
                    type = TYPE_NEWS_PUSH;
                } else if (intent.getBooleanExtra("copyOutUrl", false) || intent.getBooleanExtra("copyOutUrlTop", false)) {
                    type = TYPE_CLIPBOARD;
                } else if (TYPE_DOWNLOAD.equals(action)) {
                    type = TYPE_DOWNLOAD;
                }
            }
        }
        UrlData data = new UrlData(url, headers, type);
        if (intent != null) {
            // Read for every non-null intent, including one relaunched from recents.
            data.disableUrlOverride = intent.getBooleanExtra("disable_url_override", false);
        }
        return data;
    }

    /** The home page's channels (news, videos, task centre), or null before the browser page has them. */
    private static UI homeUi() {
        // Looks the service up in the registry on every call, so it returns null until the
        // homepage service is registered, and also when that service is not a BaseUi.
        IHomeControlService home = ServiceRegistry.getInstance().getService(ServiceRegistry.TAG_HOMEPAGE, IHomeControlService.class);
        return home instanceof BaseUi ? ((BaseUi) home).getHomeUiManager() : null;
    }

    /**
     * The deep-link targets that are no page (DeepLinkHelper's intent_deepLink_type): the task
     * centre (its task id, intent_task_id, chooses the task bubble as on the home page), a common
     * jump (intent_jump_data), the news and video channels of the home page (autoplay,
     * intent_auto_play, for the short videos).
     */
    private static void handOnDeepLink(Intent intent, Context context) {
        // Unknown or missing types fall to DEFAULT and do nothing here.
        int type = intent.getIntExtra(DeepLinkHelper.EXTRA_DEEPLINK_TYPE, DeepLinkHelper.DeepLinkType.DEFAULT);
        UI homeUi = homeUi();
        switch (type) {
            case DeepLinkHelper.DeepLinkType.TASK_CENTER:
                // The task id, 0 when absent, is set as the bubble type before the task centre
                // activity starts.
                DeeplinkBubble.setCurrentBubbleType(intent.getIntExtra(DeepLinkHelper.EXTRA_TASK_ID, 0));
                Intent taskCenter = new Intent(context, TaskCenterWebActivity.class);
                // Marks the launch as coming from a deep link for TaskCenterWebFragment.
                taskCenter.putExtra(TaskCenterWebFragment.argKeyFromDeepLink, true);
                context.startActivity(taskCenter);
                break;
            case DeepLinkHelper.DeepLinkType.COMMON_JUMP:
                JumpRouter.jump((JumpBean) intent.getSerializableExtra(DeepLinkHelper.EXTRA_JUMP_DATA), null,
                        PropEvent.ofEventId("click").type("login").pageName("deeplink"));
                break;
            case DeepLinkHelper.DeepLinkType.NEWS_HOME:
            case DeepLinkHelper.DeepLinkType.NEWS_FEEDS:
                if (homeUi != null) {
                    // NEWS_HOME opens the news tab and NEWS_FEEDS the expanded news tab. Without
                    // the home UI, neither happens.
                    homeUi.showNewsFragmentTab(type == DeepLinkHelper.DeepLinkType.NEWS_HOME
                            ? IHomeNavTabType.NAVTAB_TYPE_NEWS : IHomeNavTabType.NAVTAB_TYPE_NEWS_EXPAND);
                }
                break;
            case DeepLinkHelper.DeepLinkType.SHORT_VIDEO:
                if (homeUi != null) {
                    homeUi.showShortVideoTab(intent.getBooleanExtra(DeepLinkHelper.EXTRA_AUTO_PLAY, false));
                }
                break;
            case DeepLinkHelper.DeepLinkType.SMALL_VIDEO:
                if (homeUi != null) {
                    homeUi.showSdkSmallVideoTab();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The search address ("%s" for the query) of the default engine in the built-in engine list.
     */
    static String defaultSearchTemplate() {
        try {
            // A parse failure or a missing object is caught below and yields null; a null root or
            // an absent searchContent ends in a NullPointerException.
            JSONObject root = JSON.parseObject(BrowserDefaultData.getSearchEngineJson());
            JSONObject def = root.getJSONObject("defaultSearchEngine");
            String code = def != null ? def.getString("code") : null;
            JSONArray engines = root.getJSONObject("searchContent").getJSONArray("data");
            String first = null;
            // Example: a default code "b" with entries a and b returns b's url. A code that
            // matches no entry returns a's url, the first entry. An empty list returns null.
            for (int i = 0; i < engines.size(); i++) {
                JSONObject engine = engines.getJSONObject(i);
                if (first == null) {
                    first = engine.getString("url");
                }
                if (TextUtils.equals(code, engine.getString("code"))) {
                    return engine.getString("url");
                }
            }
            return first;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> readHeaders(Intent intent) {
        // Every key of the headers bundle is copied. Bundle.getString gives null for a value that
        // is not a String, so such a header arrives with a null value.
        Bundle bundle = intent.getBundleExtra(Browser.EXTRA_HEADERS);
        if (bundle == null) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        Iterator<String> keys = bundle.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            headers.put(key, bundle.getString(key));
        }
        return headers;
    }

    /**
     * A page to open: its address, extra request headers and where the request came from.
     */
    public static class UrlData {
        /**
         * Always trimmed and never null, so isEmpty also catches blank addresses.
         */
        public final String url;
        public final Map<String, String> headers;
        public final String type;
        /**
         * The only mutable field; it is set from the disable_url_override extra after
         * construction.
         */
        public boolean disableUrlOverride;
        /**
         * Non-null only through the five-argument constructor; isIgnored lets such a request
         * through even for an about: address.
         */
        private final PreloadedTab preloadedTab;
        private final String searchBoxQuery;

        public UrlData(String url) {
            this(url, null, null);
        }

        public UrlData(String url, Map<String, String> headers, String type) {
            this(url, headers, type, null, null);
        }

        public UrlData(String url, Map<String, String> headers, String type, PreloadedTab preloadedTab,
                       String searchBoxQuery) {
            this.url = url != null ? url.trim() : "";
            this.headers = headers;
            this.type = type;
            this.preloadedTab = preloadedTab;
            this.searchBoxQuery = searchBoxQuery;
        }

        public boolean isEmpty() {
            return TextUtils.isEmpty(url);
        }

        public boolean isPreloaded() {
            return preloadedTab != null;
        }

        public PreloadedTab getPreloadedTab() {
            return preloadedTab;
        }

        public String getSearchBoxQuery() {
            return searchBoxQuery;
        }
    }
}
