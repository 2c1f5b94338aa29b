/*
 * Section header with a title, a divider image and an optional "more" view. setNightMode recolours
 * the title and swaps the divider image, and restyles the more view when present.
 * setOnMoreViewListener and setTitle silently ignore null input.
 */
package com.syrilin.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.NightModeable;
import com.syrilin.R;

public class NavSecondTitleView extends LinearLayout implements NightModeable{
	
	private TextView titleView;
	private TextView moreView;
	private ImageView divider;
	
	public NavSecondTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNightMode(Boolean isNight) {
		// titleView and divider are used without null checks, while moreView is treated as
		// optional.
		titleView.setTextColor(getResources().getColor(
				isNight ? R.color.wbs_second_title_night_color : R.color.wbs_second_title_color));
		divider.setImageResource(isNight?R.drawable.nav_second_title_night_line:R.drawable.nav_second_title_line);
		if (moreView != null) {
			moreView.setTextColor(getResources().getColor(isNight?R.color.wbs_second_title_night_color:R.color.white));
			moreView.setBackgroundResource(isNight?R.drawable.nav_more_btn_bg_night:R.drawable.nav_more_btn_bg);
		}
	}

	public void setOnMoreViewListener(View.OnClickListener listener) {
		// A null listener or an absent moreView leaves the current click handling unchanged.
		if (listener == null || moreView == null)
			return;
		moreView.setOnClickListener(listener);
	}

	public void setTitle(String str) {
		// A null title keeps the existing text.
		if (str == null)
			return;
		titleView.setText(str);
	}
}
