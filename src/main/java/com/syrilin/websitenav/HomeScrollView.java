/*
 * ScrollView that drives a DaohangSlidingLayout: each scroll change passes the new offset to its
 * setY, and when a finger lifts the scroll snaps so the header is either fully shown or fully
 * hidden. The header height comes from the wbs_nav_weather_height dimension, and an optional
 * TouchListener is told of every touch event.
 */
package com.syrilin.websitenav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.syrilin.R;

public class HomeScrollView extends ScrollView {
	private int topHeight;
	private DaohangSlidingLayout mLayout;
	private TouchListener mListener;

	public void setListener(TouchListener listener) {
		mListener = listener;
	}

	public void setView(DaohangSlidingLayout view) {
		mLayout = view;
	}

	public HomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		topHeight = getResources().getDimensionPixelOffset(R.dimen.wbs_nav_weather_height);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Called for every event of every gesture, before the ScrollView handles it.
		if (mListener != null) {
			mListener.onTouch();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if (mLayout != null) {
				// With topHeight 100, lifting at 70 snaps to 100 and at 30 snaps to 0; exactly 50,
				// or any offset of 100 or more, is left alone.
				if (getScrollY() > topHeight / 2 && getScrollY() < topHeight) {
					mLayout.setY(topHeight);
					scrollTo(0, topHeight);
				} else if (getScrollY() < topHeight / 2) {
					mLayout.setY(0);
					scrollTo(0, 0);
				}
			}
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mLayout != null) {
			mLayout.setY(getScrollY());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public interface TouchListener {
		public void OnScroll(boolean isTop);

		public void onTouch();
	}
}
