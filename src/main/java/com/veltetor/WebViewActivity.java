/*
 * Launch helpers build an intent on the application context and all go through launch. The
 * activity reads the url extra in onCreate and builds a WebView with JavaScript and DOM storage
 * on. It replaces the title with the page's own once loading finishes, and destroys the WebView in
 * onDestroy.
 */
package com.veltetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltetor.account.LicensActivity;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.setting.PrivacyPolicyActivity;

/**
 * A plain page viewer: shows one url in a WebView outside the tabs. The static starters run
 * from any context (login callbacks, settings), so they start from the application with
 * FLAG_ACTIVITY_NEW_TASK plus whatever flags the caller passes. The privacy policy and the
 * user agreement have their own in-app pages and are opened there.
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    private WebView webView;

    /**
     * Opens url in this activity; nothing happens for an empty url. The title, when given,
     * is shown until the page reports its own.
     */
    public static void start(String url, String title, int flags) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The application context is used, so callers need no activity; that is why launch must
        // add FLAG_ACTIVITY_NEW_TASK.
        Context context = CompatBrowser.getApplication();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // A null title adds no extra; an empty title is passed along but ignored by onCreate.
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        launch(context, intent, flags);
    }

    /** Opens the privacy policy page. */
    public static void startPrivacyPage(int flags) {
        Context context = CompatBrowser.getApplication();
        launch(context, new Intent(context, PrivacyPolicyActivity.class), flags);
    }

    /** Opens the user agreement (service agreement, state 1 of LicensActivity). */
    public static void startLicencePage(int flags) {
        Context context = CompatBrowser.getApplication();
        Intent intent = new Intent(context, LicensActivity.class);
        intent.putExtra("state", 1);
        launch(context, intent, flags);
    }

    private static void launch(Context context, Intent intent, int flags) {
        // Caller flags are kept and NEW_TASK is always added, since Android refuses an activity
        // start from a non-activity context without it.
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        // Started without a url, e.g. directly rather than through start, so the activity closes
        // at once.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            // This title stays only until onPageFinished finds a non-empty page title.
            setTitle(title);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Having a WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                String pageTitle = view.getTitle();
                if (!TextUtils.isEmpty(pageTitle)) {
                    setTitle(pageTitle);
                }
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setSystemBarTint(this);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and closes the activity only at its start.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Detached from its parent before destroy, so the layout no longer holds the view.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            // Set to null so that onKeyDown, which checks for null, never touches the destroyed
            // WebView.
            webView = null;
        }
        super.onDestroy();
    }
}
