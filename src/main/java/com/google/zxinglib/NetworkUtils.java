/*
 * Answers connectivity questions from the ConnectivityManager's active network and caches the last
 * classified type in a static. getNetworkType returns the cache and classifies only on first use,
 * so callers who need a fresh answer call updateNetworkState first.
 */
package com.google.zxinglib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the scanner. updateNetworkState reads the current connection and keeps its
 * type ("wifi", "mobile" or "none") for {@link ScanHelper#getNetworkType(Context)}.
 */
public class NetworkUtils {

    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_NONE = "none";

    /**
     * Volatile so a type written on one thread is seen by readers on others; null until the first
     * update.
     */
    private static volatile String sNetworkType;

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give null, which the callers treat as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Whether a network is connected now. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Reads the connection now and keeps its type. */
    public static void updateNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            sNetworkType = TYPE_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            // Ethernet counts as wifi. Every other connected type falls to mobile.
            sNetworkType = TYPE_WIFI;
        } else {
            sNetworkType = TYPE_MOBILE;
        }
    }

    /** The type kept by the last updateNetworkState, read now if there was none. */
    static String getNetworkType(Context context) {
        if (sNetworkType == null) {
            updateNetworkState(context);
        }
        return sNetworkType;
    }
}
