/*
 * A process-wide singleton, bound to the first Activity passed to getInstance, that drives the
 * browser's page-side work. requestAdRule asks a remote endpoint whether ad-block rules have
 * changed, sending the stored rule versions. Each rule it gets back goes to a cached thread pool,
 * which calls AdBlockApi.downloadRule. Between page loads it counts blocked items and keeps the
 * first URL seen, both cleared by reBuilder. It also injects JavaScript into WebViews. Night mode
 * first loads an asset script, then calls the applyNightMode or removeNightMode function that
 * script defines.
 */
package com.syrilin.browser;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.syrilin.js.AdBlockApi;
import com.syrilin.js.model.Adrule;
import com.syrilin.js.model.AdrulesResult;
import com.syrilin.setting.AdblockManager;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.utils.Log2345;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 页面处理器
 */
public class JsHandler {

	public static final String TAG = "JsHandler";
	/**
	 * Set to -1 when switching to day and to 0 on the first switch to night; repeated night calls
	 * leave it at 0. Nothing shown here reads it.
	 */
	static int tempIsChanged = -1;
	
	public static final String UPDATE_RULE_URL = "http://rules.example/adblock/android-ad-rule.txt";
	
	public static final String CHECK_UPDATE_RULE_URL = "http://rules.example/adblock/adblock.php?task=android";
	
	public static final int reShow = 25;
	private Activity bActivity;
	/**
	 * Only one instance exists, and it keeps the Activity from its first creation; later
	 * getInstance calls ignore their argument.
	 */
	static JsHandler jsHandler;
	private AdBlockApi mAdBlockApi;
	private int totalCount = 0;
	/**
	 * Each rule download runs as its own task; the cached pool reuses idle threads and creates new
	 * ones when all are busy.
	 */
	private ExecutorService mDownRulesThread;
	// 日夜模式切换
	static String readNightJs;
	
	private JsHandler(Activity activity) {
		mDownRulesThread = Executors.newCachedThreadPool();
		this.bActivity = activity;
		readNightJs = ApplicationUtils.getAssetFileContent("js/android-read-night.js");
	}
	
	public static JsHandler getInstance(Activity activity) {
		if (jsHandler == null) {
			jsHandler = new JsHandler(activity);
		}
		return jsHandler;
	}

