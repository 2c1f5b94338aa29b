/*
 * A bottom navigation bar that inflates its own layout and wires back, stop, forward, menu, home
 * and refresh clicks to the given WebView. onPageStarted and onPageFinished switch between the
 * stop and back buttons. They also tag the stop button 0 (stop) or 1 (refresh), and onClick reads
 * that tag. Full-screen mode is kept in the default "full_mode" preference. It works by hiding the
 * host Activity's topview and bottomview and the status bar. A second bar with page_back and
 * page_full is inflated into bottomview2 only when first needed. The context is cast to Activity
 * throughout, and to BrowserActivity for one refresh case.
 */
package com.syrilin.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.syrilin.R;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.widget.MenuPopupWindow;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

public class NavigationBar extends LinearLayout implements View.OnClickListener {

	private boolean isOpenHomePage = true;
	private Context mContext;
	private View backView;
	private ImageButton stopView;
	private View forwardView;
	private ImageButton menuView;
	private View homeView;
	private View refresh;
	private FrameLayout topView;
	private FrameLayout bottomView;
	private FrameLayout bottomView2;
	public MenuPopupWindow menuPopupWindow;
	private final SharedPreferences sharedPref;
	
	public WebView mWebView;

	/**
	 * The context must be the Activity that holds topview, bottomview and bottomview2, since
	 * iniView looks those up there.
	 */
	public NavigationBar(Context context,WebView web,MenuPopupWindow mWindow,boolean isOpenHomePage) {
		super(context);
		mContext = context;
		mWebView = web;
		this.menuPopupWindow = mWindow;
		this.isOpenHomePage = isOpenHomePage;
		sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		iniView();
	}

	private void iniView() {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_nav_bar, this);

		// These are looked up in the Activity, not in this bar, so the Activity's content view
		// must already be set.
		topView = (FrameLayout) ((Activity) mContext).findViewById(R.id.topview);
		bottomView = (FrameLayout) ((Activity) mContext).findViewById(R.id.bottomview);

		backView = rootView.findViewById(R.id.back);
		stopView = (ImageButton) rootView.findViewById(R.id.stop);
		// Found through this view rather than rootView, but inflate attached the layout to this,
		// so it is the same tree.
		forwardView = findViewById(R.id.forward);
		menuView = (ImageButton) rootView.findViewById(R.id.menu);
		homeView = rootView.findViewById(R.id.home);
		refresh = rootView.findViewById(R.id.refresh);

		backView.setOnClickListener(this);
		stopView.setOnClickListener(this);
		forwardView.setOnClickListener(this);
		menuView.setOnClickListener(this);
		homeView.setOnClickListener(this);
		refresh.setOnClickListener(this);
		
		menuPopupWindow.setImageMenu(menuView);
		// If full mode was saved earlier, the toggle hides the bars (topView starts visible)
		// without writing the preference again.
		if (sharedPref.getBoolean("full_mode", false)) {
			initBottomView();
			fullScreenToggle();
		}
	}

	/**
	 * Tag 0 makes the next stop click stop loading; back is disabled and hidden while the page
	 * loads.
	 */
	public void onPageStarted(WebView view) {
		forwardView.setEnabled(false);
		backView.setEnabled(false);
		stopView.setTag(Integer.valueOf(0));
		stopView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.GONE);
	}

	/**
	 * Back is always enabled, because back with no history leaves the Activity for the home
	 * screen.
	 */
	public void onPageFinished(WebView view) {
		backView.setEnabled(true);
		forwardView.setEnabled(mWebView.canGoForward());
		stopView.setTag(Integer.valueOf(1));
		stopView.setVisibility(View.GONE);
		backView.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if(mWebView == null || mContext == null){
			return;
		}
		switch (v.getId()) {
		// With no history, the WebView is paused and the Activity finished before going home.
		case R.id.back:case R.id.page_back:
			// 网页返回
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				// 返回首页
				if (mContext != null) {
					mWebView.onPause();
					((Activity) mContext).finish();
					ApplicationUtils.doSkipHome(mContext);
				}
			}
			Statistics.onEvent(mContext, "houtui");
			break;
		// The UI is toggled first, then the preference is flipped, keeping the saved mode in step
		// with what is shown.
		case R.id.page_full:
			initBottomView();
			if (menuPopupWindow.isShowing()) {
				menuPopupWindow.dismissWithoutAnima();
			}
			fullScreenToggle();
			changeFull(mContext);
			Statistics.onEvent(mContext, "quanping");
			break;
		case R.id.stop:
			// tag=0时为停止状态,tag=1时为刷新状态
			int action = 0;
			Object tObject = v.getTag();
			if (tObject != null && tObject instanceof Integer) {
				action = (Integer) tObject;
			}
			if (action == 0) { // 停止显示
				mWebView.stopLoading();
				Statistics.onEvent(mContext, "stopload");
			} else { // 刷新
				MobclickAgent.onEvent(mContext, "refreshNgB");
				// An empty URL means nothing has loaded yet, so the Activity's intentData is
				// loaded instead of reloading.
				if(TextUtils.isEmpty(mWebView.getUrl())){
					mWebView.loadUrl(((BrowserActivity)mContext).intentData);
				}else {
					mWebView.reload();
				}
			 }
			break;
		case R.id.forward:
			if (mWebView.canGoForward()) {
				MobclickAgent.onEvent(mContext, "forwardNgB");
				mWebView.goForward();
				Statistics.onEvent(mContext, "qianjin");
			}
			break;
		case R.id.menu:
			menuPopupWindow.onMenuPress();
			Statistics.onEvent(mContext, "caidan");

			break;
		case R.id.home:
			Statistics.onEvent(mContext, "zhuye");
			// 首页
			mWebView.onPause();
			((Activity) mContext).finish();
			ApplicationUtils.doSkipHome(mContext);
			break;
		case R.id.refresh:
			//刷新
			if (mWebView != null) {
				mWebView.reload();
			}
			break;
		}

	}

	/**
	 * Flips the saved flag and commits it synchronously, e.g. false becomes true.
	 */
	public static void changeFull(Context mContext) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		if (sharedPref.getBoolean("full_mode", false)) {
			// 切换为非全屏
			sharedPref.edit().putBoolean("full_mode", false).commit();
		} else {//为非全屏模式点击后切换为全屏
			sharedPref.edit().putBoolean("full_mode", true).commit();
		}
		
	}

	/**
	 * Inflated once; later calls find bottomView2 set and return. Its visibility is never changed
	 * here.
	 */
	private void initBottomView() {
		if (bottomView2 == null) {
			bottomView2 = (FrameLayout) ((Activity) mContext).findViewById(R.id.bottomview2);
			View view2 = LayoutInflater.from(getContext()).inflate(R.layout.layout_nav_bar2, null);
			bottomView2.addView(view2);
			view2.findViewById(R.id.page_back).setOnClickListener(this);
			view2.findViewById(R.id.page_full).setOnClickListener(this);
		}
	}
	
	/**
	 * Decides by topView's visibility, not by the preference, so callers must flip both together
	 * to keep them matched.
	 */
	private void fullScreenToggle() {
		// 全屏状态未切换
		if (topView.getVisibility() == View.VISIBLE) {
			// topView与bottomView栏隐藏，状态栏隐藏
			((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			topView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);

		} else {
			// topView与bottomView栏显示，状态栏显示
			((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same net effect as a page_full click, but any open menu popup is not dismissed.
	 */
	public void showFullScreen(Context context) {
		initBottomView();
		changeFull(context);
		fullScreenToggle();
	}
}
