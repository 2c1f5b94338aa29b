/*
 * Mirrors this ScrollView's vertical scroll into a DaohangSlidingLayout, which is supplied through
 * setView, but only while the host DaoHangActivity shows IndexHomeFragment. When the finger lifts,
 * it snaps to either 0 or weatherHeight. weatherHeight is read once from a dimension resource.
 * Until setView is called, scrolling and release only move this view.
 */
package com.syrilin.module.home.websitenav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.syrilin.DaoHangActivity;
import com.syrilin.R;
import com.syrilin.module.home.indexpage.IndexHomeFragment;

/**
 * 首页滚动视图，滚动时同步导航滑动布局，松手时让其停在展开或收起的位置
 */
public class HomeScrollView extends ScrollView {

	private PointF lastPoint = new PointF();
	private View contentView;
	private boolean dragging = false;
	private int weatherHeight;
	private Context context;
	private DaohangSlidingLayout slidingLayout;

	public HomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		weatherHeight = getResources().getDimensionPixelOffset(
				R.dimen.wbs_nav_weather_height);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// When the host is a DaoHangActivity showing any other fragment, the up event is
			// consumed here and never reaches ScrollView.
			if(context != null&&context instanceof DaoHangActivity){
				if(!( ((DaoHangActivity)context).getCurrDispFragment() instanceof IndexHomeFragment))
				return true;
			}
			// Example with weatherHeight 200: releasing at 150 snaps to 200 and marks the bar as
			// hidden by the user. Releasing at 80 snaps to 0. Releasing at 200 or more leaves the
			// position alone.
			if (slidingLayout != null) {
				if (getScrollY() > weatherHeight / 2
						&& getScrollY() < weatherHeight) {
					slidingLayout.setY(weatherHeight);
					scrollTo(0, weatherHeight);
					// scrollTo can run onScrollChanged, which calls setY again, so the flag is set
					// last to override whatever setY chose.
					slidingLayout.setHideByUser(true);
				}else if (getScrollY() <= weatherHeight / 2) {
					slidingLayout.setY(0);
					scrollTo(0,0);
					slidingLayout.setHideByUser(false);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0)
			contentView = getChildAt(0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (context != null && context instanceof DaoHangActivity
				&& ((DaoHangActivity) context).getCurrDispFragment() instanceof IndexHomeFragment
				&& slidingLayout != null) {
				slidingLayout.setY(getScrollY());

		}
	}

	public void setView(DaohangSlidingLayout slidingLayout) {
		this.slidingLayout = slidingLayout;
	}

}
