/*
 * Builds its layout in code: a title bar over a WebView, with a progress bar at the top and an
 * error text that retries on tap. It hands the WebView to H5LiveWebViewHandler, which reports back
 * through the IH5LiveTaskView methods. Titles and link clicks from the page also go to
 * LiveTaskRewardTracker, which is created with the task id from the intent. The handler is created
 * inside buildContentView, so it exists before onCreate sets the listeners and loads the url;
 * onDestroy destroys it.
 */
package com.veltetor.starunion.livetask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.BaseActivity;
import com.veltetor.webview_checkmode.BrowserWebView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * H5 直播任务页：标题栏（返回、标题）下是任务网页。网页由 H5LiveWebViewHandler 管理，
 * 加载进度和出错通过 IH5LiveTaskView 回到本页。
 * <p>
 * 参数：KEY_URL 页面地址，KEY_TITLE 标题（为空时用网页标题），KEY_TASK_ID 关联的任务（-1 无任务）；
 * 页面内的点击和标题交给 LiveTaskRewardTracker 统计任务完成。
 */
public class H5LiveTaskActivity extends BaseActivity implements IH5LiveTaskView {
    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "h5live_title";
    public static final String KEY_TASK_ID = "key_task_id";

    ImageView mBackBtn;
    TextView mTitleView;

    private ProgressBar progressBar;
    private TextView errorView;
    private H5LiveWebViewHandler webViewHandler;
    private LiveTaskRewardTracker rewardTracker;
    private Unbinder unbinder;
    private String url;
    /**
     * True when the intent gave a title; page titles then no longer replace it.
     */
    private boolean fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because the views, progressBar, errorView and webViewHandler are all
        // created in buildContentView, and the binding and listeners below use them.
        setContentView(buildContentView());
        unbinder = ButterKnife.bind(this);
        createMask();

        // The task id is -1 when the intent carries none.
        rewardTracker = new LiveTaskRewardTracker(getIntent().getIntExtra(KEY_TASK_ID, -1), this);
        url = getIntent().getStringExtra(KEY_URL);
        String title = getIntent().getStringExtra(KEY_TITLE);
        fixedTitle = !TextUtils.isEmpty(title);
        if (fixedTitle) {
            mTitleView.setText(title);
        }
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error text and shows the WebView again before reloading, so a new
                // failure calls showErrorPage again.
                hideErrorPage();
                webViewHandler.reload();
            }
        });
        // With no url nothing is loaded, and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webViewHandler.loadUrl(url);
        }
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(this);
        back.setId(R.id.star_h5live_task_back);
        back.setImageResource(mIsModeNight ? R.drawable.actionbar_back_src_night : R.drawable.actionbar_back_src_light);
        // 12 dp in pixels, for example 24 px at density 2.0.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        back.setPadding(pad, pad, pad, pad);
        titleBar.addView(back);
        TextView title = new TextView(this);
        title.setId(R.id.star_h5live_task_title);
        title.setSingleLine(true);
        title.setTextSize(17);
        // Zero width with weight 1 lets the title take the rest of the row after the back button.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(this);
        BrowserWebView webView = new BrowserWebView(this);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 1000 matches the 0–1000 scale that onProcessChange receives.
        progressBar.setMax(1000);
        content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        errorView = new TextView(this);
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(R.string.base_net_error);
        errorView.setVisibility(View.GONE);
        // Added last in the FrameLayout, so when visible it is drawn over the WebView and the
        // progress bar.
        content.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 fills the height left below the title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        webViewHandler = new H5LiveWebViewHandler(this, this);
        webViewHandler.attachWebView(webView);
        return root;
    }

    @Override
    public void onProcessChange(int newProgress, int state) {
        // state: 1 开始，2 完成，3 加载中/出错
        if (state == 2 || newProgress >= 1000) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onReceiveTitle(String title, String url) {
        // The page title is used only when no fixed title was given, and an empty title is
        // ignored; the tracker gets every title either way.
        if (!fixedTitle && !TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
        rewardTracker.onTitleReceived(title, url);
    }

    @Override
    public void showErrorPage() {
        errorView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the WebView keeps its layout size while the error text
        // shows.
        webViewHandler.setWebViewVisibility(View.INVISIBLE);
    }

    @Override
    public void hideErrorPage() {
        errorView.setVisibility(View.GONE);
        webViewHandler.setWebViewVisibility(View.VISIBLE);
    }

    @Override
    public void handlerOverrideUrlLoading(WebView view, String url, boolean isOverride) {
        // 只统计，页面照常跳转
        rewardTracker.onUrlClicked(view, url, isOverride);
    }

    @Override
    public void onBackPressed() {
        // Back first steps back in the WebView history; the activity closes only when goBack
        // returns false.
        if (webViewHandler != null && webViewHandler.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unbinds the views, then releases the WebView handler before the base class finishes
        // destruction.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (webViewHandler != null) {
            webViewHandler.destroy();
        }
        super.onDestroy();
    }
}