	/**
	 * Does nothing when no network is available. The api is stored in a field so DownRuleThread
	 * can use it, which means the most recent call decides which api every queued download uses.
	 */
	public void requestAdRule(AdBlockApi adBlockApi) {
		// 更新规则
		if (ApplicationUtils.isNetworkAvailable(false)) {
			mAdBlockApi = adBlockApi;
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			String channel = "";
			try {
				// If the metadata lookup throws, the channel parameter is sent as an empty string.
				channel = ApplicationUtils.getApplicationMetaData(bActivity, "UMENG_CHANNEL");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			RequestParams requestParams = new RequestParams();
			requestParams.put("appname", "androidbrowser");
			requestParams.put("channel", channel);
			//取出规则文本的版本
			requestParams.put("abprules_version", AdblockManager.getAbpVersion());
			requestParams.put("exrules_version", AdblockManager.getExtendVersion());
			requestParams.put("whitelist_version", AdblockManager.getWhitelistVersion());
			Log2345.d(TAG,"request update rule url:" + requestParams.toString());
			client.get(CHECK_UPDATE_RULE_URL, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						Log2345.d(TAG, "request rules update result:" + content.toString());
						AdrulesResult result = null;
						try {
							// A response that fails to parse leaves result null, so it is ignored
							// without error.
							result = JSON.parseObject(content, AdrulesResult.class);
						} catch (Exception e) {
						}
						// Only a status exactly equal to "SUCCESS" with a non-empty rule list
						// starts downloads; e.g. three rules returned means three pool tasks.
						if (result != null && TextUtils.equals("SUCCESS", result.getStatus())) {
							ArrayList<Adrule> adrules = result.getMore();
							// 循环开启线程下载所有规则
							if (adrules != null && adrules.size() > 0) {
								for (Adrule adrule : adrules) {
									// 开始异步下载
									adrule.getVersion();
									adrule.getUrl();
									adrule.getName();
									mDownRulesThread.execute(new DownRuleThread(adrule));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Runs on a pool thread, not the UI thread, and passes the singleton's Activity and a null
	 * third argument to downloadRule.
	 */
	class DownRuleThread implements Runnable {
		private Adrule adrule;

		public DownRuleThread(Adrule adrule) {
			this.adrule = adrule;
		}

		@Override
		public void run() {
			mAdBlockApi.downloadRule(bActivity, adrule, null);
		}
	}
	
	/**
	 * Call between pages: it zeroes the blocked count and clears originalUr so the next
	 * setOriginalUr call records a new URL.
	 */
	public void reBuilder() {
		totalCount = 0;
		originalUr = null;
	}
	
	private String originalUr;
	/**
	 * Keeps the first non-empty URL only; setOriginalUr("a") then setOriginalUr("b") leaves "a"
	 * until reBuilder runs.
	 */
	public void setOriginalUr(String url) {
		if(originalUr == null || originalUr.equals("")) {
			originalUr = url;
		}
	}
	
	/**
	 * Prefixes the script with "javascript:". When ApplicationUtils.checkThread() returns true the
	 * script is loaded at once; otherwise it is posted through bActivity.runOnUiThread. A null
	 * webView is skipped on both paths.
	 */
	public void fillJsToPage(final WebView webView, final String content) {
		if (ApplicationUtils.checkThread()) {
			if (webView != null) {
				webView.loadUrl("javascript:" + content);
			}
		} else {
			bActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (webView != null) {
						webView.loadUrl("javascript:" + content);
					}
				}
			});
		}
	}
	
	static String adKillJs;
	public static final int firstShow = 25;
	public void adKill(WebView mainView) {
	}
	
	/**
	 * Each call adds one to the count that getBlockCount returns; only reBuilder resets it.
	 */
	public void blocked() {
		totalCount++;
	}
	
	public int getBlockCount() {
		return totalCount;
	}
	
	// 切换为夜间模式
	public void toNight(WebView webView) {
		// applyNightMode exists only after the night script has been loaded into the page, which
		// setNightMode does first.
		String webUrl = "javascript:applyNightMode()";
		webView.setBackgroundColor(0xFF000000);
		webView.loadUrl(webUrl);
		
	}
	
	/**
	 * A null WebView is ignored; only the background colour changes, and no script is run.
	 */
	public void setNightBackground(boolean isNight, WebView webView){
		if(webView != null){
			if(isNight){
				toNightBackground(webView);
			}else{
				toDayBackground(webView);
			}
		}
	}
	
	// 显示夜间模式的背景
	public void toNightBackground(WebView webView){
		webView.setBackgroundColor(0xFF000000);
	}
	
	// 切换为日间模式
	public void toDay(WebView webView) {
		String webUrl = "javascript:removeNightMode()";
		webView.setBackgroundColor(0xFFFFFFFF);
		webView.loadUrl(webUrl);
		
	}
	
	// 显示日间模式的背景
	public void toDayBackground(WebView webView){
		webView.setBackgroundColor(0xFFFFFFFF);
	}
	
	/**
	 * @param isToNight 开启/关闭 夜间模式
	 */
	public void setNightMode(Boolean isToNight,WebView mMainView) {

		if (mMainView != null) {
			if (readNightJs == null) {
				readNightJs = ApplicationUtils.getAssetFileContent("js/android-read-night.js");
			}
			mMainView.loadUrl("javascript:" + readNightJs);
			if (isToNight) {
				toNight(mMainView);
				if (tempIsChanged == -1) {
					tempIsChanged = 0;
				} 
			} else {
				toDay(mMainView);
				tempIsChanged = -1;
			}
		}
	}	
}
