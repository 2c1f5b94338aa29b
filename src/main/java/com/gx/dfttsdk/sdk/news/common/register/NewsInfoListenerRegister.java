/*
 * Process-wide holder, reached through getInstance, for three separate listener lists used by the
 * news detail screens. Each listener type has its own add, remove and clear methods, and the
 * addListener and removeListener overloads pick the list by argument type. Null and duplicate
 * listeners are skipped.
 */
package com.gx.dfttsdk.sdk.news.common.register;

import com.gx.dfttsdk.sdk.news.listener.info.OnNewsInfoDetailsClickListener;
import com.gx.dfttsdk.sdk.news.listener.info.OnNewsInfoDetailsDownloadListener;
import com.gx.dfttsdk.sdk.news.listener.info.OnNewsInfoPageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the host's news-detail listeners: clicks, download progress and page (finish) events.
 */
public class NewsInfoListenerRegister {
    private static volatile NewsInfoListenerRegister instance;

    /**
     * Copy-on-write lists, so callers can iterate the lists from the getters while others register
     * or unregister.
     */
    private final CopyOnWriteArrayList<OnNewsInfoDetailsClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnNewsInfoDetailsDownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnNewsInfoPageListener> pageListeners = new CopyOnWriteArrayList<>();

    private NewsInfoListenerRegister() {
    }

    public static NewsInfoListenerRegister getInstance() {
        if (instance == null) {
            synchronized (NewsInfoListenerRegister.class) {
                if (instance == null) {
                    instance = new NewsInfoListenerRegister();
                }
            }
        }
        return instance;
    }

    public void addListener(OnNewsInfoDetailsClickListener listener) {
        if (listener != null) {
            clickListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(OnNewsInfoDetailsClickListener listener) {
        clickListeners.remove(listener);
    }

    /**
     * Clears only the click listeners; the download and page listeners have their own clear
     * methods.
     */
    public void removeAllListeners() {
        clickListeners.clear();
    }

    /**
     * Returns the live list, not a copy: changes made through it, or made by add and remove, show
     * up in it directly.
     */
    public List<OnNewsInfoDetailsClickListener> getClickListeners() {
        return clickListeners;
    }

    public void addListener(OnNewsInfoDetailsDownloadListener listener) {
        if (listener != null) {
            downloadListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(OnNewsInfoDetailsDownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public void removeAllDownloadListeners() {
        downloadListeners.clear();
    }

    /**
     * Also the live list; iterating it works on a snapshot taken when the iteration starts.
     */
    public List<OnNewsInfoDetailsDownloadListener> getDownloadListeners() {
        return downloadListeners;
    }

    public void addListener(OnNewsInfoPageListener listener) {
        if (listener != null) {
            pageListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(OnNewsInfoPageListener listener) {
        pageListeners.remove(listener);
    }

    /**
     * Empties the whole OnNewsInfoPageListener list.
     */
    public void removeAllFinishListeners() {
        pageListeners.clear();
    }

    public List<OnNewsInfoPageListener> getPageListeners() {
        return pageListeners;
    }
}
