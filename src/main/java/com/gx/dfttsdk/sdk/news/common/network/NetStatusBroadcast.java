/*
 * Turns system connectivity broadcasts into network-type callbacks. Each matching intent makes it
 * read the current type from NetStatusManager.getNetType and hand it to
 * NetStatusManager.notifyNetTypeChanged, which calls every registered listener.
 */
package com.gx.dfttsdk.sdk.news.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Receives connectivity changes and passes the new network type to NetStatusManager's listeners.
 */
public class NetStatusBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetStatusManager.notifyNetTypeChanged(NetStatusManager.getNetType(context));
        }
    }
}
