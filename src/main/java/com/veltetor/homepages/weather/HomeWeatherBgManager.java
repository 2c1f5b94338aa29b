/*
 * Holds one HomeWeatherBg in memory and mirrors it as JSON in preferences under WEATHER_BG_KEY.
 * setWeatherBg and clearWeatherBg change both copies, load refills memory from the stored copy,
 * and getWeatherBg reads memory only. Until load or a set runs, the background is null.
 */
package com.veltetor.homepages.weather;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

/**
 * Keeps the background picture of the home-page weather area: set from the navigation data,
 * stored so it is shown again after a restart (load reads it back at start-up).
 */
public class HomeWeatherBgManager {
    static final String WEATHER_BG_KEY = "sp_home_weather_bg";

    private static volatile HomeWeatherBgManager sInstance;

    private volatile HomeWeatherBg weatherBg;

    private HomeWeatherBgManager() {
    }

    public static HomeWeatherBgManager getInstance() {
        // Double-checked locking; the volatile field lets other threads see the finished instance.
        if (sInstance == null) {
            synchronized (HomeWeatherBgManager.class) {
                if (sInstance == null) {
                    sInstance = new HomeWeatherBgManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the stored background; an unreadable entry counts as none.
     */
    public void load() {
        String json = PreferenceUtils.getString(CompatBrowser.getApplication(), WEATHER_BG_KEY, null);
        HomeWeatherBg bg = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                bg = JSON.parseObject(json, HomeWeatherBg.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Assigned even when null, so a missing or broken entry also drops a background held in
        // memory.
        weatherBg = bg;
    }

    /**
     * Keeps and stores the background; null clears it.
     */
    public void setWeatherBg(HomeWeatherBg bg) {
        if (bg == null) {
            clearWeatherBg();
            return;
        }
        // Memory is updated before the store, so getWeatherBg sees the new value at once.
        weatherBg = bg;
        PreferenceUtils.putString(CompatBrowser.getApplication(), WEATHER_BG_KEY, JSON.toJSONString(bg));
    }

    public void clearWeatherBg() {
        weatherBg = null;
        PreferenceUtils.remove(CompatBrowser.getApplication(), WEATHER_BG_KEY);
    }

    /**
     * The current background, or null for the default look.
     */
    public HomeWeatherBg getWeatherBg() {
        return weatherBg;
    }
}
