/*
 * Tracks the device's network type for the SDK. getNetType classifies the active connection on
 * demand. Listeners registered here are called by notifyNetTypeChanged, which NetStatusBroadcast
 * invokes on each connectivity broadcast. The listener list is static, so a registration lasts as
 * long as the process unless it is removed.
 */
package com.gx.dfttsdk.sdk.news.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Works out the current network type and passes changes to the registered listeners.
 */
public final class NetStatusManager {
    /**
     * Copy-on-write list: notifyNetTypeChanged iterates a snapshot, so a listener may unregister
     * itself or others during a callback without a ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<OnNetTypeChangedListener> listeners = new CopyOnWriteArrayList<>();

    private NetStatusManager() {
    }

    public static void registerNetStatusListener(OnNetTypeChangedListener listener) {
        if (listener != null) {
            // addIfAbsent compares with equals, so registering the same listener twice still gives
            // one callback per change.
            listeners.addIfAbsent(listener);
        }
    }

    public static void unRegisterNetStatusListener(OnNetTypeChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Package-private, so only code in this package can push a change; listeners are called in
     * registration order on the caller's thread.
     */
    static void notifyNetTypeChanged(NetType netType) {
        for (OnNetTypeChangedListener l : listeners) {
            l.onNetTypeChanged(netType);
        }
    }

    /**
     * The active network's type; NET_NONE when nothing is connected.
     */
    @SuppressWarnings("deprecation")
    public static NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.NET_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The listed older mobile subtypes map to NET_2G; every other mobile subtype,
            // including unknown ones, falls into NET_3G_4G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetType.NET_2G;
                default:
                    return NetType.NET_3G_4G;
            }
        }
        return NetType.NET_OTHER;
    }
}
