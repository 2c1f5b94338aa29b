/*
 * Process-wide singleton that stores the city channel list as one Gson JSON string under a single
 * local-cache key. Both methods get the context from DFTTSdkNews, so they do nothing until the SDK
 * holds one.
 */
package com.gx.dfttsdk.sdk.news.business.localcache.help;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.business.localcache.manager.LocalCacheManager;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;

import java.util.LinkedList;
import java.util.List;

/**
 * The local (city) channels, kept in the local cache.
 */
public class CityCacheHelp {
    private static final String KEY_CITY = "dftt_city_list";
    private static volatile CityCacheHelp instance;

    private CityCacheHelp() {
    }

    public static CityCacheHelp getInstance() {
        if (instance == null) {
            synchronized (CityCacheHelp.class) {
                if (instance == null) {
                    instance = new CityCacheHelp();
                }
            }
        }
        return instance;
    }

    public void saveCityList(List<ColumnTag> cities) {
        Context context = DFTTSdkNews.getInstance().getContext();
        // Without an SDK context the save is skipped silently.
        if (context != null) {
            // The whole list is written again on each save and replaces the one saved before.
            LocalCacheManager.put(context, KEY_CITY, new Gson().toJson(cities));
        }
    }

    /**
     * The saved city channels; empty when none are saved or the SDK has no context.
     */
    public LinkedList<ColumnTag> getCityList() {
        LinkedList<ColumnTag> result = new LinkedList<>();
        Context context = DFTTSdkNews.getInstance().getContext();
        if (context == null) {
            return result;
        }
        String json = LocalCacheManager.get(context, KEY_CITY);
        // Nothing saved yet gives an empty list.
        if (json == null) {
            return result;
        }
        try {
            // The TypeToken carries the element type, so the JSON array is read back as ColumnTag
            // objects rather than maps.
            List<ColumnTag> list = new Gson().fromJson(json, new TypeToken<List<ColumnTag>>() {
            }.getType());
            if (list != null) {
                result.addAll(list);
            }
        } catch (JsonSyntaxException ignored) {
        }
        return result;
    }
}
