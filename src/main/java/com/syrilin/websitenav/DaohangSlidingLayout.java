/*
 * Scrolls its own content up by the height of the layout_nav_weather block to hide it, and tells
 * the NavOfSearch child whether that block is showing. onLayout measures the block and finds the
 * search child; setY, fed by the scroll offset of a scroll view, clamps the scroll to that height;
 * animScroll glides to the hidden position with a Timer that posts small steps to the UI thread.
 */
package com.syrilin.websitenav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syrilin.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在导航中，跟随用户滑动的时候，显示/隐藏搜索栏的类
 */
public class DaohangSlidingLayout extends LinearLayout {
	private int topHeight;
	private NavOfSearch navSearch;
	// 滚动速度
	private int mSpeed = 8;

	// 定时任务类
	private Timer mTimer;

	// 上次滚动到的位置
	private int mLastY = 0;

	/**
	 * defStyle is accepted but not passed on to the superclass.
	 */
	public DaohangSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

	}

	public DaohangSlidingLayout(Context context) {
		this(context, null);
	}

	public DaohangSlidingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View v = findViewById(R.id.layout_nav_weather);

		if (v != null) {
			// Re-read on every layout, so topHeight stays 0 until the block has been laid out and
			// setY then treats every y as past the block.
			topHeight = v.getHeight();
		}

		v = findViewById(R.id.layout_nav_search);
		if (v != null && v instanceof NavOfSearch) {
			navSearch = (NavOfSearch) v;
		}
	}

	/**
	 * With topHeight 120, y=50 scrolls to 50 and reports the block visible, while y=200 clamps to
	 * 120 and reports it hidden. mLastY keeps the unclamped y.
	 */
	public void setY(int y) {
		if (y < topHeight) {
			scrollTo(0, y);
			invalidate();

			if (navSearch != null) {
				navSearch.updateStatus(true);
			}
		} else {
			scrollTo(0, topHeight);
			invalidate();

			if (navSearch != null) {
				navSearch.updateStatus(false);
			}
		}

		mLastY = y;
	}

	public void restore() {
		// Only acts when the last setY received 0.
		if (mLastY == 0) {
			scrollTo(0, 0);
			invalidate();

			mLastY = 0;

			if (navSearch != null) {
				navSearch.updateStatus(true);
			}
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
	}

	/**
	 * 定时自动滚动
	 */
	public void animScroll() {
		// Fires every 10 ms moving 8 px, so hiding a 120 px block from the top takes 15 steps,
		// about 150 ms. An existing timer is reused, and each call schedules one more task on it.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.schedule(new TimerTask() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// Timer tasks run off the UI thread, so the scroll is posted to the view's thread.
				post(new Runnable() {
					@Override
					public void run() {
						if (getScrollY() < topHeight) {
							scrollBy(0, mSpeed);
						} else {
							scrollTo(0, topHeight);
							if (mTimer != null) {
								mTimer.cancel();
							}
							mTimer = null;
							if (navSearch != null) {
								navSearch.updateStatus(false);
							}
						}
					}
				});
			}
		}, 0, 10);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops any running glide so the timer does not keep posting to a detached view.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDetachedFromWindow();
	}

}
