/*
 * Lazily created singleton that keeps the latest switch bean in memory and mirrors it as JSON in
 * preferences under one key. Construction parses the cached JSON, so getSwitchBean returns the
 * last saved configuration before any network fetch completes. saveSwitchBean replaces the
 * in-memory bean at once and writes the preference on a ThreadUtil background task. Observers are
 * held by weak reference; notifyObservers calls update on each that is still alive.
 */
package com.veltetor.starunion.adswitch;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.thread.ThreadUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.compats.CompatBrowser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 广告开关管理者
 *
 */
public class StarSwitchManager {

    private static final String SWITCH_CACHE_KEY = "star_switch";

    /**
     * Entries whose referents have been collected stay in the list; notifyObservers skips them,
     * and only clearObservers removes them.
     */
    private final List<WeakReference<StarSwitchObserver>> observers = new ArrayList<>();

    private StarSwitchBean switchBean;

    /**
     * Private so instances come only from getInstance; the one-time cache read happens here.
     */
    private StarSwitchManager() {
        loadFromCache();
    }

    private void loadFromCache() {
        String cacheJson = readCachedJson();
        try {
            if (!TextUtils.isEmpty(cacheJson)) {
                switchBean = JSON.parseObject(cacheJson, StarSwitchBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static volatile StarSwitchManager instance;

    /**
     * Double-checked locking; the volatile field stops another thread from seeing a partly
     * constructed instance.
     */
    public static StarSwitchManager getInstance() {
        if(instance == null){
            synchronized (StarSwitchManager.class){
                if(instance == null){
                    instance = new StarSwitchManager();
                }
            }
        }
        return instance;
    }

    /**
     * 4.4以及以上
     */
    public static boolean isKitKatOrLater() {
        // KITKAT is API level 19, so this is true on Android 4.4 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** 注意不用的时候要移除或者清除
     *  这里只是保存弱引用
     * @param o
     */
    public void addObserver(StarSwitchObserver o) {
        if (o == null) {
            return;
        }

        // Duplicates are found by identity, so adding the same observer twice keeps one entry.
        for (WeakReference<StarSwitchObserver> observer: observers) {
            if (observer.get() == o) {
                return;
            }
        }
        WeakReference<StarSwitchObserver> observerWeakReference = new WeakReference<>(o);
        observers.add(observerWeakReference);
    }

    public void removeObserver(StarSwitchObserver o) {
        if (o == null) {
            return;
        }
        for (WeakReference<StarSwitchObserver> observer: observers) {
            if (observer.get() == o) {
                // The break right after removing is required: continuing the for-each over a list
                // just modified would throw ConcurrentModificationException.
                observers.remove(observer);
                break;
            }
        }
    }

    public StarSwitchBean getSwitchBean() {
        return switchBean;
    }

    public String readCachedJson() {
        return PreferenceUtils.getString(CompatBrowser.getApplication(), SWITCH_CACHE_KEY, "");
    }

    public void notifyObservers() {
        for (WeakReference<StarSwitchObserver> ref: observers){
            StarSwitchObserver observer = ref.get();
            if (observer != null) {
                observer.update();
            }
        }
    }

    /**
     * Parses the stored JSON on every call and returns a new object, not switchBean; right after
     * saveSwitchBean it can still hold the older value until the background write finishes.
     */
    StarSwitchBean loadBeanFromCache() {
        String cacheJson = readCachedJson();
        StarSwitchBean bean = null;
        try {
            if (!TextUtils.isEmpty(cacheJson)) {
                bean = JSON.parseObject(cacheJson, StarSwitchBean.class);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return bean;
    }

    public void clearObservers(){
        observers.clear();
    }

    public void saveSwitchBean(final StarSwitchBean bean) {
        // Set before the background write so getters and observers see the new bean immediately; a
        // write failure is only printed and leaves the older JSON stored.
        this.switchBean = bean;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheJson = JSON.toJSONString(bean);
                    PreferenceUtils.putString(CompatBrowser.getApplication(), SWITCH_CACHE_KEY, cacheJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
