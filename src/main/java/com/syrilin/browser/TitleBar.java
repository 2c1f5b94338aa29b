/*
 * A title strip that shows the page title. Tapping the title or the state button starts
 * BrowserUrlEnterActivity for a result, from the hosting Activity.
 */
package com.syrilin.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilin.R;
import com.veltetor.search.BrowserUrlEnterActivity;
import com.pelvivia.log.Statistics;

public class TitleBar extends RelativeLayout implements View.OnClickListener {

	private TextView titleView;
	private ImageView statebutton;
	
	private WebView webView;

	/**
	 * The context must be an Activity, since onClick casts it to start the URL entry screen.
	 */
	public TitleBar(Context context,WebView web) {
		super(context);
		this.webView = web;
		iniView();
	}

	private void iniView() {

		LayoutInflater.from(getContext()).inflate(R.layout.top_title_view, this);

		titleView = (TextView) findViewById(R.id.titleTextView);

		statebutton = (ImageView) findViewById(R.id.statebutton);

		statebutton.setOnClickListener(this);
		titleView.setOnClickListener(this);

	}

	public void setTitle(String titleText) {
		titleView.setText(titleText);
	}

	public String getTitle() {
		return (String) titleView.getText();
	}

	@Override
	public void onClick(View v) {
		// With no WebView attached, taps do nothing.
		if (getContext() != null && webView != null) {
			Intent intent = new Intent(getContext(), BrowserUrlEnterActivity.class);
			((Activity) getContext()).startActivityForResult(intent, 100);
			Statistics.onEvent(getContext(), "urlsousou");
		}
	}
}
