/*
 * Fills a JavaScript template read from the asset js/insert.js with values from the next entry of
 * a fetched NativeResponse list, then runs it in the WebView of a news-detail page. The page
 * lifecycle callbacks either cancel or post a delayed message 100 carrying the current URL on a
 * main-looper Handler. When that message fires, showAdForUrl proceeds only if the WebView still
 * shows that URL. A list with fewer than five entries triggers a fetch, and its success callback
 * resets the index and schedules the check again. Page script reports display and clicks through
 * NewsWebForBDADBridge, whose calls are posted to the same handler.
 */
package com.veltetor.js.adbaidu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.veltetor.js.adblock.Adblock;
import com.veltetor.net.NetworkUtils;
import com.veltetor.stats.StatsReporter;
import com.veltetor.utils.AssetUtils;
import com.veltetor.utils.Logger;
import com.veltetor.utils.UrlUtils;
import com.veltetor.widget.CustomDialog;
import com.veltetor.widget.CustomToast;
import com.syrilin.R;

import java.util.List;
import java.util.Locale;

public class NewsDetailBaiAdDataManager {

	private Context context;
	private WebView webView;

	/**
	 * Bound to the main looper; its only message is what 100 with the page URL as obj, and the
	 * lifecycle callbacks clear it to drop stale work.
	 */
	private Handler handler;
	private NewsWebForBDADBridge bridge;
	/**
	 * Replaced on each successful fetch; takeNextAd removes entries from it, so it shrinks between
	 * fetches.
	 */
	private List<NativeResponse> adResponses;
	/**
	 * Position of the next entry to take; wrapped modulo the list size before use, so it may
	 * exceed the size in between.
	 */
	private int adIndex;
	/**
	 * Entry most recently taken for injection; the display callback copies it into shownAd, which
	 * is what a click acts on.
	 */
	private NativeResponse nextAd;
	private NativeResponse shownAd;
	/**
	 * Static cache of the template, shared by every instance and cleared by clearState, so it is
	 * read again on the next injection.
	 */
	private static String insertScript;

	public static final String WEB_INTERFACE_NAME = "baidujs";
	public static final int LOAD_BAIDU_JS_DELAY_TIME = 1000;

	/**
	 * 0 means no load error since the last onPageStart; any other value blocks posting in
	 * onPageFinished and injection in showNextAd.
	 */
	private int errorCode = 0;

