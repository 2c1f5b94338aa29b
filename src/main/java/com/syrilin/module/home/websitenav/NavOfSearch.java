/*
 * Search bar at the top of the navigation window. initLayout(activity, night) builds a container
 * holding the hint text and a right group, which has a divider and the "搜索" button.
 * initSearchViews also builds a left group of search icon, divider and more icon. initLayout then
 * loads animations and applies night mode. A tap on the hint, the button or the icon opens
 * BrowserUrlEnterActivity and logs a Statistics event. The more icon opens a NavPopupMenu.
 * DaohangSlidingLayout calls setSearchShown, which animates one of the groups when the shown state
 * flips.
 */
package com.syrilin.module.home.websitenav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.browser.urlenter.BrowserUrlEnterActivity;
import com.syrilin.widget.NavPopupMenu;
import com.pelvivia.log.Statistics;

/**
 * 导航窗口顶部，搜索框
 * 
 * 
 */
public class NavOfSearch extends LinearLayout implements View.OnClickListener,
		NightModeable {

	Context context;
	private Activity activity;
	private TextView hintText;
	private TextView searchButton;
	private ImageView searchIcon;
	private ImageView moreIcon;
	private View leftDivider;
	private View rightDivider;

	private NavPopupMenu popupMenu;
	/**
	 * Holds the last state passed to setSearchShown. It starts true, so a first call with true
	 * starts no animation.
	 */
	private boolean searchShown = true;
	private boolean nightMode = false;

	LinearLayout searchContainer;
	LinearLayout.LayoutParams buttonParams;
	LinearLayout.LayoutParams hintParams;
	LinearLayout leftGroup;
	LinearLayout rightGroup;

	public NavOfSearch(Context c) {
		super(c, null);
		context = c;
		setDefaultBackground();
	}

	public NavOfSearch(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		setDefaultBackground();
	}

	private void showPopup(View v) {
			// Builds and shows a new menu on every call, even while one is showing. The current
			// night flag is captured when the menu is built.
			popupMenu = new NavPopupMenu(context, nightMode);
			popupMenu.showForSearch(v);
			popupMenu.setMenuListener(new SearchMenuListener(this));
	}

	private void setDefaultBackground() {
			setBackgroundResource(R.drawable.home_page_yebg);
	}

	private void initSearchViews() {
		leftGroup = new LinearLayout(context);
		leftGroup.setGravity(Gravity.CENTER_VERTICAL);
		// Both icons are created with the activity stored by initLayout, so activity must be set
		// before this runs.
		searchIcon = new ImageView(activity);
		searchIcon.setBackgroundResource(R.drawable.search_image_bg_selector);
		searchIcon.setImageResource(R.drawable.wbs_search_icon);
		int left_right_padding = getResources().getDimensionPixelOffset(
				R.dimen.wbs_search_icon_padding_lr);
		searchIcon.setPadding(left_right_padding, 0, left_right_padding, 0);
		searchIcon.setOnClickListener(this);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		iconParams.topMargin = getResources().getDimensionPixelSize(
				R.dimen.search_input_frame);
		iconParams.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.search_input_frame);
		searchIcon.setLayoutParams(iconParams);

		leftDivider = new View(context);
		leftDivider.setBackgroundColor(getResources().getColor(
				R.color.wbs_search_driver_line));
		int top_bottom_padding = getResources().getDimensionPixelOffset(
				R.dimen.wbs_search_driver_padding_tb);
		// Dividers are 1 px wide and fill the height. The left one is inset top and bottom by
		// wbs_search_driver_padding_tb; the right one is not.
		LayoutParams dividerParams = new LayoutParams(1,
				LayoutParams.MATCH_PARENT);
		dividerParams.setMargins(0, top_bottom_padding, 0, top_bottom_padding);
		leftDivider.setLayoutParams(dividerParams);

		moreIcon = new ImageView(activity);
		moreIcon.setImageResource(R.drawable.search_three_point_light);
		moreIcon.setBackgroundResource(R.drawable.search_image_bg_selector);
		moreIcon.setPadding(left_right_padding, 0, left_right_padding, 0);
		moreIcon.setOnClickListener(this);
		LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		iconParams2.topMargin = getResources().getDimensionPixelSize(
				R.dimen.search_input_frame);
		iconParams2.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.search_input_frame);
		iconParams2.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.search_input_frame);
		moreIcon.setLayoutParams(iconParams2);

		leftGroup.addView(searchIcon);
		leftGroup.addView(leftDivider);
		leftGroup.addView(moreIcon);

		rightGroup = new LinearLayout(context);

		rightDivider = new View(context);
		rightDivider.setBackgroundColor(getResources().getColor(
				R.color.wbs_search_driver_line));
		rightDivider.setLayoutParams(new LinearLayout.LayoutParams(1,
				LayoutParams.MATCH_PARENT));

		searchButton = new TextView(context);
		searchButton.setGravity(Gravity.CENTER);
		searchButton.setBackgroundResource(R.drawable.btn_search_bg_selector);
		searchButton
				.setTextColor(getResources().getColor(R.color.wbs_search_button_text_color));
		searchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		searchButton.setText("搜索");
		searchButton.setOnClickListener(this);
		// This local shadows the buttonParams field. It makes the button fill rightGroup and take
		// its spare width, while the field sizes rightGroup inside searchContainer.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttonParams.weight = 1;

		rightGroup.addView(rightDivider);
		rightGroup.addView(searchButton, buttonParams);
	}

	public void loadAnimations() {
		// Both enter animations come from the same resource. Only the two that setSearchShown
		// starts get listeners; buttonExitAnim and iconAnim are loaded without one.
		buttonEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.nav_search_btn_anim_in);
		iconEnterAnim = AnimationUtils.loadAnimation(context,
				R.anim.nav_search_btn_anim_in);
		buttonExitAnim = AnimationUtils.loadAnimation(context,
				R.anim.nav_search_btn_anim_out);
		iconAnim = AnimationUtils.loadAnimation(context,
				R.anim.search_icon_anim_in);
		buttonEnterAnim.setAnimationListener(new SearchEnterListener(this));
		iconEnterAnim.setAnimationListener(new SearchExitListener(this));
	}

	/**
	 * Builds every child view, so it must run once before setSearchShown can animate or
	 * setNightMode can change anything.
	 */
	@SuppressLint("NewApi")
	public void initLayout(Activity act, boolean night) {
		activity = act;
		// Fixed-width params for rightGroup, taken from the wbs_search_btn_widht dimension.
		buttonParams = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelOffset(
						R.dimen.wbs_search_btn_widht),
				LayoutParams.MATCH_PARENT);
		hintParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		int height = getResources().getDimensionPixelOffset(
				R.dimen.wbs_search_height);
		// The same searchParams instance is passed to both hintText and searchContainer. Both get
		// the wbs_search_height height, weight 1, centred gravity and side margins. addView
		// replaces the match-parent params set on hintText below.
		LayoutParams searchParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		searchParams.weight = 1;
		searchParams.leftMargin = searchParams.rightMargin = getResources()
				.getDimensionPixelOffset(R.dimen.wbs_search_padding_lr);
		searchParams.gravity = Gravity.CENTER;

		searchContainer = new LinearLayout(context);
		searchContainer.setBackgroundResource(R.drawable.nav_search_bg);

		hintText = new TextView(context);
		hintText.setMaxLines(1);
		hintText.setGravity(Gravity.CENTER_VERTICAL);
		hintText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		hintText.setTextColor(getResources().getColor(
				R.color.wbs_search_hint_text_color));
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.textsize_16));
		hintText.setText(R.string.wbs_search_hint);
		hintText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.nav_search_baidu_icon, 0, 0, 0);
		int padding = getResources().getDimensionPixelOffset(
				R.dimen.wbs_search_icon_padding);
		hintText.setCompoundDrawablePadding(padding);

		hintText.setOnClickListener(this);
		buttonParams.gravity = Gravity.CENTER;
		hintParams.gravity = Gravity.CENTER;

		initSearchViews();
		searchContainer.addView(hintText, searchParams);
		searchContainer.addView(rightGroup, buttonParams);
		addView(searchContainer, searchParams);

		loadAnimations();
		// With night false this returns at once, because nightMode already starts false and the
		// views already carry day resources.
		setNightMode(night);
	}

	Animation buttonEnterAnim, buttonExitAnim, iconAnim, iconEnterAnim;

	public void setSearchShown(boolean shown) {
		// Animates only when the state changes: showing starts iconEnterAnim on leftGroup, and
		// hiding starts buttonEnterAnim on rightGroup. Before initLayout the null checks skip the
		// animation, but the new state is still stored for the next comparison.
		if (searchShown != shown) {
			if (shown) {
				if (searchIcon != null && searchButton != null)
					leftGroup.startAnimation(iconEnterAnim);
			} else {
				if (searchIcon != null && searchButton != null)
					rightGroup.startAnimation(buttonEnterAnim);
			}
		}
		searchShown = shown;
	}

	@Override
	public void onClick(View v) {
		// These three views all start the URL-entry screen with extra status 2 and record a
		// baidusousuo event. The more icon anchors its menu to leftGroup.
		if (v == hintText || v == searchButton || v == searchIcon ) {
			Intent intent = new Intent(context, BrowserUrlEnterActivity.class);
			intent.putExtra("status", 2);
			context.startActivity(intent);
			Statistics.onEvent(context, "baidusousuo");
		} else if (v == moreIcon) {
			showPopup(leftGroup);
		}
	}

	@Override
	public void setNightMode(Boolean isNight) {
		// Precondition: initLayout has run, since a real change dereferences searchIcon, moreIcon,
		// searchContainer, hintText and searchButton. Repeating the current mode does nothing.
		if (isNight == nightMode)
			return;
		nightMode = isNight;

		searchIcon.setImageResource(isNight ? R.drawable.wbs_search_icon_night
				: R.drawable.wbs_search_icon);
		searchIcon
				.setBackgroundResource(isNight ? R.drawable.search_image_bg_night_selector
						: R.drawable.search_image_bg_selector);
		// Fresh params replace the icon's current ones. In day mode they carry no margins; in
		// night mode they get the search_input_frame top and bottom margins.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		if (isNight) {
			iconParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.search_input_frame);
			iconParams.bottomMargin = getResources().getDimensionPixelSize(
					R.dimen.search_input_frame);
		}
		searchIcon.setLayoutParams(iconParams);

		moreIcon.setImageResource(isNight ? R.drawable.search_three_point_night
				: R.drawable.search_three_point_light);
		moreIcon.setBackgroundResource(isNight ? R.drawable.search_image_bg_night_selector
				: R.drawable.search_image_bg_selector);

		// Same scheme for the more icon, whose night params also add the search_input_frame right
		// margin.
		LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		if (isNight) {
			iconParams2.topMargin = getResources().getDimensionPixelSize(
					R.dimen.search_input_frame);
			iconParams2.bottomMargin = getResources().getDimensionPixelSize(
					R.dimen.search_input_frame);
			iconParams2.rightMargin = getResources().getDimensionPixelSize(
					R.dimen.search_input_frame);
		}
		moreIcon.setLayoutParams(iconParams2);
		setBackgroundResource(isNight ? R.drawable.wbs_item_background_night
				: R.drawable.home_page_yebg);
		searchContainer.setBackgroundResource(isNight ? R.drawable.nav_search_night
				: R.drawable.nav_search_bg);
		hintText.setTextColor(getResources().getColor(
				isNight ? R.color.wbs_search_hint_text_color_night
						: R.color.wbs_search_hint_text_color));
		searchButton.setBackgroundResource(isNight ? R.drawable.btn_search_bg_night_selector
				: R.drawable.btn_search_bg_selector);
		searchButton
				.setTextColor(getResources()
						.getColor(
								isNight ? R.color.wbs_search_button_text_color_night
										: R.color.wbs_search_button_text_color));
		// In night mode the right divider takes the button's night text colour and the left one
		// takes website_base_line_night. In day mode both use the divider line colour.
		if (rightDivider != null)
			rightDivider.setBackgroundColor(getResources()
					.getColor(
							isNight ? R.color.wbs_search_button_text_color_night
									: R.color.wbs_search_driver_line));
		if (leftDivider != null)
			leftDivider.setBackgroundColor(getResources().getColor(
					isNight ? R.color.website_base_line_night
							: R.color.wbs_search_driver_line));
	}
}
