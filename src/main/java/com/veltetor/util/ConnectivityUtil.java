/*
 * Forwards to com.veltetor.utils.ConnectivityUtil with userTriggered unchanged, so both package
 * names give the same answer.
 */
package com.veltetor.util;

/**
 * 网络是否可用。The same check as {@link com.veltetor.utils.ConnectivityUtil}, under the package
 * name the feedback screen imports.
 */
public class ConnectivityUtil {

    private ConnectivityUtil() {
    }

    /**
     * @param userTriggered 是否由用户操作触发
     */
    public static boolean isNetworkAvailable(boolean userTriggered) {
        return com.veltetor.utils.ConnectivityUtil.isNetworkAvailable(userTriggered);
    }
}
