/*
 * Builds a collapsible group header inside this vertical layout. Its horizontal row holds an icon
 * and a title, plus either a description and an up/down arrow or a 删除网址 delete label. Callers
 * construct it and then call one initView variant once. Each call adds another row and rebinds the
 * fields, so later methods act on the newest row. openAllowIcon and closeAllowIcon swap the arrow,
 * updateTitleDes replaces the description text, and setNightMode recolours the title and
 * description and stores the flag that the arrow swaps read.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.INightInterface;
import com.syrilin.R;

public class NavTitleView extends LinearLayout implements INightInterface {
	private Context mContext;
	/**
	 * Assigned with setId to the row's children; every instance reuses the same values.
	 */
	private final int icon_ID = 1;
	private final int title_ID = 2;
	private final int title_des_ID = 3;
	private final int title_arrow_ID = 4;
	private ImageView iv_nav_title_icon, iv_nav_title_arrow;
	private TextView tv_nav_title, tv_nav_title_des;
	/**
	 * Night flag read by the arrow swaps. It is set by the three-argument initView and by
	 * setNightMode, and is false by default, which is the value the two-argument initView uses
	 * unless it was set before.
	 */
	private boolean isToNight;

	/**
	 * Unlike the AttributeSet constructor, this one sets no gravity and no group background.
	 */
	public NavTitleView(Context context) {
		super(context);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public NavTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.wbs_nav_group_selector);
	}

	/**
	 * Null until an initView variant has run.
	 */
	public TextView getTitleDes() {
		return tv_nav_title_des;
	}

	/**
	 * Builds the full header with the arrow in its down state and colours chosen by isToNight.
	 */
	public void initView(int iconResId, int resId, boolean isToNight) {
		this.isToNight = isToNight;
		LinearLayout mLayout = new LinearLayout(mContext);
		android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weight 1 on the row and on the title lets the title take the free width, so the
		// description and arrow sit at the right edge.
		mLayoutParams.weight = 1;
		mLayout.setLayoutParams(mLayoutParams);

		android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.leftMargin = (int) getResources().getDimension(R.dimen.wbs_title_padding_l);
		iconParams.rightMargin = (int) getResources().getDimension(R.dimen.wbs_title_padding_r);
		iconParams.gravity = Gravity.CENTER_VERTICAL;

		iv_nav_title_icon = new ImageView(mContext);
		iv_nav_title_icon.setId(icon_ID);

		android.widget.LinearLayout.LayoutParams titleParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.weight = 1;
		titleParams.gravity = Gravity.CENTER_VERTICAL;

		tv_nav_title = new TextView(mContext);
		tv_nav_title.setId(title_ID);
		tv_nav_title.setTextColor(getResources().getColor(
				isToNight ? R.color.wbs_title_night_color : R.color.wbs_title_color));
		tv_nav_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.textsize_18));

		android.widget.LinearLayout.LayoutParams desParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		desParams.rightMargin = (int) getResources().getDimension(R.dimen.wbs_title_des_padding_r);
		desParams.gravity = Gravity.CENTER_VERTICAL;
		tv_nav_title_des = new TextView(mContext);
		tv_nav_title_des.setId(title_des_ID);
		// A colour state list, so the description colour can change with the view's state, such as
		// pressed.
		tv_nav_title_des.setTextColor(getResources().getColorStateList(
				isToNight ? R.color.wbs_title_des_night_color : R.color.wbs_title_des_color));
		tv_nav_title_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_12));

		int mSize = (int) getResources().getDimension(R.dimen.wbs_group_arrow_size);
		android.widget.LinearLayout.LayoutParams arrowParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowParams.rightMargin = (int) getResources().getDimension(R.dimen.wbs_nav_title_des_padding_r);
		arrowParams.gravity = Gravity.CENTER_VERTICAL;
		iv_nav_title_arrow = new ImageView(mContext);
		iv_nav_title_arrow.setId(title_arrow_ID);
		iv_nav_title_arrow.setImageResource(isToNight ? R.drawable.home_down_icon_night : R.drawable.home_down_icon);

		mLayout.addView(iv_nav_title_icon, iconParams);
		mLayout.addView(tv_nav_title, titleParams);
		mLayout.addView(tv_nav_title_des, desParams);
		mLayout.addView(iv_nav_title_arrow, arrowParams);
		addView(mLayout);

		// Content is set after the views are added; resId must be a string resource id.
		iv_nav_title_icon.setImageResource(iconResId);
		tv_nav_title.setText(resId);
	}

	/**
	 * Variant for edit mode. It keeps the same icon and title, but the description view becomes a
	 * 删除网址 label with a delete icon. No arrow is created, so openAllowIcon and closeAllowIcon do
	 * nothing. Colours follow the isToNight field as it currently stands.
	 */
	public void initView(int iconResId, int resId) {
		LinearLayout mLayout = new LinearLayout(mContext);
		android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayoutParams.weight = 1;
		mLayout.setLayoutParams(mLayoutParams);

		android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.leftMargin = (int) getResources().getDimension(R.dimen.wbs_title_padding_l);
		iconParams.rightMargin = (int) getResources().getDimension(R.dimen.wbs_title_padding_r);
		iconParams.gravity = Gravity.CENTER_VERTICAL;

		iv_nav_title_icon = new ImageView(mContext);
		iv_nav_title_icon.setId(icon_ID);

		android.widget.LinearLayout.LayoutParams titleParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.weight = 1;
		titleParams.gravity = Gravity.CENTER_VERTICAL;

		tv_nav_title = new TextView(mContext);
		tv_nav_title.setId(title_ID);
		tv_nav_title.setTextColor(getResources().getColor(
				isToNight ? R.color.wbs_title_night_color : R.color.wbs_title_color));
		tv_nav_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.textsize_18));

		android.widget.LinearLayout.LayoutParams desParams = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

		desParams.gravity = Gravity.CENTER_VERTICAL;
		tv_nav_title_des = new TextView(mContext);
		tv_nav_title_des.setId(title_des_ID);
		tv_nav_title_des.setText("删除网址");
		tv_nav_title_des.setTextColor(getResources().getColorStateList(
				isToNight ? R.color.wbs_title_des_night_color : R.color.wbs_title_color));
		tv_nav_title_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_14));
		tv_nav_title_des.setGravity(Gravity.CENTER);
		tv_nav_title_des.setLayoutParams(desParams);
		int rightpadding = (int) getResources().getDimension(R.dimen.wbs_title_des_padding_r);
		tv_nav_title_des.setPadding(5, 0, rightpadding, 0);
		tv_nav_title_des.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wbs_mostvisit_del, 0, 0, 0);
		tv_nav_title_des.setCompoundDrawablePadding(8);
		
		// This second size call overrides the one above with a whole-pixel value from
		// getDimensionPixelOffset.
		tv_nav_title_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.textsize_14));

		mLayout.addView(iv_nav_title_icon, iconParams);
		mLayout.addView(tv_nav_title, titleParams);
		// Added with the params set on the view itself, so the label fills the row height with
		// centred text.
		mLayout.addView(tv_nav_title_des);
		addView(mLayout);

		iv_nav_title_icon.setImageResource(iconResId);
		tv_nav_title.setText(resId);
	}

	public void updateTitleDes(String navTitleDes) {
		// Null or empty text is ignored and the current description stays.
		if (!TextUtils.isEmpty(navTitleDes)) {
			tv_nav_title_des.setText(navTitleDes);
		}
	}

	// 打开组件
	public void openAllowIcon() {
		// The null check covers the delete variant and any call made before initView.
		if (iv_nav_title_arrow != null) {
			iv_nav_title_arrow.setImageResource(isToNight ? R.drawable.home_up_icon_night : R.drawable.home_up_icon);
		}
	}

	// 关闭组件
	public void closeAllowIcon() {
		if (iv_nav_title_arrow != null) {
			iv_nav_title_arrow.setImageResource(isToNight ? R.drawable.home_down_icon_night
					: R.drawable.home_down_icon);
		}
	}

	@Override
	public void setNightMode(Boolean isToNight) {
		// Stored first so later arrow swaps use the matching image set. The icon and the current
		// arrow image are not replaced here. Both text views must exist, so an initView variant
		// has to run before this.
		this.isToNight = isToNight;
		tv_nav_title.setTextColor(getResources().getColor(
				isToNight ? R.color.wbs_title_night_color : R.color.wbs_title_color));
		tv_nav_title_des.setTextColor(getResources().getColorStateList(
				isToNight ? R.color.wbs_title_des_night_color : R.color.wbs_title_des_color));
	}
}
