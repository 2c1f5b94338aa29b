/*
 * Resolves the search template the browser fills in. getSearchUrl asks SearchEngineManager for the
 * engine in use and falls back to getBaiduSearchUrl only when that engine has no template.
 * getBaiduSearchUrl scans the live list first and then the built-in JSON.
 */
package com.veltetor.search.searchengine;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.BrowserDefaultData;
import com.veltetor.search.searchengine.model.SearchEngineBO;
import com.veltetor.search.searchengine.model.SearchEngineBean;

/**
 * Search URL templates ("%s" standing for the query) of the engines in {@link SearchEngineManager}.
 */
public class SearchEngineUtil {

    private SearchEngineUtil() {
    }

    /**
     * The Baidu template: from the engine list in use, else from the built-in list.
     */
    public static String getBaiduSearchUrl(Context context) {
        // In the live list a Baidu entry counts only if it has a non-empty template, so an entry
        // without one falls through to the built-in list.
        for (SearchEngineBO bo : SearchEngineManager.getSearchContent(context).data) {
            if (bo != null && SearchEngineManager.BAIDU_CODE.equalsIgnoreCase(bo.code) && !TextUtils.isEmpty(bo.url)) {
                return bo.url;
            }
        }
        try {
            SearchEngineBean bean = JSON.parseObject(BrowserDefaultData.getSearchEngineJson(), SearchEngineBean.class);
            if (bean != null && bean.searchContent != null && bean.searchContent.data != null) {
                for (SearchEngineBO bo : bean.searchContent.data) {
                    // This pass takes the first code match even if its url is empty, so the result
                    // can be empty or null. It is also null when nothing matches or parsing
                    // throws.
                    if (bo != null && SearchEngineManager.BAIDU_CODE.equalsIgnoreCase(bo.code)) {
                        return bo.url;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The template of the engine in use; the Baidu one when that engine has none.
     */
    public static String getSearchUrl(Context context) {
        // For example, when the engine in use has an empty url, or no engine exists, the Baidu
        // template is returned instead.
        SearchEngineBO bo = SearchEngineManager.getDefaultEngine(context);
        if (bo != null && !TextUtils.isEmpty(bo.url)) {
            return bo.url;
        }
        return getBaiduSearchUrl(context);
    }
}