	public NewsDetailBaiAdDataManager(Context context, WebView webView) {
		this.webView = webView;
		this.context = context;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					String url = msg.obj.toString();
					NewsDetailBaiAdDataManager.this.showAdForUrl(url);
				}
			}
		};
		bridge = new NewsWebForBDADBridge();
	}
	
	public NewsWebForBDADBridge getBridge(){
		if(bridge == null){
			bridge = new NewsWebForBDADBridge();
		}
		return bridge;
	}

	private void clearState() {
		insertScript = null;
		nextAd = null;
		shownAd = null;
	}

	/**
	 * A failed fetch is ignored, so the old list and index stay; a success replaces the list,
	 * restarts at 0 and checks the page right away.
	 */
	private void loadAd(Context context) {
		BaiduAdManager.fetchAd(context, new
	            com.baidu.mobad.feeds.a.a_2() {
					
					@Override
					public void onNativeLoad(List<NativeResponse> arg0) {
						adResponses = arg0;
						adIndex = 0;
						scheduleAdCheck();
					}
					
					@Override
					public void onNativeFail(NativeErrorCode arg0) {
	                    
	                }
	            }, BaiduAdManager.adNewsDetailPosID);
	}

	/**
	 * Needs at least five entries; with fewer it starts a fetch and returns null for this call.
	 * Example: 6 entries and adIndex 7 give 7 % 6 = 1, entry 1 is returned and adIndex becomes 2.
	 * A rejected entry is removed before recursing, so the list shrinks each step and the
	 * recursion ends in a fetch once fewer than five remain.
	 */
	private NativeResponse takeNextAd(Context context) {
		NativeResponse ad = null;
		if (adResponses != null && adResponses.size() >= 5) {
			int count = adResponses.size();
			adIndex = adIndex % count;
			ad = adResponses.get(adIndex);
			if (!ad.a(context)) {
				// drop the unusable ad and take the following one instead
				adResponses.remove(ad);
				ad = takeNextAd(context);
			} else {
				adIndex++;
			}
		} else {
			loadAd(context);
		}

		return ad;
	}

	private void showNextAd() {
		// nextAd is overwritten even when the checks below then skip injection, and takeNextAd has
		// already advanced the index.
		nextAd = takeNextAd(context);
		if (nextAd != null && webView != null && errorCode == 0 && NetworkUtils.isAvailable()) {

			if(TextUtils.isEmpty(insertScript)){
				insertScript = AssetUtils.readAsset(context, "js/insert.js");
			}
			
			// The same string passed as the second format argument is added to Adblock's static
			// whitelist, so its exact request URL is not intercepted.
			Adblock.addWhiteUrl(nextAd.c());
			String filledScript = String.format(insertScript, jsEscape(nextAd.a()), jsEscape(nextAd.c()),
					jsEscape(nextAd.b()));
			
			webView.loadUrl("javascript:" + filledScript);

			nextAd.a(webView);

		}
	}

	private static String jsEscape(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch < 0x20 || ch == '"' || ch == '\'' || ch == '\\' || ch == '<' || ch == '>'
					|| ch == '%' || ch == '&' || ch == '\u2028' || ch == '\u2029') {
				sb.append(String.format(Locale.US, "\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	private void showAdForUrl(String url) {
		if (TextUtils.isEmpty(url))
			return;
		// Drops the message if the WebView has moved to another page during the delay.
		if (url.equals(webView.getUrl())) {
			showNextAd();
		}
	}

	/**
	 * Only fires for a fully loaded (progress 100), non-local news-detail URL, and clears pending
	 * messages first so only one delayed check is queued.
	 */
	private void scheduleAdCheck() {
		if (webView != null
				&& webView.getProgress() >= 100
				&& handler != null
				&& !TextUtils.isEmpty(webView.getUrl())
				&& !UrlUtils.isLocalUrl(webView.getUrl())
				&& UrlUtils.isNewsDetailUrl(webView.getUrl())) {
			handler.removeCallbacksAndMessages(null);
			Message msg = handler.obtainMessage(100, webView.getUrl());
			handler.sendMessageDelayed(msg, LOAD_BAIDU_JS_DELAY_TIME);
			Logger.d("NewsDetailBaiAdDataManager", "onLoadAdFinished ***********");
		}
	}

	public void onPageStart() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// Resetting here lets a new page get an ad after an earlier one failed.
		errorCode = 0;
	}

	/**
	 * A title arriving after onPageFinished cancels the check posted there.
	 */
	public void onReceivedTitle() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void onReceivedError(int errorCode) {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		this.errorCode = errorCode;
	}

	/**
	 * Posts the same delayed check as scheduleAdCheck but without the progress test or the
	 * clearing of pending messages.
	 */
	public void onPageFinished(WebView view) {
		if (handler != null
				&& view != null
				&& errorCode == 0
				&& !TextUtils.isEmpty(view.getUrl())
				&& !UrlUtils.isLocalUrl(webView.getUrl())
				&& UrlUtils.isNewsDetailUrl(webView.getUrl())) {
			Message msg = handler.obtainMessage(100, webView.getUrl());
			handler.sendMessageDelayed(msg, LOAD_BAIDU_JS_DELAY_TIME);
			Logger.d("NewsDetailBaiAdDataManager", "onLoadAdFinished ##########");
		}
	}

	public void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// Also clears the static template shared with other instances.
		clearState();
	}

	/**
	 * Its private constructor means only the outer class creates it. Page script calls these
	 * methods on a thread other than the UI thread, so each posts to the main handler before
	 * touching shared fields.
	 */
	public class NewsWebForBDADBridge {

		private NewsWebForBDADBridge() {
		}

		@JavascriptInterface
		public void onBaiAdClick() {
			handler.post(new Runnable() {
				public void run() {
					handleAdClick();
				}
			});
		}

		@JavascriptInterface
		public void onBaiduAdDisplayed() {
			handler.post(new Runnable() {
				public void run() {
					// Reads nextAd when the posted runnable runs, not when the page called in.
					shownAd = nextAd;
				}
			});

		}
	}

	/**
	 * When shownAd.d() is true, the network decides: offline shows a toast, a non-Wi-Fi connection
	 * asks for confirmation in a dialog, and Wi-Fi reports the event and calls shownAd.b(webView).
	 * Otherwise it reports and calls shownAd.b(webView) directly.
	 */
	private void handleAdClick() {
		if (shownAd != null) {
			if (shownAd.d()) {
				if (!NetworkUtils.isConnected(false)) {
					CustomToast.showToast(context, R.string.gu);
				} else if (!NetworkUtils.isWifi()) {
					// not on wifi: ask before handling the click
					final CustomDialog dialog = new CustomDialog(context);
					dialog.show();
					dialog.setTitleRes(R.string.d0);
					dialog.setContent(context.getString(R.string.cm));
					dialog.setOnOkClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// shownAd is checked again because another display callback may change
							// it while the dialog is open.
							if (shownAd != null) {
								StatsReporter.onEvent(new String[]{"news_page_adclick"});
								shownAd.b(v);
							}
							dialog.dismiss();
						}
					});
				} else if (shownAd != null) {
					StatsReporter.onEvent(new String[]{"news_page_adclick"});
					shownAd.b(webView);
				}
			} else {
				StatsReporter.onEvent(new String[]{"news_page_adclick"});
				shownAd.b(webView);
			}
		}
	}

}
