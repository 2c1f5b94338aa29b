/*
 * One shared instance reads and writes a single string in the app's private preferences file. Each
 * call fetches the preferences again from CompatBrowser's application, so the object caches
 * nothing.
 */
package com.veltetor.module.news.child.compat;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltetor.compats.CompatBrowser;

/**
 * Which news type the DfToutiao feed is asked for; kept across starts. The default is the
 * general "toutiao" feed.
 */
public class NewsSourceConfig {

    private static final String PREF_NAME = "news_source_config";
    private static final String KEY_CHANNEL_TYPE = "channel_type";
    public static final String DEFAULT_CHANNEL_TYPE = "toutiao";

    private static final NewsSourceConfig INSTANCE = new NewsSourceConfig();

    public static NewsSourceConfig getInstance() {
        return INSTANCE;
    }

    public String getChannelType() {
        // Returns DEFAULT_CHANNEL_TYPE until a value has been stored.
        return prefs().getString(KEY_CHANNEL_TYPE, DEFAULT_CHANNEL_TYPE);
    }

    public void setChannelType(String channelType) {
        // apply updates the in-memory copy at once and writes to disk later, so a following
        // getChannelType already sees the new type.
        prefs().edit().putString(KEY_CHANNEL_TYPE, channelType).apply();
    }

    private static SharedPreferences prefs() {
        return CompatBrowser.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
