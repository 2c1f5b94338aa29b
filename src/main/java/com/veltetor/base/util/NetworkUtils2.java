/*
 * Adds availability and wifi checks to the inherited network utilities, with an optional "no
 * network" toast. Availability goes through the inherited isNetworkConnected. isWifi uses the
 * inherited getNetworkType, while isWifiConnected queries ConnectivityManager itself, so the two
 * wifi checks can disagree. The toast is always shown on the main thread with the application
 * context.
 */
package com.veltetor.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.veltetor.base.R;

/**
 * 网络状态工具。网络类型与连接判断沿用 {@link com.norrario.player.util.NetworkUtils2}，
 * 这里补充浏览器各处用到的“可用 / wifi / 无网提示”几种判断。
 */
public class NetworkUtils2 extends com.norrario.player.util.NetworkUtils2 {

    /**
     * 当前是否有可用网络（已连接或正在连接）
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * 当前是否有可用网络
     *
     * @param showToast 没有网络时是否弹出“无网络”提示
     */
    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        boolean available = isNetworkConnected(context);
        // The toast appears only when there is no network and the caller asked for it; a null
        // context skips it instead of failing.
        if (!available && showToast && context != null) {
            // Using the application context keeps the toast from holding on to an activity.
            showNoNetworkToast(context.getApplicationContext());
        }
        return available;
    }

    /**
     * 同 {@link #isNetworkAvailable(Context, boolean)}
     */
    public static boolean isAvailable(Context context, boolean showToast) {
        return isNetworkAvailable(context, showToast);
    }

    /**
     * 同 {@link #isNetworkAvailable(Context, boolean)}
     */
    public static boolean checkNetwork(Context context, boolean showToast) {
        return isNetworkAvailable(context, showToast);
    }

    /**
     * 当前活动网络是否为 wifi（不论是否已连上）
     */
    public static boolean isWifi(Context context) {
        if (context == null) return false;
        return getNetworkType(context) == NETWORK_WIFI;
    }

    /**
     * 当前活动网络是 wifi 且已连接
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Both the wifi type and the connected state must hold, so a wifi network that is still
        // connecting gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * 同 {@link #isWifiConnected(Context)}
     */
    public static boolean isWifiAvailable(Context context) {
        return isWifiConnected(context);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        try {
            // Any exception from the system service, such as one caused by a missing network-state
            // permission, is logged and reported as no network.
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void showNoNetworkToast(final Context appContext) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        };
        // Toast needs a looper thread. Calls already on the main thread show the toast at once,
        // and calls from other threads post it to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
