/*
 * Builds a title bar and a web area in code, binds the BrowserBridgeWebView to an
 * H5BridgeWebViewHandler and sends the page's bridge calls through XqBridgeRouter. Arguments are
 * read in onCreate and the views and handler are made in onCreateView. The URL is loaded only in
 * onViewCreated, once the handler exists. All back actions first ask the handler to go back in
 * history. The handler reports titles and errors through the IH5LiveTaskView methods and is
 * released in onDestroyView.
 */
package com.veltetor.gamepark;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.jsbridge.JsBridgeBase;
import com.veltetor.starunion.livetask.IH5LiveTaskView;
import com.veltetor.webview_checkmode.BrowserBridgeWebView;

/**
 * 游戏等 H5 中间页：标题栏（返回、标题）下是一个 jsbridge 网页，页面的调用交给 XqBridgeRouter。
 * 网页由 H5BridgeWebViewHandler（字段 webView）管理。
 * <p>
 * 参数：key_url 页面地址，h5live_title 标题（为空时用网页标题）；子类在 readArguments 中读取更多参数。
 * 标题栏和全屏时的左右返回按钮的显示由 updateBackButtons 决定（默认只显示标题栏）。
 */
public class BridgeWebViewFragment extends Fragment implements IH5LiveTaskView {
    /**
     * KEY_TITLE has the same string as BridgeWebViewActivity.EXTRA_TITLE, but KEY_URL differs from
     * EXTRA_URL, so the activity copies the extras across.
     */
    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "h5live_title";

    protected H5BridgeWebViewHandler webView;
    protected View mTitleLayout;
    protected TextView mTitleView;
    protected View mFullscreenLeftBack;
    protected View mFullscreenRigthBack;
    protected TextView mErrorView;

    /**
     * Both stay null without arguments. An empty url loads nothing, and an empty title lets the
     * page's own title fill the bar.
     */
    protected String url;
    protected String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(KEY_URL);
            title = args.getString(KEY_TITLE);
        }
        // Called even when args is null, so an override must accept a null Bundle.
        readArguments(args);
    }

    /** 子类读取自己的参数 */
    protected void readArguments(Bundle args) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.content.Context context = inflater.getContext();
        // One listener is shared by the title-bar icon and both full-screen icons, so all three
        // act as onBackClick.
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        };
        // Turns 12dp into pixels; at density 3.0 that is 36 px of padding on every side of each
        // back icon.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.actionbar_back_src_light);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(backListener);
        titleLayout.addView(back);
        mTitleView = new TextView(context);
        mTitleView.setSingleLine(true);
        mTitleView.setTextSize(17);
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
        // Width 0 with weight 1 gives the title all the space left after the back icon.
        titleLayout.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mTitleLayout = titleLayout;
        root.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The web view, the error text and the two corner icons are stacked in this frame. Later
        // children draw on top, so the error text covers the page and the icons sit above both.
        FrameLayout content = new FrameLayout(context);
        BrowserBridgeWebView bridgeWebView = new BrowserBridgeWebView(context);
        content.addView(bridgeWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mErrorView = new TextView(context);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setText(R.string.base_net_error);
        mErrorView.setVisibility(View.GONE);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorPage();
                // Tapping the error text hides it and reloads; if the load fails again,
                // showErrorPage shows it once more.
                webView.reloadPage();
            }
        });
        content.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView leftBack = new ImageView(context);
        leftBack.setImageResource(R.drawable.actionbar_back_src_light);
        leftBack.setPadding(pad, pad, pad, pad);
        leftBack.setOnClickListener(backListener);
        mFullscreenLeftBack = leftBack;
        content.addView(leftBack, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        ImageView rightBack = new ImageView(context);
        rightBack.setImageResource(R.drawable.actionbar_back_src_light);
        rightBack.setPadding(pad, pad, pad, pad);
        rightBack.setOnClickListener(backListener);
        mFullscreenRigthBack = rightBack;
        content.addView(rightBack, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // Height 0 with weight 1 gives the content all the height below the title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The bridge's goBack reads the webView field on each call, so page-initiated back uses
        // this handler and gives false whenever the field is null.
        webView = new H5BridgeWebViewHandler(getActivity(), this);
        webView.bindWebView(bridgeWebView);
        bridgeWebView.setDefaultHandler(new XqBridgeRouter(new XqBridgeHandlerImpl(new JsBridgeBase() {
            @Override
            public Activity getActivity() {
                return BridgeWebViewFragment.this.getActivity();
            }

            @Override
            public boolean goBack() {
                return webView != null && webView.goBack();
            }
        })));
        // Runs only after all three back views exist, because the default version touches each of
        // them.
        updateBackButtons();
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null or empty url leaves the web view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** 默认显示标题栏，隐藏全屏返回按钮 */
    protected void updateBackButtons() {
        mTitleLayout.setVisibility(View.VISIBLE);
        mFullscreenLeftBack.setVisibility(View.GONE);
        mFullscreenRigthBack.setVisibility(View.GONE);
    }

    /** 网页能后退时后退，否则关闭页面 */
    protected void onBackClick() {
        // When the page cannot go back, the host activity is finished. The null check skips a
        // click that arrives after the fragment has been detached.
        if (!onBackPressed() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * @return 网页已后退时为 true
     */
    public boolean onBackPressed() {
        // Gives false both without a handler and when the page has no history, which lets callers
        // fall back to closing.
        return webView != null && webView.goBack();
    }

    @Override
    public void onProcessChange(int newProgress, int state) {
    }

    @Override
    public void onReceiveTitle(String title, String url) {
        // The page title replaces the bar text only when no title argument was given, so a fixed
        // title is never overwritten. Empty page titles are ignored.
        if (TextUtils.isEmpty(this.title) && mTitleView != null && !TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void showErrorPage() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideErrorPage() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handlerOverrideUrlLoading(WebView view, String url, boolean isOverride) {
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The handler is released together with the view; onCreateView makes a new one if the
            // view is built again.
            webView.release();
        }
        super.onDestroyView();
    }
}
