/*
 * Builds and configures the browser's WebViews and supplies the WebViewClient, WebChromeClient and
 * download listener that route page events back to a WebViewController and a DataController.
 * createWebView instantiates a BrowserWebView, runs initWebViewSettings, then attaches both
 * clients and a download listener, keeping the newest view in the webView field for history
 * titles, video playback and onDestroy. Page loads feed an ad-block path: onPageStarted records
 * currentUrl, shouldInterceptRequest blanks matching sub-requests, and the progress and finish
 * callbacks inject blocking scripts. The context is cast to Activity and BrowserActivity
 * throughout, so it must be a BrowserActivity.
 */
package com.syrilin.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrilin.DataController;
import com.syrilin.R;
import com.syrilin.downloadprovider.downloads.DownloadHelpers;
import com.syrilin.js.AdBlockApi;
import com.syrilin.js.AdBlockApiForJs;
import com.syrilin.js.PageScrollApi;
import com.syrilin.module.video.VideoPlayerActivity;
import com.syrilin.setting.AdblockManager;
import com.syrilin.setting.DaoHangSettings;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.utils.BrowserUtil;
import com.syrilin.utils.Log2345;
import com.syrilin.utils.UrlUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URISyntaxException;

public class BrowserWebViewFactory implements WebViewFactory {

	/**
	 * Fixed user-agent strings; initWebViewSettings picks the first below HONEYCOMB and the second
	 * from HONEYCOMB up.
	 */
	private static final String FROYO_USERAGENT = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	private static final String HONEYCOMB_USERAGENT = "Mozilla/5.0 (Linux; U; Android 4.2.2; zh-cn; Galaxy Nexus Build/JDQ39) AppleWebKit/534.30 (KHTML, like Gecko) Version/5.0 Mb2345Browser/4.0 Mobile Safari/534.30";
	public static BrowserWebViewFactory browserWebViewFactory;
	/**
	 * Shared view created lazily by instantiateWebView2 and reused on every later call;
	 * createWebView does not use it.
	 */
	public static BrowserWebView browserWebView;
	/**
	 * Name under which this factory is exposed to page scripts, on JELLY_BEAN_MR1 and later only.
	 */
	private static final String INTERFACENAME = "daohang";
	private Context mContext;
	private WebViewController mWebViewController;
	private final DataController mDataController;

	/**
	 * Page URL from the latest onPageStarted; shouldInterceptRequest checks white rules and
	 * resource matches against it, and it stays null until the first page starts.
	 */
	String currentUrl;

	/**
	 * Description: default video poster
	 */
	Bitmap mDefaultVideoPoster;

	/**
	 * Description: video loading progress view
	 */
	View mVideoProgressView;

	/**
	 * Makes a fresh BrowserWebView on each call; initWebViewSettings depends on the result being a
	 * BrowserWebView because it casts it.
	 */
	protected WebView instantiateWebView() {

		return new BrowserWebView(mContext);
	}

	/**
	 * Returns browserWebViewFactory when that static field is non-null; otherwise builds a new
	 * factory from the given context and controller.
	 */
	public static BrowserWebViewFactory getInstance(Context context,
			WebViewController webViewController) {
		return (browserWebViewFactory == null) ? new BrowserWebViewFactory(
				context, webViewController) : BrowserWebViewFactory.browserWebViewFactory;

	}

	private BrowserWebViewFactory(Context context,
			WebViewController webViewController) {
		mContext = context;
		this.mWebViewController = webViewController;
		// History writes in doUpdateVisitedHistory and updateHistoryTitle go through this
		// DataController, fetched once here.
		mDataController = DataController.getInstance(mContext);
	}
	
	protected WebView instantiateWebView2() {
		if(browserWebView == null){
			browserWebView = new BrowserWebView(mContext);
		}
		return browserWebView;
	}


	/**
	 * Settings are applied before the clients and download listener are attached. The result
	 * replaces the webView field, so onDestroy, openPlayVideo and history titles act on the most
	 * recently created view. Returns null when there is no context.
	 */
	@Override
	public WebView createWebView() {
		if (mContext == null)
			return null;
		webView = instantiateWebView();
		initWebViewSettings(webView);
		webView.setWebChromeClient(mWebChromeClient);
		webView.setWebViewClient(mWebViewClient);
		webView.setDownloadListener(new MyWebviewDownloadLis(webView));
		return webView;
	}

	/**
	 * Latest view from createWebView; it is null until then, so onDestroy and openPlayVideo need
	 * createWebView to have run first.
	 */
	private WebView webView;

	public void onDestroy() {
		webView.destroy();
	}

