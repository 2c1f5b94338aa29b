/*
 * A tab-switcher row that shows one Tab's favicon, title and URL, with a close button and day or
 * night styling. setWebView stores the tab and refreshes the favicon, title and URL from it and
 * its WebView; setHighlighted and setNightMode change only styling and do not refresh the text.
 * Because updateTitle reads highlighted, setHighlighted must come before setWebView for the URL to
 * appear in the title line. Because applyTheme resets the favicon to the urlbar_earth drawable,
 * calling setNightMode after setWebView replaces a page favicon.
 */
package com.veltetor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.webframe.Tab;

/**
 * Tab docking area button
 * 
 */
public class SimpleNavTabView extends RelativeLayout {
	
	/**
	 * Public so that the owner can attach its own close listener; this class sets none.
	 */
	public ImageView closeButton;
	
	private ImageView faviconView;
	private TextView titleView;
	private TextView urlView;
	private View mainView;
	
	private Tab tab;
	/**
	 * Read when the title is filled in and when the background is chosen; changing it alone does
	 * not refresh the title.
	 */
	private boolean highlighted;
	private boolean nightMode;
	


	public SimpleNavTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public SimpleNavTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SimpleNavTabView(Context context) {
		super(context);
		initViews();
	}
	
	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
		applyTheme();
	}
	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.simple_nav_tab_view, this);
		faviconView = (ImageView) findViewById(R.id.favicon);
		mainView = findViewById(R.id.main);
		titleView = (TextView) findViewById(R.id.page_title);
		urlView = (TextView) findViewById(R.id.page_url);
		closeButton = (ImageView) findViewById(R.id.btn_close_tab);
	}
	
	
	/**
	 * Reads tab without a null check, so setWebView needs a non-null tab. Blank and homepage URLs
	 * get the earth drawable for the current mode, other URLs get the tab's favicon bitmap, and an
	 * empty URL leaves the icon unchanged.
	 */
	private void updateFavicon() {
		String url = tab.getUrl();
		if(!TextUtils.isEmpty(url)){
			if (url.equals("about:blank") || url.equals("about:homepage")) {
				if(nightMode){
					faviconView.setImageResource(R.drawable.urlbar_earth_night);
				}else {
					faviconView.setImageResource(R.drawable.urlbar_earth);
				}
			} else{
				Bitmap bitmap = tab.getFavicon();
				faviconView.setImageBitmap(bitmap);
			}
		}

	}
	
	private void updateTitle() {
		String title;
		String url;
		WebHistoryItem historyItem;
		if(tab != null){
			WebView webView = tab.getWebView();
			// The WebView's history wins when it has entries: the URL comes from the WebView and
			// the title from the current history item, and an empty title then falls back to
			// tab.getTitle().
			if (webView.copyBackForwardList()!=null&&webView.copyBackForwardList().getSize()>0){
				url = webView.getUrl();
				historyItem = webView.copyBackForwardList().getItemAtIndex(webView.copyBackForwardList().getCurrentIndex());
				if (historyItem != null)
					title = historyItem.getTitle();
				else
					title = "";
			}else { //当打开该界面时该tab刚刚处于创建状态
				url = tab.getUrl();
				title = tab.getTitle();
			}
			if (TextUtils.isEmpty(title)) {
				title = tab.getTitle();
			}

			// A highlighted row shows the URL in the title line; otherwise, empty titles and
			// about: placeholder titles are replaced by the homepage title string.
			if (highlighted) {
				titleView.setText(url);
			} else {

				if (TextUtils.isEmpty(title) || "about:homepage".equals(title) || "about:blank".equals(title)) {
					title = getContext().getString(
							R.string.multitab_switching_homepage_title);
				}
				titleView.setText(title);
			}
		}
	}
	
	private void updateUrl(){
		if(tab!=null){
			// Unlike updateTitle, this always reads the WebView's URL, and substitutes the
			// homepage URL string for empty or about: placeholder values.
			String url = tab.getWebView().getUrl();
			if (TextUtils.isEmpty(url) || "about:homepage".equals(url) || "about:blank".equals(url)) {
				url = getContext().getString(
						R.string.multitab_switching_homepage_url);
			}
			urlView.setText(url);
		}
	}
	
	public void setWebView(Tab tab) {
		this.tab = tab;
		updateFavicon();
		updateTitle();
		updateUrl();
	}
	
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		if(highlighted){
			if(nightMode){
			    mainView.setBackgroundResource(R.drawable.simple_nav_tab_selected_night);
			}else {
				mainView.setBackgroundResource(R.drawable.simple_nav_tab_selected);
			}
		}else {
			if(nightMode){
				mainView.setBackgroundResource(R.drawable.simple_nav_tab_unselected_night);
			}else {
				mainView.setBackgroundResource(R.drawable.simple_nav_tab_unselected);
			}
		}
	}
	
	public void applyTheme(){
		if(nightMode){
			titleView.setTextColor(getResources().getColor(R.color.multitabs_title_text_night));
			urlView.setTextColor(getResources().getColor(R.color.multitabs_subtitle_text_night));
			faviconView.setImageResource(R.drawable.urlbar_earth_night);
			closeButton.setImageResource(R.drawable.btn_delete_night);
		}else {
			titleView.setTextColor(getResources().getColor(R.color.multitabs_title_text));
			urlView.setTextColor(getResources().getColor(R.color.multitabs_subtitle_text));
			faviconView.setImageResource(R.drawable.urlbar_earth);
			closeButton.setImageResource(R.drawable.urlbar_delete_selector);
		}
	}
	
}
