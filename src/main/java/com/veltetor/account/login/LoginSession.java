/*
 * Keeps the current login cookie in one volatile static field, seen by all threads, and posts it
 * to the passport autoLogin path.
 */
package com.veltetor.account.login;

import android.text.TextUtils;

import com.veltetor.utils.ServerUrlConfig;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import network.http.task.TaskHttpClient;

/**
 * 与通行证服务器的登录会话：保存当前登录 cookie，并用它请求自动登录（刷新 cookie）。
 * 请求发往 ServerUrlConfig 的通行证地址。
 */
public class LoginSession {
    static final String AUTO_LOGIN_PATH = "/api/autoLogin";
    static final String KEY_COOKIE = "cookie";

    private static volatile String cookie;

    private LoginSession() {
    }

    public static void setCookie(String userCookie) {
        cookie = userCookie;
    }

    public static String getCookie() {
        return cookie;
    }

    /**
     * 用当前 cookie 请求自动登录；没有 cookie 时不请求。
     * 服务器返回 {"code":200,"data":{...}}，由 callback 处理。
     */
    public static void requestAutoLogin(AbsCallback<String> callback) {
        // Read once into a local, so the check and the request use the same value even if
        // setCookie runs in between. A null or empty cookie sends nothing, and the callback is
        // never called.
        String current = cookie;
        if (TextUtils.isEmpty(current)) {
            return;
        }
        TaskHttpClient.post(ServerUrlConfig.getPassportUrl() + AUTO_LOGIN_PATH,
                new HttpParams(KEY_COOKIE, current), callback);
    }
}
