/*
 * Reads and writes the "mybooks" key in the web storage of a page loaded into a hidden WebView,
 * and results come back through a NovelJsCallback. Both public entry points build one shared
 * WebView on first use, set the listener on the shared callback, install their own clients and
 * load DESCRIPTION_URL. Their script runs one second after a progress update or a page finish.
 * Both replace the same view's clients and the callback's listener, so only the latest request's
 * listener gets results. destroyWebView drops the view, so the next call builds a fresh one.
 */
package com.veltetor.module.novel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.database.NovelsDataManager;
import com.veltetor.webview_checkmode.WebViewCompat;

import java.io.File;
import java.lang.ref.WeakReference;

public class LocalStorageProvider {

    /**
     * Held weakly so the provider does not keep the activity alive; every entry point checks it
     * before touching the view.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Stays null until a serialization succeeds; the save path's onPageFinished writes nothing
     * while it is null.
     */
    private String bookshelfJson;

    public static final String DESCRIPTION_URL = "https://m.zhuishushenqi.com/vip/descption#c1";

    public LocalStorageProvider(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public WebView webView;
    NovelJsCallback jsCallback;

    private void initWebView() {
        // Returns early when a view already exists, so repeated calls keep the first view and its
        // registered callback.
        if (activityRef.get() == null || webView != null || activityRef.get().isFinishing())
            return;
        webView = new WebView(activityRef.get());
        // DOM storage must be on, because both scripts read or write localStorage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        jsCallback = new NovelJsCallback(activityRef.get());
        // Registered under NOVEL_CALL_BACK, which is the object name the injected scripts call as
        // window.NovelCallback2345.
        webView.addJavascriptInterface(jsCallback, NovelJsCallback.NOVEL_CALL_BACK);

        File cacheDir = activityRef.get().getCacheDir();
        String cachePath = (cacheDir == null) ? null : cacheDir.getAbsolutePath();
        if (cachePath != null) {
            webView.getSettings().setAppCachePath(cachePath);
        }
    }

    public void readLocalStorage(NovelJsCallback.InfoListener infoListener) {

        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;
        initWebView();
        // initWebView leaves the view null if the activity is gone or finishing, so there is
        // nothing to load.
        if (webView == null) return;

        if (jsCallback == null) {
            jsCallback = new NovelJsCallback(activityRef.get());
        }
        jsCallback.setListener(infoListener);
        // Clears the listener's received flag so the progress callback below schedules reads again
        // for this request.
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
                boolean loadInfo = (infoListener == null || !infoListener.receivedLocalStorageInfo());

                if (loadInfo) {
                    // Each progress update that arrives before the flag is set queues another read
                    // one second later, so the listener may get several results.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The script reads "mybooks" and hands the value to
                            // getInfoFromLocalStorage, which forwards it to the listener.
                            if (ActivityUtil.isActivityAlive(activityRef.get()))
                                WebViewCompat.loadUrlOrScript(webView, "javascript: var word = localStorage.getItem(\"mybooks\");window.NovelCallback2345.getInfoFromLocalStorage(word);");
                        }
                    }, 1000L);
                }
            }
        });
        webView.loadUrl(DESCRIPTION_URL);
    }

    public void destroyWebView() {
        if (webView != null) {
            // Nulling after destroy lets initWebView build a new view on the next request.
            webView.destroy();
            webView = null;
        }
    }

    public void saveBooksToLocalStorage(NovelJsCallback.InfoListener listener) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing())
            return;
        initWebView();
        if (webView == null) return;

        if (jsCallback == null) {
            jsCallback = new NovelJsCallback(activityRef.get());
        }
        jsCallback.setListener(listener);

        try {
            // 获取书架数据并转json
            bookshelfJson = JSON.toJSONString(NovelsHelper.toBookshelfData(NovelsDataManager.getInstance().getBookshelfEntities()));
        } catch (Exception ex) {
            // On failure bookshelfJson keeps its earlier value, which is null on a first call.
            ex.printStackTrace();
        }


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (bookshelfJson == null) return;

                // 写数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtil.isActivityAlive(activityRef.get())){
                            // The bookshelf JSON is inserted as a script literal, stringified into
                            // "mybooks", and then setInfo2LocalStorage reports the write to the
                            // listener's onSetLocalStorageSuccessed.
                            String jsScript="javascript: function deleteBookInfo(){localStorage.setItem(\"mybooks\",JSON.stringify("+bookshelfJson+"));window.NovelCallback2345.setInfo2LocalStorage()}; deleteBookInfo();";
                            WebViewCompat.loadUrlOrScript(webView,jsScript);
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.loadUrl(DESCRIPTION_URL);
    }

}
