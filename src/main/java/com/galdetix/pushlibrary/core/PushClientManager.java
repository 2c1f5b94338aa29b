/*
 * Fans every call out to a fixed list of channel adapters that the constructor builds, at present
 * one JPushApiAdapter. StatisticState reads the same list through getPushApis, and the IPushClient
 * methods walk it in list order.
 */
package com.galdetix.pushlibrary.core;

import android.app.Application;
import android.content.Context;

import com.galdetix.pushlibrary.client.JPushApiAdapter;
import com.galdetix.pushlibrary.interfaces.IPushApi;
import com.galdetix.pushlibrary.interfaces.IPushClient;
import com.galdetix.pushlibrary.util.PushLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理各推送渠道（目前只有极光），对外以一个 IPushClient 提供开关。
 */
class PushClientManager implements IPushClient {

    private final List<IPushApi> pushApis = new ArrayList<>();

    /**
     * The list is filled only here; getPushApis returns the field itself, not a copy, so callers
     * see the live list.
     */
    PushClientManager() {
        pushApis.add(new JPushApiAdapter());
    }

    /**
     * Initialises every channel with the Application.
     */
    void init(Application application) {
        for (IPushApi pushApi : pushApis) {
            try {
                // Each init is caught on its own, so a channel that throws is logged and the
                // remaining channels are still initialised.
                pushApi.init(application);
            } catch (Throwable tr) {
                PushLog.error("init " + pushApi.getPushClientType() + " failed: " + tr);
            }
        }
    }

    void setDebug(boolean debug) {
        for (IPushApi pushApi : pushApis) {
            pushApi.setDebug(debug);
        }
    }

    List<IPushApi> getPushApis() {
        return pushApis;
    }

    @Override
    public void startPush(Context context) {
        for (IPushApi pushApi : pushApis) {
            pushApi.startPush(context);
        }
    }

    @Override
    public void stopPush(Context context) {
        for (IPushApi pushApi : pushApis) {
            pushApi.stopPush(context);
        }
    }

    /**
     * True when any channel is stopped, so startPush brings all of them back.
     */
    @Override
    public boolean isPushStopped(Context context) {
        // Returns at the first stopped channel; an empty list gives false.
        for (IPushApi pushApi : pushApis) {
            if (pushApi.isPushStopped(context)) {
                return true;
            }
        }
        return false;
    }
}