	private final WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Stored before the controller is notified, so resource requests of the new page are
			// matched against this page's URL.
			currentUrl = url;

			mWebViewController.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {

			String hostUrl = view.getUrl();
			
			// Scripts are injected only when the page is not white-listed and ad blocking is on.
			// The page-switch listener and the script from buildWholeAdbJs are loaded first, and
			// the start call is sent last.
			if (!adBlockApi.urlMatchWhiteRules(hostUrl) && AdblockManager.getBlockAdState() ) {
				view.loadUrl("javascript:" + PageScrollApi.addPageSwitchListener(true));
				view.loadUrl("javascript:" + adBlockApi.buildWholeAdbJs(view.getUrl()));
				view.loadUrl("javascript:zteAdbModule.start();");
			}
			
			mWebViewController.onPageFinished(view, url);
			
			// Per-page blocked-resource records are cleared only after the controller has been
			// told the page finished; progress is then forced to 100 for the controller.
			adBlockApi.clearResBlockMap();
			mWebViewController.onProgressChanged(100);
		}
		// WebView calls this off the UI thread for every sub-resource. A request is blanked when
		// the current page is not white-listed, blocking is on and uriIsMatch pairs the resource
		// URL with the page URL. The URL is then recorded through interceptUrlMap and answered
		// with a one-byte text/html body instead of the network load. Returning null lets WebView
		// fetch it normally.
		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			
			if (!adBlockApi.urlMatchWhiteRules(currentUrl) && AdblockManager.getBlockAdState() && adBlockApi.uriIsMatch(url, currentUrl)) {
				adBlockApi.interceptUrlMap(url);
				byte[] buffer = new byte[1];
				InputStream in = new ByteArrayInputStream(buffer);
				return new WebResourceResponse("text/html", "UTF-8",in);
			}
			return null;
		}

		// A true result means WebView does not load the URL itself, because shouldOverrideUrl
		// handed it elsewhere.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return shouldOverrideUrl(url);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.e("cc", "\u53d1\u751f\u9519\u8bef");
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {

			// Empty URLs and any URL starting with about:, compared case-insensitively over six
			// characters, are never recorded.
			if (TextUtils.isEmpty(url)
					|| url.regionMatches(true, 0, "about:", 0, 6)) {
				// Don't save about: pages to the global history.
				return;
			}
			// if url is in privateMode do not add into history
			if(!BrowserUtil.isInPrivate(mContext)){
				// The title comes from the webView field, the view created last, not from the view
				// argument.
				mDataController.updateVisitedHistory(url, webView.getTitle());
			}
		}

	};
	
    /**
     * Applies fixed settings, then hands the settings object to DaoHangSettings, then registers
     * script bridges. The argument must be a BrowserWebView because the last two bridges cast it;
     * a null view or context returns before any change.
     */
    @SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initWebViewSettings(WebView webView) {
		if (webView == null || mContext == null)
			return;

		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDefaultTextEncodingName("GBK");

		webView.setMapTrackballToArrowKeys(true); // use trackball directly
		webView.getSettings().setUseWideViewPort(false);

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setGeolocationEnabled(true);
			
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setNeedInitialFocus(true);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// loadImages returns the NoChartPatterns preference, so the value is inverted: a stored
		// true turns automatic image loading off, and false or absent keeps it on.
		webView.getSettings().setLoadsImagesAutomatically(!loadImages());
		CookieSyncManager.createInstance(mContext);
		CookieManager.getInstance().setAcceptCookie(true);

		// Start: Our specific webview settings

		if (ApplicationUtils.getSdkVersion() < android.os.Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setUserAgentString(FROYO_USERAGENT);
		} else {
			webView.getSettings().setUserAgentString(HONEYCOMB_USERAGENT);
		}
		// End: Our specific webview settings

		boolean supportsMultiTouch = mContext.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
		if (ApplicationUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {

			// On-screen zoom buttons are shown only on devices without multitouch; a single-touch
			// device gets true, and a multitouch one gets false.
			webView.getSettings().setDisplayZoomControls(
					!supportsMultiTouch ? true : false);
		}

		DaoHangSettings daoHangSettings = DaoHangSettings.getInstance();
		// DaoHangSettings receives the settings object only after the fixed values above are set.
		daoHangSettings.startManagingSettings(webView.getSettings());

		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.setClickable(true);
		webView.setLongClickable(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(this, INTERFACENAME);
		}
		// Both bridges wrap the same view, hence the BrowserWebView cast.
		webView.addJavascriptInterface(new PageScrollApi((BrowserWebView) webView), "ztePage");
		webView.addJavascriptInterface(new AdBlockApiForJs((BrowserWebView) webView), "zteAdb");
	}
    /**
     * Reads NoChartPatterns from the private nochartpattern preferences, defaulting to false; a
     * true result means images are not loaded automatically.
     */
    public boolean loadImages() {
		SharedPreferences shared =this.mContext.getSharedPreferences("nochartpattern", Context.MODE_PRIVATE);
		return shared.getBoolean("NoChartPatterns", false);
	}
	/**
	 * Shared by all views. Message 0 carries a WebView and re-applies automatic image loading from
	 * DaoHangSettings.loadImages, inverted the same way as in initWebViewSettings.
	 * onProgressChanged removes any pending message 0 before posting a new one 100 ms later, so
	 * progress reports of 70, 85 and 100 arriving within 100 ms yield a single update. Built with
	 * no Looper argument, it runs on the thread that first loads this class.
	 */
	static Handler completeLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) { // load images
				WebView view = (WebView) msg.obj;
				if (view != null) {
					try {
						boolean defaultValue = DaoHangSettings.getInstance()
								.loadImages();
						view.getSettings().setLoadsImagesAutomatically(
								!defaultValue);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	// For top window WebChromeClient
	private AdBlockApi adBlockApi = AdBlockApi.getInstance();
	private final WebChromeClient mWebChromeClient = new WebChromeClient() {

		// OK grants the origin location access; cancel or dismissing the dialog denies it. The
		// final false means the choice is not retained, so the prompt appears again next time.
		@Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
		    final String geoOrigin = origin;
		    final GeolocationPermissions.Callback geoCallback = callback;
		    new AlertDialog.Builder(mContext)
		    		.setMessage(origin + " wants to use your location")
		    		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				geoCallback.invoke(geoOrigin, true, false);
		    			}
		    		})
		    		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {
		    				geoCallback.invoke(geoOrigin, false, false);
		    			}
		    		})
		    		.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    			@Override
		    			public void onCancel(DialogInterface dialog) {
		    				geoCallback.invoke(geoOrigin, false, false);
		    			}
		    		})
		    		.show();
        }

		// Forwards with the activity's current requested orientation, which requires the context
		// to be an Activity.
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Log.d("aa","onShowCustomView");
			if(mContext != null){
				Activity activity = (Activity)mContext;
				onShowCustomView(view, activity.getRequestedOrientation(), callback);
			}
		}
    
		@Override
		public void onShowCustomView(View view, int requestedOrientation,
	                CustomViewCallback callback) {
			Log.d("aa","onShowCustomView");
			if(mContext != null){
				showCustomView(view, requestedOrientation, callback);
			}
	    }

		// hideCustomView ends full-screen only if BrowserActivity still reports a custom view
		// showing, so extra calls do nothing.
		@Override
		public void onHideCustomView() {
			Log.d("aa","onHideCustomView");
			hideCustomView();			
		}

		// The title reaches the controller, and the default handling runs, only when a controller
		// is set.
		public void onReceivedTitle(WebView view, String title) {
			if (mWebViewController != null) {
				mWebViewController.onReceivedTitle(title);
				super.onReceivedTitle(view, title);
			}
		};

		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		};

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			// While the page is not white-listed, every progress report of 20 or more, with
			// blocking on and a non-null script from buildWholeAdbJs, injects the same three
			// scripts as onPageFinished. A single load may therefore inject them several times.
			if(!adBlockApi.urlMatchWhiteRules(view.getUrl())){
				if(newProgress >= 20 && AdblockManager.getBlockAdState() && 
						adBlockApi.buildWholeAdbJs(view.getUrl())!= null ){
					
					view.loadUrl("javascript:" + PageScrollApi.addPageSwitchListener(true));
					view.loadUrl("javascript:" + adBlockApi.buildWholeAdbJs(view.getUrl()));
					view.loadUrl("javascript:zteAdbModule.start();");
				}
			}
			
			// From 70 percent on, the image-loading update is debounced through
			// completeLoadHandler.
			if( newProgress >= 70){
				Message comptLoadMsg = completeLoadHandler.obtainMessage();
				comptLoadMsg.what = 0;
				comptLoadMsg.obj = view;
				completeLoadHandler.removeMessages(0);
				completeLoadHandler.sendMessageDelayed(comptLoadMsg, 100);
			}
			// The controller always gets the raw progress, after any injection.
			mWebViewController.onProgressChanged(newProgress);
		}
		
		// Decoded once from a drawable resource and cached in mDefaultVideoPoster, shared by every
		// view from this factory; null when there is no context.
		public Bitmap getDefaultVideoPoster() {
			if (mDefaultVideoPoster == null && mContext != null) {
				mDefaultVideoPoster = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_video_poster);
			}
			return mDefaultVideoPoster;
		}

		// Inflated once without a parent and cached, so all views share one progress view.
		public View getVideoLoadingProgressView() {
			if (mVideoProgressView == null && mContext != null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

	};

	/**
	 * Starts VideoPlayerActivity for a result with request code 2345, passing the latest view's
	 * title and the given URL under the extras video_title and resultURl; the result returns to
	 * the context activity.
	 */
	public void openPlayVideo(String resultURl) {
		Intent intent = new Intent(mContext, VideoPlayerActivity.class);
		intent.putExtra("video_title", webView.getTitle());
		intent.putExtra("resultURl", resultURl);
		((Activity)mContext).startActivityForResult(intent, 2345);
	}

	public WebViewClient getWebViewClient() {
		return mWebViewClient;

	}

	/**
	 * Decides whether a navigating URL leaves the WebView. It returns false, letting WebView load,
	 * for unparsable URIs, for unresolvable intents without a package, for URLs matching
	 * ACCEPTED_URI_SCHEMA, and when no outside activity takes the intent. For example, an intent
	 * URI naming a package with no installed handler opens a market search for that package and
	 * returns true.
	 */
	private boolean shouldOverrideUrl(String url) {

		Intent intent;
		// perform generic parsing of the URI to turn it into an Intent.
		try {
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException ex) {
			Log.w("Browser", "Bad URI " + url + ": " + ex.getMessage());
			return false;
		}
		// check whether the intent can be resolved. If not, we will see
		// whether we can download it from the Market.
		if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
			// If the market search itself throws, BrowserActivity is relaunched with the URL as
			// data and the action selfAction, and processing continues below.
			String packagename = intent.getPackage();
			if (packagename == null) {
				return false;
			} else {
				try {
					Uri uri = Uri.parse("market://search?q=pname:"
							+ packagename);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					mContext.startActivity(intent);
					return true;
				} catch (Exception nf) {
					Intent failIntent = new Intent(mContext, BrowserActivity.class);

					Uri failUrl = Uri.parse(url);
					failIntent.setData(failUrl);
					failIntent.setAction("selfAction");
					
					Log2345.d("tang", nf.getMessage());
					failIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					mContext.startActivity(failIntent);

				}
			}
		}

		// sanitize the Intent, ensuring web pages can not bypass browser
		// security (only access to BROWSABLE activities).
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Clearing the component and selector leaves only the BROWSABLE category and the URI to
		// pick a target, so a page cannot name a specific component.
		intent.setComponent(null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			intent.setSelector(null);
		}
		
		// Matching URLs stay in the WebView even though the intent was parsed.
		boolean matchesSchema = UrlUtils.ACCEPTED_URI_SCHEMA.matcher(url).matches();
		if (matchesSchema) {
			return false;
		}
		try {
			// startActivityIfNeeded returns false when this activity is the best match, and a
			// missing target is caught; both cases give false, so WebView loads the URL.
			if (((Activity)mContext).startActivityIfNeeded(intent, -1)) {
				return true;
			}
		} catch (ActivityNotFoundException ex) {

		}
		return false;
	}

	/**
	 * Renames the history entry for url through DataController; it does nothing when none was
	 * obtained.
	 */
	public void updateHistoryTitle(String url, String title) {
		if (mDataController != null) {
			mDataController.updateHistoryTitle(url, title);
		}
	}

	/**
	 * Routes WebView downloads to DownloadHelpers with the context as Activity; nothing happens
	 * when there is no context.
	 */
	class MyWebviewDownloadLis implements DownloadListener {
		WebView webview;

		MyWebviewDownloadLis(WebView webview) {
			this.webview = webview;
		}
		//下载文件
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.d("gg","onDownloadStart:" + url);
			if(mContext != null){
				DownloadHelpers.download((Activity)mContext, url, contentLength,contentDisposition, mimetype);
			}
		}
	}
	
	/**
	 * Full-screen video is delegated to BrowserActivity, so the context must be one.
	 */
	public void showCustomView(View view,int requestedOrientation, WebChromeClient.CustomViewCallback callback){
		if(mContext != null){
			((BrowserActivity)mContext).showCustomView(view, requestedOrientation, callback);
		}
	}
	public void hideCustomView(){
		if(mContext != null && ((BrowserActivity)mContext).isCustomViewShowing() ){
			((BrowserActivity)mContext).onHideCustomView();
		}
	}
}
