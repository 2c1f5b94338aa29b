/*
 * Answers yes/no questions about the device's active network and keeps no state. Every public
 * check goes through activeNetwork, which returns null for a null context, a missing
 * ConnectivityManager or any exception. Each check then reads null as not connected, so none of
 * these methods throws.
 */
package com.veltetor.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state checks used by the feedback screens before each request and to fill the
 * "network" field of a posted feedback.
 */
public class NetworkChecker {

    /**
     * Private so that no instance can be made; all methods are static.
     */
    private NetworkChecker() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** True when some network is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The same check as {@link #isConnected}. */
    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Both connected and Wi-Fi type are required, so a connected mobile network gives false
        // here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True on a connected mobile network of 3G speed or better. */
    public static boolean isHighSpeedMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // The listed 2G-class and unknown subtypes give false, and every other subtype falls to
        // default and counts as high speed. For example, NETWORK_TYPE_LTE and subtypes added in
        // later platform versions both return true.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
