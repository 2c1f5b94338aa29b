/*
 * Shows the passport's account-deletion page full screen under a title bar, inside this activity's
 * own WebView. The URL is the passport base URL with LOGOFF_PATH appended. Back presses walk the
 * page history before the activity closes, and the WebView is destroyed along with the activity.
 */
package com.veltetor.account.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.veltetor.setting.SlidingActivity;
import com.veltetor.utils.ServerUrlConfig;
import com.veltetor.view.TitleBarLayout;

/**
 * 账号注销页：在页面内打开通行证的账号注销说明及申请页。
 */
public class LogoffActivity extends SlidingActivity {
    /**
     * Package-visible so getLogoffUrl and code in this package can build the same URL.
     */
    static final String LOGOFF_PATH = "/logoff";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarLayout titleBar = new TitleBarLayout(this);
        titleBar.setNightMode(mIsModeNight);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的跳转留在本页
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 lets the WebView take all the height the title bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateImmersionBar();
        createMask();
        // Loading starts only after the layout and the bar setup are done.
        webView.loadUrl(getLogoffUrl());
    }

    static String getLogoffUrl() {
        return ServerUrlConfig.getPassportUrl() + LOGOFF_PATH;
    }

    @Override
    public void onBackPressed() {
        // While the page has history, Back steps back through it, and only on the first page does
        // it close the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and the field is cleared, so a late Back
        // press sees null and skips the history check.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
