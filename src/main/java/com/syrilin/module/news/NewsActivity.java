/*
 * Browser activity for news pages. After the base activity is built, it switches the title bar to
 * news mode and, when the launching intent has a true "news" extra, labels the back control with
 * the news strings. On a fresh start it loads the intent's URL, or a fixed portal page when that
 * URL is empty or invalid. onNewIntent loads the new intent's data in the same WebView, and the
 * menu popup is offset by the height of the bottom back bar.
 */
package com.syrilin.module.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.syrilin.R;
import com.syrilin.browser.BrowserActivity;

public class NewsActivity extends BrowserActivity {

    public String backTabName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (titleBar != null) {
            titleBar.setNewsMode(true);
        }
        if (urlIntent != null) {
            boolean isNews = urlIntent.getBooleanExtra("news", false);
            if (isNews) {
                // intentData is replaced only for news intents; for other intents, whatever
                // intentData already holds is used in the load below.
                intentData = urlIntent.getDataString();
                titleBar.setBackText(getResources().getString(R.string.wbs_browser_title_news));
                titleBar.setBackTabName(getResources().getString(R.string.home_tab_news));             
            }
        }

        // Skipped when the activity is recreated from saved state, so no page is loaded again here
        // in that case.
        if (savedInstanceState == null && webView != null) {
            if (!TextUtils.isEmpty(intentData) && URLUtil.isValidUrl(intentData)) {
                webView.loadUrl(intentData);
            } else {
                webView.loadUrl("http://m.portal.example");
            }
        }

        if (menuPopupWindow != null) {
            menuPopupWindow.setBottomOffset(getResources().getDimensionPixelOffset(R.dimen.browser_back_height));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String url = intent.getDataString();
            // A data string that URLUtil rejects loads a fixed search page and leaves intentData
            // unchanged.
            if (!URLUtil.isValidUrl(url)) {
                webView.loadUrl("http://m.baidu.com/?from=YOUR_PARTNER_ID");
            } else {
                if (webView != null) {
                    webView.loadUrl(url);
                    // Remembers the last URL actually loaded from a new intent.
                    intentData = url;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
