/*
 * A lazily created singleton, reached through Companion.getInstance, that keeps one pending
 * channel name under its own lock. Setting replaces any earlier channel, and reading does not
 * clear it; the channel stays until one of the clearing methods is called.
 */
package com.veltetor.homepages;

import android.text.TextUtils;

/**
 * 首页资讯待跳转频道：跳转到首页某个资讯频道时先记下频道，资讯页展示时滚动到该频道，用过即清除
 */
public class HomeTabChannelManager {

    public static final Companion Companion = new Companion();

    /**
     * Volatile so the double-checked creation in Companion.getInstance hands other threads a fully
     * built instance.
     */
    private static volatile HomeTabChannelManager instance;

    private String pendingChannel;

    private HomeTabChannelManager() {
    }

    public static final class Companion {

        private Companion() {
        }

        public HomeTabChannelManager getInstance() {
            if (instance == null) {
                synchronized (HomeTabChannelManager.class) {
                    if (instance == null) {
                        instance = new HomeTabChannelManager();
                    }
                }
            }
            return instance;
        }
    }

    public synchronized void setPendingChannel(String channel) {
        pendingChannel = channel;
    }

    public synchronized boolean hasPendingChannel() {
        // An empty string counts as no channel, though getPendingChannel still returns it as
        // stored.
        return !TextUtils.isEmpty(pendingChannel);
    }

    public synchronized String getPendingChannel() {
        return pendingChannel;
    }

    public synchronized void clearPendingChannel() {
        pendingChannel = null;
    }

    /**
     * 已经滚动到指定频道后，丢弃尚未使用的待跳转频道
     */
    public synchronized void resetPendingChannel() {
        // Has the same effect as clearPendingChannel.
        pendingChannel = null;
    }
}
