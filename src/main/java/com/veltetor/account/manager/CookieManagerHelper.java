/*
 * Copies one response's cookies into both the OkGo client's OkHttp cookie jar and the WebView
 * CookieManager, so native requests and web pages send the same login cookies.
 */
package com.veltetor.account.manager;

import android.webkit.CookieManager;

import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Puts the account cookies where both the HTTP requests (the OkGo client's cookie jar) and the
 * web pages (the WebView's CookieManager) send them.
 */
public class CookieManagerHelper {

    public static void saveCookies(HttpUrl url, List<Cookie> cookies) {
        OkGo.getInstance().getOkHttpClient().cookieJar().saveFromResponse(url, cookies);
        CookieManager cookieManager = CookieManager.getInstance();
        for (Cookie cookie : cookies) {
            // Each cookie is set on its own under the full url string, in the Set-Cookie text form
            // that Cookie.toString produces.
            cookieManager.setCookie(url.toString(), cookie.toString());
        }
    }
}
