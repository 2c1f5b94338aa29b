/*
 * A ViewPager whose touch handling can be switched off with setInLockingMode, plus a scroll state
 * shared by every instance.
 */
package com.syrilin.module.home.indexpage.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带有锁的viewpager
 * 
 */
public class LockableViewPager extends ViewPager {
	private boolean locked;
	public static int scrollState = 0;

	public LockableViewPager(Context context) {
		super(context);
	}

	public LockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getScrollState() {
		return scrollState;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While locked, both methods return false without reaching ViewPager, so the pager neither
		// intercepts nor handles touches.
		return !locked && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !locked && super.onTouchEvent(event);
	}

	public void setInLockingMode(boolean locked) {
		this.locked = locked;
	}

	public void setScrollState(int state) {
		// Values outside 0 to 2 are ignored, which is the range of ViewPager's scroll-state
		// constants.
		if (state <0|| state > 2) {
			return;
		}
		scrollState = state;
	}
}
