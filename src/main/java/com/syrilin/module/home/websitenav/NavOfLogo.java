/*
 * Header bar with a centred logo image and a right-aligned "more" icon whose tap opens a
 * NavPopupMenu. The popup's listener is a NavLogoMenuListener tied to this view. The children
 * exist only after initViews, which ends by applying the requested night mode. Night mode swaps
 * both icons and replaces the blue background with a night drawable. dismissPopup closes a showing
 * menu and drops it.
 */
package com.syrilin.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrilin.DaohangApplication;
import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.widget.NavPopupMenu;

public class NavOfLogo extends RelativeLayout implements View.OnClickListener,
		NightModeable {

	Context context;
	private ImageView logoIcon;
	private ImageView moreIcon;

	private NavPopupMenu popupMenu;
	private boolean nightMode = false;

	public NavOfLogo(Context context) {
		super(context, null);
		this.context = context;
		setBlueBackground();
	}

	public NavOfLogo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBlueBackground();
	}

	private void showPopup(View v) {
		// A tap while the menu is still showing is ignored. Otherwise a fresh menu is built with
		// the current night flag, so a mode change applies on the next open.
		if (popupMenu == null || !popupMenu.isShowing()) {
			popupMenu = new NavPopupMenu(context, nightMode);
			popupMenu.showForLogo(v);
			popupMenu.setMenuListener(new NavLogoMenuListener(this));		
		}
	}

	private void setBlueBackground() {
		setBackgroundResource(R.color.status_bar_color_blue);
	}

	public void dismissPopup() {
		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
			popupMenu = null;
		}
	}

	public void initViews(boolean night) {

		LayoutParams logoIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The top margin is 16 scaled by DaohangApplication.getScreenScale() and truncated to int.
		logoIconParams.topMargin = (int) (DaohangApplication.getScreenScale() * 16);
		logoIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		logoIcon = new ImageView(context);
		logoIcon.setImageResource(R.drawable.home_logo_icon);
		addView(logoIcon, logoIconParams);
		
		LayoutParams moreIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		moreIcon = new ImageView(context);
		moreIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		moreIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		moreIconParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.wbs_search_icon_padding);
		moreIcon.setImageResource(R.drawable.three_point);
		addView(moreIcon, moreIconParams);
		moreIcon.setOnClickListener(this);
		
		// Each call adds two more children, so this runs once. With night false this returns early
		// because nightMode already starts false, leaving the day images set above.
		setNightMode(night);

	}

	@Override
	public void onClick(View v) {
		if (v == moreIcon) {
			showPopup(moreIcon);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void setNightMode(Boolean isNight) {
		// Precondition: initViews has run, since a real change dereferences logoIcon and moreIcon.
		// Repeating the current mode does nothing.
		if (isNight == nightMode)
			return;
		nightMode = isNight;
		logoIcon.setImageResource(isNight?R.drawable.home_logo_icon_night:R.drawable.home_logo_icon);
		moreIcon.setImageResource(isNight?R.drawable.three_point_night:R.drawable.three_point);
		
		if (isNight) {
			setBackgroundResource(R.drawable.wbs_item_background_night);
		} else {
			setBlueBackground();
		}

	}
}
