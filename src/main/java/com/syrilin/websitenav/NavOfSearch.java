/*
 * Draws a search bar that only launches search elsewhere: a hint TextView with a leading icon, a
 * one-pixel divider and a search button sit in one rounded row. A click on the hint, the button or
 * the alternate search icon opens BrowserUrlEnterActivity with status 2 and records a statistics
 * event. showContentView must run before the other methods, since it creates the views, stores the
 * activity used for the screen transition, and calls initAnim. updateStatus then swaps the button
 * and the icon, using animation listeners that rebuild the end of the row when each animation
 * ends; mStatus starts true, which is the button state.
 */
package com.syrilin.websitenav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.INightInterface;
import com.syrilin.R;
import com.veltetor.search.BrowserUrlEnterActivity;
import com.pelvivia.log.Statistics;

/**
 * 本地搜索栏
 * 
 */
public class NavOfSearch extends LinearLayout implements View.OnClickListener, INightInterface {
	// 上下文
	private Context mContext;

	// 活动
	private Activity mActivity;
	
	private TextView tv_search;
	
	private View driver;
	
	private LinearLayout layout;
	private TextView editText;
	
	private ImageView mImageSearch;
	
	/**
	 * Shared by the search button and the search icon, so whichever one is shown gets the same
	 * wrap-width, full-height, centred slot.
	 */
	LinearLayout.LayoutParams mParams_scan =  new LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.MATCH_PARENT);
	
	
	/**
	 * A one-pixel-wide divider. The animation listeners change its margins in place and then set
	 * the params on the view again so the change is laid out.
	 */
	LinearLayout.LayoutParams mParams_driver =  new LayoutParams(1,
			LayoutParams.MATCH_PARENT);
	
	public NavOfSearch(Context context) {
		super(context, null);
		mContext = context;
	}

	public NavOfSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 显示内容视图
	 */
	@SuppressLint("NewApi")
	public void showContentView(final Activity mActivity, boolean isNight) {
		this.mActivity  = mActivity;
		this.setBackgroundResource(R.drawable.wbs_search_background);
		
		int searchHeight = getResources().getDimensionPixelOffset(R.dimen.wbs_search_height);
		LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				searchHeight);
		// mParams is used both for the hint inside the inner row and for the inner row inside this
		// view: fixed height, weight 1, centred.
		mParams.weight = 1;
		mParams.gravity = Gravity.CENTER;
		
		layout = new LinearLayout(mContext);
		layout.setBackgroundResource(R.drawable.wbs_nav_search_bg);
 
		
		// A plain TextView rather than an editable field; it shows the hint and acts as a button.
		editText =  new TextView(mContext);
		editText.setBackgroundColor(getResources().getColor(R.color.transparent));
		editText.setMaxLines(1);
		
		final int textPadding = getResources().getDimensionPixelOffset(R.dimen.wbs_search_text_padding);
		editText.setPadding(textPadding, 0, 0, 0);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutParams mEditTextLP =  new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		editText.setLayoutParams(mEditTextLP);
		editText.setText(R.string.wbs_search_hint);
		editText.setTextColor(getResources().getColor(
				isNight?R.color.wbs_search_hint_text_color_night:
					R.color.wbs_search_hint_text_color));
		// The hint size comes from a dimension in pixels, while the button below uses 16 scaled
		// pixels.
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_16));
		
		Drawable drawable = getResources().getDrawable(R.drawable.nav_search_baidu_icon);

		editText.setCompoundDrawablesWithIntrinsicBounds(drawable,
				null, null, null);
		
		final int iconPadding = getResources().getDimensionPixelOffset(R.dimen.wbs_search_icon_padding);
		editText.setCompoundDrawablePadding(iconPadding);
		editText.setOnClickListener(this);
		
		driver = new View(mContext);
		driver.setBackgroundColor(getResources().
				getColor(isNight?R.color.wbs_search_driver_line_night:R.color.wbs_search_driver_line));
		driver.setLayoutParams(mParams_driver);
		
		tv_search = new TextView(mContext);
		tv_search.setGravity(Gravity.CENTER);
		tv_search.setBackgroundResource(R.drawable.btn_search_bg);
		tv_search.setText("搜索");
		
		tv_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_search.setTextColor(getResources().getColor(R.color.wbs_search_button_text_color));
		final int textPaddingLr = getResources().getDimensionPixelOffset(R.dimen.wbs_search_text_padding_lr);
		
		tv_search.setPadding(textPaddingLr, 0, textPaddingLr, 0);
		tv_search.setOnClickListener(this);
		
		mParams_scan.gravity = Gravity.CENTER;
		
		// Created here but not added; it joins the row only when searchInAnim ends.
		mImageSearch =  new ImageView(mActivity);
		mImageSearch.setImageResource(R.drawable.wbs_search_icon);
		final int iconPaddingLr = getResources().getDimensionPixelOffset(R.dimen.wbs_search_icon_padding_lr);
		mImageSearch.setPadding(iconPaddingLr, 0, iconPaddingLr, 0);
		
		mImageSearch.setOnClickListener(this);
		
		layout.addView(editText, mParams);
		layout.addView(driver);
		layout.addView(tv_search, mParams_scan);
		
		this.addView(layout, mParams);

		// The animation listeners refer to the views built above, so initAnim is called last.
		initAnim();
		
	}
	
	Animation iconInAnim;
	Animation iconOutAnim;
	Animation searchInAnim;
	Animation searchOutAnim;
	
	
	public void initAnim() {
		searchInAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.nav_search_btn_anim_in);
		
		searchOutAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.nav_search_btn_anim_out);

		// 搜索按钮动画结束后换成搜索图标
		searchInAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// When the button's animation ends, the icon replaces the button. All three
					// end views are removed, and removing a view that is not in the row does
					// nothing. The divider gains top and bottom margins, then the divider and the
					// icon are re-added in that order so the divider stays between hint and icon,
					// and both play searchOutAnim.
					@Override
					public void onAnimationEnd(Animation animation) {

					// 动画更新的是布局
					layout.removeView(mImageSearch);
					layout.removeView(tv_search);
					layout.removeView(driver);

					final int driverPaddingTb =  getResources().getDimensionPixelOffset(R.dimen.wbs_search_driver_padding_tb);
					
					mParams_driver.setMargins(0, driverPaddingTb, 0, driverPaddingTb);
					driver.setLayoutParams(mParams_driver);
					
					layout.addView(driver);
					
					layout.addView(mImageSearch, mParams_scan);
					
					driver.startAnimation(searchOutAnim);
					mImageSearch.startAnimation(searchOutAnim);

				}
			});

		iconOutAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.nav_search_btn_anim_in);
		
		// 搜索图标动画结束后换回搜索按钮
		iconOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

					// 动画更新的是布局
					layout.removeView(mImageSearch);
					layout.removeView(tv_search);
					layout.removeView(driver);

					// Margins go back to zero so the divider spans the full height again next to
					// the button.
					mParams_driver.setMargins(0, 0, 0, 0);
					
					driver.setLayoutParams(mParams_driver);
					
					layout.addView(driver);
					layout.addView(tv_search, mParams_scan);
					driver.startAnimation(searchOutAnim);
					tv_search.startAnimation(searchOutAnim);
			}
		});
		
	 }
	
	private boolean mStatus = true;

	public void updateStatus(boolean status) {
		// 回收动画
		if (mStatus != status) {
			if (status) {
				if(mImageSearch!=null && tv_search!=null){
					// With status true, the icon animates, and its listener swaps the button back
					// in.
					mImageSearch.startAnimation(iconOutAnim);
				}
				
			} else {
				if(mImageSearch!=null && tv_search!=null){
							
						// With status false, the button animates, and its listener swaps the icon
						// in.
						tv_search.startAnimation(searchInAnim);
				}
					
				
			}
		}
		mStatus = status;
	}
	
	@Override
	public void onClick(View v) {
		if (v == editText || v == tv_search || v == mImageSearch) {
			Intent intent = new Intent(mContext, BrowserUrlEnterActivity.class);
			intent.putExtra("status", 2);
			mContext.startActivity(intent);
			
			// Uses the mActivity set in showContentView: the new screen enters with
			// base_stay_orig_in and the current one gets no exit animation.
			mActivity.overridePendingTransition(R.anim.base_stay_orig_in, 0);
			
			Statistics.onEvent(mContext, "baidusousuo");
		}

	}
	
	@Override
	public void setNightMode(Boolean isToNight) {
		// Needs showContentView first, since layout, editText and driver are created there.
		layout.setBackgroundResource(isToNight.booleanValue()?R.drawable.wbs_nav_search_bg_night:R.drawable.wbs_nav_search_bg);
		
		editText.setHighlightColor(getResources().getColor(
				isToNight.booleanValue()?R.color.wbs_search_hint_text_color_night:
					R.color.wbs_search_hint_text_color));
		
		driver.setBackgroundColor(getResources().
				getColor(isToNight.booleanValue()?R.color.wbs_search_driver_line_night:R.color.wbs_search_driver_line));
		
	}
}
