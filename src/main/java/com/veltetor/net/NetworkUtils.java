/*
 * Static wrappers that answer network questions with the application object as Context, delegating
 * every check to NetworkUtils2 and keeping no state of their own.
 */
package com.veltetor.net;

import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;

/**
 * Network state of the application context, for callers that have no Context at hand.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /** Whether a network is connected now. */
    public static boolean isAvailable() {
        return NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication());
    }

    /**
     * @param showToast when true and no network is connected, the "no network" toast is shown
     */
    public static boolean isConnected(boolean showToast) {
        // Same check as isAvailable, plus the optional toast that NetworkUtils2 shows when nothing
        // is connected.
        return NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication(), showToast);
    }

    /** Whether the active network is wifi. */
    public static boolean isWifi() {
        return NetworkUtils2.isWifi(CompatBrowser.getApplication());
    }
}
