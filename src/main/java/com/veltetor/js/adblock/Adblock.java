/*
 * Filters ads for one WebView using the shared AdblockFilter singleton and the global switch in
 * AdblockConfig. shouldInterceptRequest answers matched requests with a one-byte body so that the
 * real resource is not loaded. onProgressChanged injects a script built by the filter and starts
 * it, and onPageFinished sets window.stopAdTimer and clears the filter's block map. onPageStarted
 * must record pageUrl first, since injection is skipped while pageUrl is null. The static
 * whiteUrls list exempts exact request URLs for every instance and is never emptied.
 */
package com.veltetor.js.adblock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.veltetor.utils.Logger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Adblock {
    private static final String TAG = Adblock.class.getSimpleName();
    private Context context;
    private AdblockFilter filter;
    private String pageUrl;
    /**
     * Matched by exact string equality against the request URL after it is cut to 150 characters.
     */
    private static final ArrayList<String> whiteUrls = new ArrayList<>();

    public static void addWhiteUrl(String whiteUrl) {
        whiteUrls.add(whiteUrl);
    }

    public Adblock(Context context) {
        this.context = context;
        filter = AdblockFilter.getInstance();
    }

    public void onProgressChanged(WebView view) {
        if (view != null) {
        	//页面加载进度变化时，注入_adb
            injectAdbScript(view);
        }
    }

    public void onPageStarted(String url) {
        // Compared by reference, so an equal string held in a different object also replaces
        // pageUrl, which is harmless.
        if (pageUrl != url) {
            Logger.log(TAG, "adblock update url");
            pageUrl = url;
        }
    }

    public void onPageFinished(WebView view) {
        if (view != null) {
            // 告诉_adb脚本停止
            try {
                String stopAdbScript = "if (window.zteAdbModule != undefined) {"
                        + "window.stopAdTimer=true;" + "}";
                view.loadUrl("javascript:" + stopAdbScript);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Per-page block records are dropped once the page finishes, so the next page starts
            // empty.
            filter.clearResBlockMap();
        }
    }

    /**
     * 注入_adb隐藏div
     *
     * @param view
     */
    private void injectAdbScript(WebView view) {
        String url = view.getUrl();
        String originalUrl = view.getOriginalUrl();
        String recordedUrl = pageUrl;
        if (pageUrl != null) {
            if (recordedUrl != url && recordedUrl != originalUrl)
                Logger.log("AdBlock", "jsinjection_get_the_wrong url");
            if (!TextUtils.isEmpty(recordedUrl)) {
                // Injection uses the URL recorded at page start, not view.getUrl(); the mismatch
                // above is only logged.
                if (shouldBlock(recordedUrl)) {
                	String hiddenJs = filter.buildWholeAdbJs(recordedUrl);
                	if(hiddenJs != null){
                		String js = "javascript:" + hiddenJs;
                        // The module script has to be loaded before start() is called on it;
                        // nothing is injected when the filter returns null.
                        view.loadUrl(js);
                        String start = "javascript:zteAdbModule.start();";
                        view.loadUrl(start);
                	}
                }

            }
        }
    }

    public void clear() {
        filter.clearResBlockMap();
    }

    /**
     * 拦截网络请求
     *
     * @param url     拦截的uri
     * @param hostUrl 当前url
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url, String hostUrl) {
        if (view == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(hostUrl))
            return null;

        // Example: a 200-character URL is cut to its first 150 characters before both the
        // whitelist lookup and rule matching.
        if (url.length() > 150)
            url = url.substring(0, 150);

        if (!whiteUrls.contains(url) && shouldBlock(hostUrl)) {
            //uri导入host规则筛选
            if (filter.uriIsMatch(url, hostUrl)) {
                Logger.log(TAG, "match block url:" + url + " HostUrl:" + hostUrl);
                filter.interceptUrlMap(url);
                // A non-null response replaces the real resource with a single zero byte, while
                // returning null lets WebView load the resource normally.
                byte[] bytes = new byte[1];
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                return new WebResourceResponse("text/html", "UTF-8", byteArrayInputStream);
            }
        }
        return null;
    }

    /**
     * 判断当前页面地址是否需要过滤广告
     *
     * @param url
     * @return true: 过滤广告
     * false：不过滤广告
     */
    private boolean shouldBlock(String url) {
        // Filtering applies only when the global switch is on and the page URL matches no white
        // rule.
        return !filter.urlMatchWhiteRules(url) && AdblockConfig.getBlockAdState();
    }

}
