/*
 * A full-width divider line whose height comes from dimen_line and whose color follows night mode.
 */
package com.syrilin.module.home.indexpage.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.syrilin.NightModeAware;
import com.syrilin.R;

public class NavHorizontaLine extends View implements NightModeAware{
	private int nightLineColor = 0;
	private int lineColor = 0;
	private LinearLayout.LayoutParams layoutParams;
	public NavHorizontaLine(Context context){
		// No side margins.
		this(context,0);
	}
	public NavHorizontaLine(Context context, int lrMargin){
		super(context);
		int lineHeight = getResources().getDimensionPixelSize(R.dimen.dimen_line);
		// These are LinearLayout.LayoutParams, so the side margins take effect when the parent is
		// a LinearLayout.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight);
		layoutParams.leftMargin = lrMargin;
		layoutParams.rightMargin = lrMargin;
		setLayoutParams(layoutParams);
	}
	@Override
	public void setNightMode(Boolean nightMode) {
		if(lineColor ==0){
			lineColor = R.color.website_title_line;
		}
		if(nightLineColor == 0){
			nightLineColor = R.color.website_title_line_night;
		}
		// The drawn color is website_base_line or its night variant, resolved from resources on
		// each call.
		setBackgroundColor(getResources().getColor(nightMode ? R.color.website_base_line_night : R.color.website_base_line));
	}
}
