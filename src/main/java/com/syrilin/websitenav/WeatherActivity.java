/*
 * Shows a city's weather page in a WebView that fills the activity's frame. onCreate reads pinyin,
 * city id and city name from the launching intent, creates the WebView through the factory,
 * forwards its page callbacks to this activity's WebViewController methods, and loads a page URL
 * built from pinyin and id. The location button starts ChoiceCityActivity for a result, and a
 * returned result code 2345 reloads the page for the chosen city. Leaving through the back button
 * or the back key finishes with result 2345 and the current city id under "cityid".
 */
package com.syrilin.websitenav;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syrilin.BaseActivity;
import com.syrilin.R;
import com.syrilin.browser.WebViewController;
import com.veltetor.webview_checkmode.BrowserWebViewFactory;

public class WeatherActivity extends BaseActivity implements WebViewController,
		View.OnClickListener {

	private LinearLayout relative_back, btn_location;
	private WebView mWebView;
	private BrowserWebViewFactory mWebViewFactory;
	private FrameLayout frameWeather;
	private String pingyin;
	private String city_id;
	private String city;
	private String cityid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		frameWeather = (FrameLayout) findViewById(R.id.frame_weather);
		relative_back = (LinearLayout) findViewById(R.id.relative_back);
		btn_location = (LinearLayout) findViewById(R.id.btn_location);
		relative_back.setOnClickListener(this);
		btn_location.setOnClickListener(this);

		// The extra key read here is "pinyin", while the city picker is sent the value under
		// "pingyin" and returns it under "lijin_pingyin".
		pingyin = getIntent().getStringExtra("pinyin");
		city_id = getIntent().getStringExtra("city_id");
		city = getIntent().getStringExtra("city");

		mWebViewFactory = new BrowserWebViewFactory(this);
		mWebView = mWebViewFactory.createWebView(false);
		attachController(mWebView, (WebViewController) this);
		mWebView.getSettings().setUserAgentString(
				"2345MobileDaohang");

		// With any of the three extras null or empty, onCreate stops here: the WebView is never
		// added to the frame and nothing is loaded.
		if (TextUtils.isEmpty(pingyin) || TextUtils.isEmpty(city_id)
				|| TextUtils.isEmpty(city)) {
			return;
		}
		String weatherURL = String.format(
				"http://weather.portal.example/%s-%s.htm", pingyin, city_id);

		if (mWebView != null) {
			frameWeather.addView(mWebView);
		}
		mWebView.loadUrl(weatherURL);
	}

	/**
	 * Routes the page callbacks of the current browser's WebView to the given controller, as the
	 * old factory did.
	 */
	private static void attachController(WebView webView, final WebViewController controller) {
		// Each callback only forwards to the controller, so all page handling lives in the
		// controller's methods, which here are the activity's own.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				controller.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				controller.onPageFinished(view, url);
				// A finished page also reports progress 100, so the controller sees completion
				// from the page client as well as from the chrome client's progress calls.
				controller.onProgressChanged(100);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return controller.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				controller.onProgressChanged(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				controller.onReceivedTitle(title);
			}
		});
	}

	@Override
	public void onProgressChanged(int newProgress) {

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {

	}

	@Override
	public void onReceivedTitle(String title) {

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every followed link itself, inside this activity.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_back:
			Intent localIntent = new Intent();
			// Returns the city id currently shown, which onActivityResult updates after a new
			// choice, so the caller learns the last selected city.
			localIntent.putExtra("cityid", city_id);
			setResult(2345, localIntent);
			finish();
			break;
		case R.id.btn_location:
			// Request code 100 is not checked on return; onActivityResult reacts to result code
			// 2345 alone.
			Intent localIntent1 = new Intent(this, ChoiceCityActivity.class);
			localIntent1.putExtra("city", city);
			localIntent1.putExtra("pingyin", pingyin);
			startActivityForResult(localIntent1, 100);
			break;
		}
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==2345){
        	// The picker returns the pinyin under "lijin_pingyin" and the id under "cityid"; the
        	// id is copied into city_id so a later back press reports the new city.
        	pingyin = data.getStringExtra("lijin_pingyin");
        	cityid= data.getStringExtra("cityid");
        	this.city_id=cityid;
        	this.city = data.getStringExtra("city");
        	String weatherURL = String.format(
    				"http://weather.portal.example/%s-%s.htm", pingyin, cityid);
        	mWebView.loadUrl(weatherURL);
        }
	}

	 @Override
	 public boolean onKeyDown(final int keyCode, final KeyEvent event) {
			// Only the first event of a back press is handled, so repeats from a held key fall
			// through; returning true consumes it so the default back handling does not also run.
			if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
				Intent localIntent = new Intent();
				localIntent.putExtra("cityid", city_id);
				setResult(2345, localIntent);
	            finish();
	            return true;
	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
		}
}
