/*
 * Builds a fixed-height, clickable strip that shows the text in ad.t with an arrow drawable on its
 * right. The strip carries the ad and its u and t values as view tags. When there is no text, it
 * shrinks to a spacer the height of the bottom-margin dimension.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.DaoHangActivity;
import com.syrilin.INightInterface;
import com.syrilin.R;
import com.syrilin.websitenav.model.Advertisement;

public class ADTextView implements INightInterface{
	private Context mContext;
	private LinearLayout mLayout;
	private TextView textView;
	
	public ADTextView(Context context,DaoHangActivity DActivity,
			Advertisement ad) {
		mContext = context;
		mLayout = new LinearLayout(context);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.textsize_15));
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) context.getResources().getDimension(R.dimen.wbs_ad_height));
		
		// Without usable text the strip is still built, but with no listeners or tags and at
		// spacer height, so tapping it does nothing.
		if (ad != null && !ad.t.equals("")) {
			textView.setText(ad.t);
			if (DActivity != null) {
				mLayout.setOnTouchListener(DActivity.xyOnTouchListener);
				mLayout.setOnClickListener(DActivity.websiteBtnClickListener);
			}
			mLayout.setTag(ad);
			// These keyed tags use the same keys that BaseNavLinearLayout sets on nav cells, so
			// DActivity's shared click listener receives this strip in the same shape.
			mLayout.setTag(R.tag.website_nav_url, ad.u);
			mLayout.setTag(R.tag.website_nav_title, ad.t);
			mLayout.setTag(R.tag.website_nav_url_status, "dibumore");
		} else {
			mParams.height = (int) context.getResources().
					getDimension(R.dimen.website_nav_ad_margin_bottom);
		}
		
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.wbs_btn_more, 0);
		textView.setCompoundDrawablePadding(5);
		
		mLayout.setLayoutParams(mParams);
		mLayout.setGravity(Gravity.CENTER);
		mLayout.addView(textView);
		mLayout.setBackgroundResource(R.drawable.website_item_bg);
	}
	
	public void update(String moreUrl) {
		
	}
	
	/**
	 * Callers must add the returned layout, not the inner TextView, because only the layout holds
	 * the listeners and tags.
	 */
	public View getTextView() {
		return mLayout;
	}

	@Override
	public void setNightMode(Boolean isToNight) {
		
	}

}
