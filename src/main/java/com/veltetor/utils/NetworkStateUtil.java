/*
 * One-line availability check that supplies the application context itself, so callers need no
 * Context; it gives the same answer as NetworkUtil.isNetworkAvailable.
 */
package com.veltetor.utils;

import com.veltetor.base.util.NetworkUtils2;
import com.veltetor.compats.CompatBrowser;

/**
 * 网络是否可用。Same check as {@link NetworkUtils2#isNetworkAvailable}, on the application context.
 */
public class NetworkStateUtil {

    private NetworkStateUtil() {
    }

    /**
     * @param userTriggered 是否由用户操作触发（传给 NetworkUtils2，由其决定是否提示）
     */
    public static boolean isAvailable(boolean userTriggered) {
        return NetworkUtils2.isNetworkAvailable(CompatBrowser.getApplication(), userTriggered);
    }
}
