/*
 * Answers network questions from the application context: availability and connection by
 * delegating to NetworkUtils2, and whether the active network is mobile data by asking
 * ConnectivityManager directly.
 */
package com.veltetor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;

/**
 * 网络状态。Availability checks go to {@link NetworkUtils2} on the application context.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * @param userTriggered 是否由用户操作触发（传给 NetworkUtils2，由其决定是否提示）
     */
    public static boolean isNetworkAvailable(boolean userTriggered) {
        return NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication(), userTriggered);
    }

    public static boolean isConnected() {
        return NetworkUtils2.isNetworkConnected(CompatBrowser.getApplication());
    }

    /**
     * @return 当前连接的是移动数据网络时为 true；无连接或 WiFi 等其它网络时为 false
     */
    public static boolean isMobileNetwork() {
        Context context = CompatBrowser.getApplication();
        // With no application context, or no connectivity service below, the answer is false
        // rather than an exception.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only the active network counts, so a device whose active network is WiFi reports false
        // even while mobile data is also up.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
