/*
 * Singleton that holds the latest WeatherInfo in memory and in preferences as JSON. Creation reads
 * the stored copy, and requestWeather fetches a new one, stores it and passes it to every
 * registered listener. getWeather reads memory only, so it is null until something is stored or
 * fetched.
 */
package com.veltetor.homepages.weather;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.utils.ServerUrlConfig;

import java.util.ArrayList;
import java.util.List;

import network.http.callback.json.JsonCallback;
import network.http.task.TaskHttpClient;

/**
 * Home-page weather: keeps the last weather received (stored, so it shows at once after a
 * restart), fetches fresh weather from the weather server and tells the listeners (the weather
 * view) on the main thread.
 */
public class WeatherManager {
    static final String WEATHER_CACHE_KEY = "weatherContent";
    static final String WEATHER_PATH = "/api/weather";

    /**
     * Public and volatile for the double-checked locking in getInstance.
     */
    public static volatile WeatherManager instance;

    private volatile WeatherInfo weather;
    /**
     * Listeners in the order they were added, each held at most once.
     */
    private final List<OnWeatherUpdateListener> listeners = new ArrayList<>();

    public interface OnWeatherUpdateListener {
        void onWeatherUpdate(WeatherInfo weather);
    }

    private WeatherManager() {
    }

    /**
     * A manager holding the stored weather (none when nothing or nothing readable is stored).
     */
    public static WeatherManager createInstance() {
        WeatherManager manager = new WeatherManager();
        // The stored weather is read only here; later changes reach memory only through
        // requestWeather.
        manager.weather = readCachedWeather();
        return manager;
    }

    public static WeatherManager getInstance() {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    private static WeatherInfo readCachedWeather() {
        String json = PreferenceUtils.getString(CompatBrowser.getApplication(), WEATHER_CACHE_KEY, null);
        // No entry, an empty one or unparsable JSON all give null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, WeatherInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public WeatherInfo getWeather() {
        return weather;
    }

    public void addListener(OnWeatherUpdateListener listener) {
        // Null and a listener already present are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnWeatherUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Requests today's weather. A weather without a city is ignored, so the stored one stays;
     * failures keep the stored weather too.
     */
    public void requestWeather() {
        // The URL is the weather server base plus /api/weather, sent with no parameters; only
        // onSuccess is handled.
        TaskHttpClient.get(ServerUrlConfig.getWeatherUrl() + WEATHER_PATH, new HttpParams(), new JsonCallback<WeatherInfo>() {
            @Override
            public void onSuccess(Response<WeatherInfo> response) {
                WeatherInfo info = response == null ? null : response.body();
                // A body without a city leaves memory, the store and the listeners untouched.
                if (info == null || TextUtils.isEmpty(info.city)) {
                    return;
                }
                weather = info;
                PreferenceUtils.putString(CompatBrowser.getApplication(), WEATHER_CACHE_KEY, JSON.toJSONString(info));
                // Iterates over a copy, so a listener that removes itself during the call does not
                // break the loop.
                for (OnWeatherUpdateListener listener : new ArrayList<>(listeners)) {
                    listener.onWeatherUpdate(info);
                }
            }
        });
    }
}
