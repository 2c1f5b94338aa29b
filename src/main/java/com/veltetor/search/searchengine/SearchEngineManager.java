/*
 * Every read rebuilds the engine configuration: loadBean re-reads the cache entry and re-parses
 * the JSON on each call, so a new server copy takes effect on the next lookup without any reset.
 * getDefaultEngine and its aliases combine that configuration with the code saved in the default
 * shared preferences. saveSearchEngine only writes that code, and PREF_SELECTED_CODE is the only
 * link between the two. Code lookups match exactly, while isBaiduEngine ignores case.
 */
package com.veltetor.search.searchengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.BrowserDefaultData;
import com.veltetor.R;
import com.veltetor.cache.CacheEntry;
import com.veltetor.cache.CacheManager;
import com.veltetor.search.searchengine.model.SearchEngineBO;
import com.veltetor.search.searchengine.model.SearchEngineBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The search engine list and the user's choice. The list comes from the server copy kept in
 * {@link CacheManager} under {@link #CACHE_KEY}, or from the built-in list when there is none or
 * it cannot be read. The chosen engine's code is kept in preferences; without a choice the list's
 * default engine is used, and without that the first engine.
 */
public class SearchEngineManager {

    public static final String CACHE_KEY = "search_engine";
    static final String PREF_SELECTED_CODE = "search_engine_code";
    static final String BAIDU_CODE = "Baidu";

    /**
     * Filled once when the class loads and wrapped as unmodifiable, so both icon getters return
     * the same read-only map; its only key is "baidu".
     */
    private static final Map<String, Integer> LOCAL_ICONS;

    static {
        Map<String, Integer> icons = new HashMap<>();
        icons.put("baidu", R.drawable.nav_search_baidu_icon);
        LOCAL_ICONS = Collections.unmodifiableMap(icons);
    }

    private SearchEngineManager() {
    }

    /**
     * The whole engine configuration: the cached server copy when readable, else the built-in one.
     */
    static SearchEngineBean loadBean() {
        CacheEntry entry = CacheManager.getInstance().get(CACHE_KEY);
        if (entry != null && !TextUtils.isEmpty(entry.getValue())) {
            SearchEngineBean bean = parse(entry.getValue());
            // A cached copy that parses but lists no engines is treated as unusable, so an empty
            // server list cannot leave the browser with no engines.
            if (bean != null && bean.searchContent != null && bean.searchContent.data != null
                    && !bean.searchContent.data.isEmpty()) {
                return bean;
            }
        }
        // This can still be null if the built-in JSON fails to parse; getSearchContent turns that
        // case into an empty list.
        return parse(BrowserDefaultData.getSearchEngineJson());
    }

    /**
     * Any parse failure is printed and returned as null rather than thrown, so a corrupt cache
     * entry only leads to the built-in list.
     */
    private static SearchEngineBean parse(String json) {
        try {
            return JSON.parseObject(json, SearchEngineBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The engine list; never null, its data list may be empty.
     */
    public static SearchEngineBean.SearchContentBean getSearchContent(Context context) {
        SearchEngineBean bean = loadBean();
        SearchEngineBean.SearchContentBean content = bean != null ? bean.searchContent : null;
        // Missing parts are filled with fresh objects that are never stored, so callers can loop
        // over data without null checks.
        if (content == null) {
            content = new SearchEngineBean.SearchContentBean();
        }
        if (content.data == null) {
            content.data = new ArrayList<>();
        }
        return content;
    }

    public static SearchEngineBean.SearchContentBean getEngineList(Context context) {
        return getSearchContent(context);
    }

    private static SearchEngineBO findByCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        for (SearchEngineBO bo : getSearchContent(context).data) {
            // The comparison is exact and case-sensitive, and null entries in the list are
            // skipped.
            if (bo != null && TextUtils.equals(code, bo.code)) {
                return bo;
            }
        }
        return null;
    }

    /**
     * The engine in use: the user's choice when it is still in the list, else the list's default.
     */
    public static SearchEngineBO getDefaultEngine(Context context) {
        // Fallback chain: if the saved code "X" is no longer listed, the configuration's
        // defaultSearchEngine code is used if it is listed, then the first engine. The result is
        // null only when the list is empty.
        SearchEngineBO chosen = findByCode(context, getPrefs(context).getString(PREF_SELECTED_CODE, null));
        if (chosen != null) {
            return chosen;
        }
        SearchEngineBean bean = loadBean();
        if (bean != null && bean.defaultSearchEngine != null) {
            SearchEngineBO def = findByCode(context, bean.defaultSearchEngine.code);
            if (def != null) {
                return def;
            }
        }
        java.util.List<SearchEngineBO> all = getSearchContent(context).data;
        return all.isEmpty() ? null : all.get(0);
    }

    public static SearchEngineBO getSelectedEngine(Context context) {
        return getDefaultEngine(context);
    }

    public static SearchEngineBO getCurrentEngine(Context context) {
        return getDefaultEngine(context);
    }

    public static String getCurrentEngineName(Context context) {
        SearchEngineBO bo = getDefaultEngine(context);
        return bo != null ? bo.name : "";
    }

    public static boolean isBaiduEngine(Context context) {
        SearchEngineBO bo = getDefaultEngine(context);
        return bo != null && BAIDU_CODE.equalsIgnoreCase(bo.code);
    }

    /**
     * Makes bo the engine in use.
     */
    public static void saveSearchEngine(Context context, SearchEngineBO bo) {
        // A null engine, or one without a code, leaves the saved choice unchanged. apply updates
        // the preferences in memory at once, so the next getDefaultEngine already sees the new
        // code.
        if (bo == null || TextUtils.isEmpty(bo.code)) {
            return;
        }
        getPrefs(context).edit().putString(PREF_SELECTED_CODE, bo.code).apply();
    }

    /**
     * Icons bundled with the app, by icon key.
     */
    public static Map<String, Integer> getLocalIconMap() {
        return LOCAL_ICONS;
    }

    public static Map<String, Integer> getEngineIconMap() {
        return LOCAL_ICONS;
    }

    private static SharedPreferences getPrefs(Context context) {
        // A null context falls back to the application from CompatBrowser, so the same default
        // preferences file is used either way.
        Context ctx = context != null ? context : com.veltetor.compats.CompatBrowser.getApplication();
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }
}
