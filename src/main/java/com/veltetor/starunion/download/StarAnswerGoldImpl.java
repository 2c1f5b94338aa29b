/*
 * Links the quiz WebView with the activity that hosts it, holding both weakly so that the page
 * object can't keep a finished activity or a destroyed WebView alive. A back press goes to the
 * page as a script call; the page answers by calling closeQuiz, which finishes the activity on the
 * UI thread.
 */
package com.veltetor.starunion.download;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.veltetor.base.util.ActivityUtil;
import com.veltetor.webview_checkmode.WebViewCompat;

import java.lang.ref.WeakReference;

/**
 * Object the answer-for-gold quiz page sees as {@code window.quiz}. The back key is handed to the
 * page ({@link #notifyQuizBackPressed()}), which then decides to leave via {@link #closeQuiz()}.
 */
public class StarAnswerGoldImpl {

    /** Page function told that the user pressed back. */
    static final String JS_ON_BACK = "onQuizBackPressed";

    private final WeakReference<Activity> activityRef;
    private final WeakReference<WebView> webViewRef;

    public StarAnswerGoldImpl(Activity activity, WebView webView) {
        activityRef = new WeakReference<Activity>(activity);
        webViewRef = new WeakReference<WebView>(webView);
    }

    public void notifyQuizBackPressed() {
        WebView webView = webViewRef.get();
        // When the WebView is gone there is no page to ask, so the quiz closes at once.
        if (webView == null) {
            closeQuiz();
            return;
        }
        WebViewCompat.callJavascript(webView, "javascript:" + JS_ON_BACK + "()");
    }

    /** Called by the page to leave the quiz. */
    @JavascriptInterface
    public void closeQuiz() {
        final Activity activity = activityRef.get();
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }
        // JavaScript interface methods run on a WebView background thread, so finishing is posted
        // to the UI thread, and the liveness check is repeated there because the activity may have
        // died in between.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtil.isActivityAlive(activity)) {
                    activity.finish();
                }
            }
        });
    }
}
