/*
 * Reads or writes one localStorage item on a caller-chosen page through a hidden WebView, splicing
 * the key, and for writes the value, into injected script. initWebView lazily creates a single
 * WebView and NovelJsCallback bridge that readLocalStorage and writeLocalStorage share. Each call
 * installs its own listener, page clients and URL. Results arrive asynchronously on the listener
 * about a second after a page event. destroyWebView releases the WebView so the next call builds a
 * new one.
 */
package com.veltetor.module.novel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltetor.base.util.ActivityUtil;
import com.veltetor.webview_checkmode.WebViewCompat;

import java.io.File;
import java.lang.ref.WeakReference;

public class LocalStorageProvider2 {

    /**
     * Weak so the WebView work does not keep the Activity alive; every entry point checks that it
     * is still present and not finishing.
     */
    public WeakReference<Activity> activityRef;

    public LocalStorageProvider2(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public WebView webView;
    NovelJsCallback jsCallback;

    /**
     * Does nothing if a WebView already exists, so the bridge is registered once per WebView. DOM
     * storage is required for the injected localStorage calls.
     */
    private void initWebView() {
        if (activityRef.get() == null || webView != null || activityRef.get().isFinishing())
            return;
        webView = new WebView(activityRef.get());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        jsCallback = new NovelJsCallback(activityRef.get());
        webView.addJavascriptInterface(jsCallback, NovelJsCallback.NOVEL_CALL_BACK);

        File cacheDir = activityRef.get().getCacheDir();
        String cachePath = (cacheDir == null) ? null : cacheDir.getAbsolutePath();
        if (cachePath != null) {
            webView.getSettings().setAppCachePath(cachePath);
        }
    }

    /**
     * infoListener must be non-null, because resetReceivedLocalStorageInfo is called on it
     * directly.
     */
    public void readLocalStorage(final String url, final String itemName, final NovelJsCallback.InfoListener infoListener) {

        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;
        initWebView();
        if (webView == null) return;

        if (jsCallback == null) {
            jsCallback = new NovelJsCallback(activityRef.get());
        }
        jsCallback.setListener(infoListener);
        // Resets the flag so the progress callback keeps scheduling reads until this read delivers
        // a result.
        infoListener.resetReceivedLocalStorageInfo();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Every progress event seen before a result arrives posts another delayed read, so
                // the script can run several times for one load.
                boolean loadInfo = (infoListener == null || !infoListener.receivedLocalStorageInfo());
                if (loadInfo) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ActivityUtil.isActivityAlive(activityRef.get())) {
                                return;
                            }
                            // itemName is placed inside double quotes in the script, so a quote or
                            // backslash in it changes the script text.
                            String jsScript = "javascript: var word = localStorage.getItem(\"" + itemName + "\");window.NovelCallback2345.getInfoFromLocalStorage(word);";
                            WebViewCompat.loadUrlOrScript(webView, jsScript);
                        }
                    }, 1000L);
                }
            }
        });

        webView.loadUrl(url);
    }

    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Loads url, then stores value under key one second after the page finishes. The bridge's
     * setInfo2LocalStorage call then leads to onSetLocalStorageSuccessed on listener.
     */
    public void writeLocalStorage(final String url, final String key, final String value, NovelJsCallback.InfoListener listener) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;
        initWebView();
        if (webView == null) return;

        if (jsCallback == null) {
            jsCallback = new NovelJsCallback(activityRef.get());
        }
        jsCallback.setListener(listener);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // A null value skips the write, so no success callback follows.
                if (value == null) return;

                // 写数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtil.isActivityAlive(activityRef.get())) {
                            return;
                        }
                        // value is inserted as raw JavaScript and must be a valid expression such
                        // as JSON text. JSON.stringify then stores its serialized form, so value
                        // {"a":1} is stored as the text {"a":1}.
                        String jsScript = "javascript: function deleteBookInfo(){localStorage.setItem(\"" + key + "\",JSON.stringify(" + value + "));window.NovelCallback2345.setInfo2LocalStorage()}; deleteBookInfo();";
                        WebViewCompat.loadUrlOrScript(webView, jsScript);
                    }
                }, 1000L);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.loadUrl(url);
    }

}
