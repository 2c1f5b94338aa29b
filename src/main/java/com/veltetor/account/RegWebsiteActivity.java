/*
 * Builds its screen in code: a back label at the top and a WebView filling the rest. The url extra
 * is loaded into the WebView. The back key walks the page history first, but the label closes the
 * page at once.
 */
package com.veltetor.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.BaseActivity;

/**
 * An account web page (e.g. password recovery) inside the app. Extras: "url" the page,
 * "left_str" the text of the back button at the top left.
 */
public class RegWebsiteActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_LEFT_STR = "left_str";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView back = new TextView(this);
        // 12 dp in pixels, e.g. 36 px at density 3.0.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        back.setPadding(pad, pad, pad, pad);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setTextSize(17);
        String leftStr = getIntent().getStringExtra(EXTRA_LEFT_STR);
        // Without a left_str extra the label shows 返回.
        back.setText(TextUtils.isEmpty(leftStr) ? "返回" : leftStr);
        // Unlike the back key, the label closes the page without walking its history.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links in this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the WebView all the space below the back label.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no url the page stays blank rather than closing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
