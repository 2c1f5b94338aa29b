/*
 * Filters a broadcast in three steps (action, live connection, non-empty uid) and only then calls
 * StatisticSubmitter.submit(false); each failed step returns quietly.
 */
package com.galdetix.pushlibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galdetix.pushlibrary.core.StatisticSubmitter;
import com.galdetix.pushlibrary.util.PushLog;
import com.pelvivia.WlbInfoUtils;

/**
 * 网络变化监听（PushManager2 动态注册）：网络连上后，若 uid 已有，再提交一次 regId 上报；
 * 已上报过的由 StatisticSubmitter 自己跳过。
 */
public class MNetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a null context or intent, returns before the network state is read.
        if (context == null || intent == null
                || !TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
            return;
        }
        if (!isConnected(context)) {
            return;
        }
        // With no uid yet, nothing is submitted; a later connectivity change tries again.
        if (!TextUtils.isEmpty(WlbInfoUtils.getWlbUid(context, ""))) {
            PushLog.debug("MNetChangeReceiver network connected, PushStatisticSubmit submit");
            StatisticSubmitter.getInstance().submit(false);
        }
    }

    /**
     * Looks only at the active network, and any exception while asking counts as not connected.
     */
    private static boolean isConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
