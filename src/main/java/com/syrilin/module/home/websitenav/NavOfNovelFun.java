/*
 * Vertical navigation group whose only behaviour here is night-mode recolouring. setNightMode
 * switches the group background and, for each view in items, its item background and the colour of
 * the text found under the head-news content id.
 */
package com.syrilin.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syrilin.NightModeable;
import com.syrilin.R;

import java.util.ArrayList;
import java.util.List;

public class NavOfNovelFun extends BaseNavLinearLayout implements NightModeable  {
	
	/**
	 * Views recoloured by setNightMode; each must contain a TextView with id
	 * tv_nav_headnews_content, because it is used without a check.
	 */
	private List<View> items;
	
	private LayoutInflater inflater;

	public NavOfNovelFun(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.items = new ArrayList<View>();
		this.context = context;
		setOrientation(VERTICAL);
		this.groupPadding = (int) getResources().getDimension(R.dimen.wbs_nav_group_item_padding);
		this.inflater = LayoutInflater.from(this.context);
		
	}
	
	@Override
	public void setNightMode(Boolean nightMode) {
		setBackgroundResource(nightMode?R.color.wbs_nav_bg_night:R.color.white);
		if (items != null && items.size() > 0) {
			for (View view : items) {
				view.setBackgroundResource(nightMode?R.drawable.website_item_night_bg:R.drawable.website_item_bg);
				((TextView)view.findViewById(R.id.tv_nav_headnews_content)).setTextColor(getResources().getColor(nightMode?R.color.wbs_recommend_text_color_night:R.color.wbs_default_text_color));
			}
		}
	}
}
