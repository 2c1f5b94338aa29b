/*
 * Keeps a vertical scroll offset inside a band built from child heights that onLayout measures:
 * the weather/logo area, the search bar and the tab strip. curFragment picks the band: 0 gives [0,
 * logoHeight], any other value gives [logoHeight, logoHeight + searchHeight + tabHeight].
 * scrollToOffset and setY recompute the band, clamp the request and store it unclamped in
 * scrollPos. setY, which HomeScrollView drives, also shows or hides the NavOfSearch bar and sets
 * hideByUser. Until a layout pass has run, all heights are 0, so every offset clamps to 0.
 */
package com.syrilin.module.home.websitenav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.syrilin.R;

import java.util.Timer;

/**
 * 导航的滑动布局，实现一切滑动效果
 */
public class DaohangSlidingLayout extends LinearLayout {

	/**
	 * Created lazily by startScrollTimer. onDetachedFromWindow cancels and clears it, so a later
	 * start gets a new Timer, because a cancelled java.util.Timer rejects new tasks.
	 */
	Timer timer;
	NavOfSearch navSearch;
	int bottomOffset = 8;
	/**
	 * Holds the last offset requested through scrollToOffset, scrollToPoint or setY, unclamped. It
	 * can lie outside the band that was actually scrolled to.
	 */
	private int scrollPos = 0;
	private int maxScroll = 0;
	private int minScroll = 0;
	int logoHeight = 0;
	private int searchHeight = 0;
	private int tabHeight = 0;
	private boolean hideByUser = false;
	private int curFragment = 0;

	public DaohangSlidingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DaohangSlidingLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
	}

	public void scrollToOffset(int offset) {
		if (curFragment == 0) {
			maxScroll = logoHeight;
			minScroll = 0;
		} else {
			maxScroll = logoHeight + searchHeight
					+ tabHeight;
			minScroll = logoHeight;
		}
		// Example with logo 100, search 50, tab 40 and curFragment 1, giving the band 100..190: 60
		// scrolls to 100, 150 scrolls to 150, and 250 scrolls to 190. scrollPos still records 60
		// or 250.
		if (offset >= minScroll && offset < maxScroll) {
			scrollTo(0, offset);
		} else if (offset < minScroll) {
			scrollTo(0, minScroll);
		} else {
			scrollTo(0, maxScroll);
		}
		scrollPos = offset;
	}

	public void scrollToPoint(int x, int y) {
		scrollTo(x, y);
		if (y == 0 && navSearch != null)
			navSearch.setSearchShown(true);
		scrollPos = y;
	}

	public boolean isHideByUser() {
		return hideByUser;
	}

	public void resetPosition() {
		// Acts only while the last recorded offset is 0, in which case it returns to the top and
		// shows the search bar.
		if (scrollPos == 0) {
			scrollTo(0, 0);
			invalidate();
			scrollPos = 0;
			if (navSearch != null)
				navSearch.setSearchShown(true);
		}
	}

	// 自动伸缩
	public void startScrollTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		// Each call adds another ScrollTask to the same timer, starting at once and repeating
		// every 10 ms.
		timer.schedule(new ScrollTask(this), 0, 10);
	}

	public int getLogoHeight() {
		return logoHeight;
	}

	/**
	 * Returns the upper bound of the current scroll band, not the view's measured height.
	 */
	public int getViewHeight() {
		return maxScroll;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Heights are reread on every layout pass. maxScroll is reset to the logo height until
		// setCurFragment, setY or scrollToOffset recomputes the band.
		View logoLayout = findViewById(R.id.layout_nav_weather);
		if (logoLayout != null) {
			logoHeight = logoLayout.getHeight();
			maxScroll = logoHeight;
		}

		View layout_nav_search = findViewById(R.id.layout_nav_search);
		if (layout_nav_search != null
				&& layout_nav_search instanceof NavOfSearch) {
			navSearch = (NavOfSearch) layout_nav_search;
			searchHeight = layout_nav_search.getHeight();
		}

		View tabLayout = findViewById(R.id.pager_sliding_tab);
		if (tabLayout != null) {
			tabHeight = tabLayout.getHeight();
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		// If the move would pass above the top, it is shortened to land exactly at 0. From scrollY
		// 30, a y of -50 becomes -30.
		super.scrollBy(x, getScrollY() + y < 0 ? getScrollY() * -1 : y);
	}

	@Override
	public void scrollTo(int x, int y) {
		Log.i("FFF", "scrollTo " + y);
		super.scrollTo(x, y);
	}

	public void setCurFragment(int stat) {
		Log.i("FFF", "curFragment " + stat);
		this.curFragment = stat;
		if (stat == 0) {
			maxScroll = logoHeight;
			minScroll = 0;
		} else {
			maxScroll = logoHeight + searchHeight
					+ tabHeight;
			minScroll = logoHeight;
		}
	}

	public void setHideByUser(boolean hideByUser) {
		this.hideByUser = hideByUser;
	}

	public void setY(int y) {
		if (curFragment == 0) {
			maxScroll = logoHeight;
			minScroll = 0;
		} else {
			maxScroll = logoHeight + searchHeight
					+ tabHeight;
			minScroll = logoHeight;
		}

		// A y equal to maxScroll falls to the last branch, so reaching the band's bottom hides the
		// search bar. Going below minScroll only clamps and leaves the search bar and hideByUser
		// as they are.
		if (y >= minScroll && y < maxScroll) {
			scrollTo(0, y);
			invalidate();
			if (navSearch != null) {
				navSearch.setSearchShown(true);
				hideByUser = false;
			}
		} else if (y < minScroll) {
			scrollTo(0, minScroll);
		} else {
			scrollTo(0, maxScroll);
			invalidate();
			if (navSearch != null) {
				navSearch.setSearchShown(false);
				hideByUser = true;
			}
		}
		scrollPos = y;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}
}
