/*
 * Vertical container whose scroll offset, kept between 0 and titleHeight, slides the title area
 * away while a parent sliding layout follows the same movement. At offset 0 only the outer pager
 * takes horizontal swipes, at titleHeight only the inner pager does, and in between neither does.
 * onInterceptTouchEvent decides whether a vertical drag belongs to this view: dragState 1 scrolls
 * up, and dragState 2 scrolls back down only while the current child is refreshing. onTouchEvent
 * applies the drag and settles it with the Scroller on release. scrollTo reports every position to
 * the scroll listener. Both pagers, the parent layout and the main fragment must be set before
 * touches arrive.
 */
package com.syrilin.module.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.syrilin.R;
import com.syrilin.module.home.websitenav.DaohangSlidingLayout;
import com.syrilin.module.news.child.NewsMainFChild;
import com.syrilin.widget.CustomViewPagerInternal;
import com.handmark.pulltorefresh.library.r;

public class NewsSlidingLayout extends LinearLayout {

	private int titleHeight = 0;
	private int navHeight = 0;
	/**
	 * 0 idle, 1 dragging up toward titleHeight, 2 dragging down toward 0; cleared on up and
	 * cancel.
	 */
	private int dragState = 0;
	private Context context;
	private Scroller scroller;
	private NewsMainFChild mainFragment;
	private int touchSlop;
	private DaohangSlidingLayout parentLayout;
	private CustomViewPagerInternal innerViewPager;
	private CustomViewPagerInternal outerViewPager;

	/**
	 * -1 unlocked, 0 horizontal, 1 vertical; locked once per gesture and cleared on up and cancel.
	 */
	private int lockDirection = -1;

	// 按下时的Y坐标
	private float downY = 0;
	// 宿主activity总窗口的高度
	private int screenHeight = 0;

	// X坐标
	private float downX = 0;

	private long downTime;

	private final int initialFlag = 2;

	boolean isAnimating = false;
	/**
	 * Set when a press lands during the collapse animation, so that whole gesture is swallowed
	 * until its ACTION_UP.
	 */
	boolean touchBlocked = false;
	private ListView listView;

	private NewsScrollListener scrollListener;

	public NewsSlidingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		init();
	}

	public NewsSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		downTime = -1L;
		this.context = context;
		init();
	}

	/**
	 * Height of the decor view's visible display frame, bottom minus top.
	 */
	private int getScreenHeight(Activity activity) {
		Rect outRect1 = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
		System.out.println("getScreenHeight  " + (outRect1.bottom - outRect1.top) + " " + outRect1.bottom + " " + outRect1.top);
		return outRect1.bottom - outRect1.top;
	}

	/**
	 * Reads the touch slop and the title and nav heights used as scroll bounds, and registers a
	 * global layout listener that holds this view.
	 */
	private void init() {
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		titleHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.wbs_title_height_2);
		
		navHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.wbs_nav_weather_height);
		getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
	}

	/**
	 * Sizes the layout to the visible frame height plus titleHeight, so after scrolling up by
	 * titleHeight the content still fills the frame. For example, a 1200 frame and a 96 title give
	 * 1296. Params are rewritten only when the frame height changed or the current height differs.
	 * context must be an Activity.
	 */
	final void updateHeight() {
		int tmpScreenHeight = screenHeight;
		screenHeight = getScreenHeight((Activity) context);
		if (tmpScreenHeight != screenHeight || getHeight() != screenHeight + titleHeight) {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.height = screenHeight + titleHeight;
			setLayoutParams(layoutParams);
		}
	}

	/**
	 * Animates from the current offset by -titleHeight over 500 ms, so from titleHeight it lands
	 * at 0. isAnimating blocks touch handling, and ScrollResetRunnable is posted after the same
	 * 500 ms.
	 */
	public void collapse() {

		if (scroller != null) {
			int dy = getScrollY();
			scroller.startScroll(0, dy, 0, -titleHeight, 500);
			isAnimating = true;
			postDelayed(new ScrollResetRunnable(this), 500);
			invalidate();
		}
	}

	/**
	 * On each animation frame, this applies the scroller's Y unless both it and the current offset
	 * already equal titleHeight. It moves the parent layout to y plus navHeight so the two stay in
	 * step.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			if (y != titleHeight || getScrollY() != titleHeight) {
				scrollTo(scroller.getCurrX(), y);
				parentLayout.scrollToOffset(y + navHeight);
			}
			postInvalidate();
		}
	}

	/**
	 * Moves with no displacement from the press point, and unlocked moves whose X and Y distances
	 * differ by less than touchSlop, are consumed here. They reach neither onInterceptTouchEvent
	 * nor the children. For example, with slop 16, dx 30 and dy 20 differ by 10 and are swallowed.
	 * downX and downY come from onInterceptTouchEvent's ACTION_DOWN.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (downY - event.getY());
			int dx = (int) (downX - event.getX());
			int absdy = Math.abs(dy);
			int absdx = Math.abs(dx);

			if (absdy == 0 && absdx == 0)
				return true;
			// 方向尚未锁定且X、Y位移相差小于touchSlop时吞掉此事件
			if (!((Math.abs(absdx - absdy) < touchSlop) && lockDirection == -1))
				return super.dispatchTouchEvent(event);
			return true;
		default:
			return super.dispatchTouchEvent(event);

		}
	}

	/**
	 * Returns 0 only when scrolled by exactly titleHeight; every other offset, including 0, gives
	 * 1.
	 */
	public int getLayoutState() {
		if (getScrollY() == 0) {

		} else if (getScrollY() == titleHeight) {
			return 0;
		}
		return 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int y = getScrollY();

		float curY = event.getY();
		float curX = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 记录点击的Y坐标
			downY = curY;
			downX = curX;
			dragState = 0;
			// Press time is the base for the move velocities below.
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			lockDirection = -1;
			// Intercepting an up that ended a drag sends the child a cancel instead of the up.
			if (dragState != 0) {
				dragState = 0;
				return true;
			}
			return super.onInterceptTouchEvent(event);
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			lockDirection = -1;
			break;
		// 当滑动的时候
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (downY - curY);
			int dx = (int) (downX - curX);
			int absdy = Math.abs(dy);
			int absdx = Math.abs(dx);
			double velocityY = 0;
			double velocityX = 0;

			// Speeds are distance times 10000 divided by elapsed milliseconds; for example, dx 40
			// over 20 ms gives 20000.
			if (System.currentTimeMillis() - downTime != 0) {
				velocityX = absdx * 10000 / (System.currentTimeMillis() - downTime);
				velocityY = absdy * 10000 / (System.currentTimeMillis() - downTime);
			}
			// Locks horizontal when X is at least Y in both distance and speed, and vertical when
			// the Y distance is larger.
			if (lockDirection == -1 && velocityX >= velocityY && absdx >= absdy) {
				lockDirection = 0;
			} else if (lockDirection == -1 && absdx < absdy) {
				lockDirection = 1;
			}

			// At offset titleHeight a horizontal gesture is left to the inner pager.
			if (y == titleHeight && lockDirection == 0) {
				innerViewPager.setSlidingMode(true);
				return super.onInterceptTouchEvent(event);
			}

			// An upward drag while below titleHeight enters state 1; breaking out lets the final
			// check intercept.
			if (dy > 0 && y < titleHeight) {
				if (dragState == 0)
					dragState = 1;
				break;
			}

			// A downward drag is claimed only while the main fragment reports a refresh in
			// progress, so mainFragment must already be set.
			if (dy < 0 && y > 0 && y <= titleHeight && mainFragment.isRefreshing()) {
				if (dragState == 0)
					dragState = 2;
				break;
			}

			// A move with no vertical change between the two ends is intercepted.
			if (dy == 0 && y > 0 && y < titleHeight)
				return true;

			// Anything else resets the lock and drag state and uses the default decision.
			lockDirection = -1;
			dragState = 0;
			return super.onInterceptTouchEvent(event);
		}
		if ((dragState == 1) || (dragState == 2))
			return true;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int y = getScrollY();

		// A press during the collapse animation blocks the rest of that gesture.
		if (isAnimating && event.getAction() == MotionEvent.ACTION_DOWN) {
			touchBlocked = true;
		}
		if (!isAnimating && !touchBlocked) {
			float curY = event.getY();
			float curX = event.getX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (scroller != null && !scroller.isFinished())
					scroller.abortAnimation();
				break;

			// On release, state 1 settles to titleHeight at 5 ms per remaining pixel. For example,
			// offset 60 with title 100 animates 40 px in 200 ms. State 2 settles to 0 the same
			// way.
			case MotionEvent.ACTION_UP:
				lockDirection = -1;
				if (dragState == 1) {
					int delta = titleHeight - getScrollY();
					scroller.startScroll(0, getScrollY(), 0, delta, delta * 5);
					invalidate();
					dragState = 0;
					return true;
				}
				if (dragState == 2) {
					int delta = titleHeight - getScrollY();
					scroller.startScroll(0, getScrollY(), 0, -getScrollY(), getScrollY() * 5);
					invalidate();
					dragState = 0;
					return true;
				}
				// Without a drag, sliding modes follow the offset: only inner at titleHeight, only
				// outer at 0, neither in between.
				if (y == titleHeight) {
					outerViewPager.setSlidingMode(false);
					innerViewPager.setSlidingMode(true);
				} else if (y == 0) {
					outerViewPager.setSlidingMode(true);
					innerViewPager.setSlidingMode(false);
				} else {
					outerViewPager.setSlidingMode(false);
					innerViewPager.setSlidingMode(false);
				}
				return super.onTouchEvent(event);
			case MotionEvent.ACTION_CANCEL:
				dragState = 0;
				lockDirection = -1;
				return super.onTouchEvent(event);
			case MotionEvent.ACTION_MOVE:
				// Vertical movement is halved, so the content moves one pixel for every two the
				// finger travels.
				int dy = (int) ((downY - curY) / 2);
				int dx = (int) (downX - curX);
				int absdy = Math.abs(dy);
				int absdx = Math.abs(dx);
				if (dy > 0 && y < titleHeight) {
					if (dragState == 0) {
						// The slop applies to the halved distance before a drag state is entered.
						if (absdy < touchSlop) {
							return true;
						}
						dragState = 1;
					}
				} else if (dy < 0 && y > 0 && y <= titleHeight && mainFragment.isRefreshing()) {
					if (dragState == 0) {
						if (absdy <= touchSlop) {
							return true;
						}
						dragState = 2;
					}
				} else if (y > 0 && y < titleHeight) {
					return true;
				} else {
					// Rebases the press point so a later drag measures from here.
					downY = curY;
					downX = curX;
					dragState = 0;
					return super.onTouchEvent(event);
				}

				if (mainFragment != null) {
					if (mainFragment.getRefreshState() != r.RESET) {
						dragState = 0;
						return super.onTouchEvent(event);
					}
					// Rebasing after each applied step makes dy the change since the previous
					// move, not since the press.
					downX = curX;
					downY = curY;
					scrollBy(0, dy);
					// The parent layout is moved by the same step.
					parentLayout.scrollToOffset(parentLayout.getScrollY() + dy);
				}

				innerViewPager.setSlidingMode(false);
				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:
				break;
			}
			if ((dragState == 1) || (dragState == 2))
				return true;
		} else {
			if (touchBlocked && event.getAction() == MotionEvent.ACTION_UP) {
				touchBlocked = false;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void scrollBy(int x, int y) {
		if (getScrollY() + y < titleHeight)
			super.scrollBy(x, y);
		else {
			scrollTo(x, titleHeight);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		if (y <= 0) {
			super.scrollTo(x, 0);
			com.handmark.pulltorefresh.library.c.a = true;
			outerViewPager.setSlidingMode(true);
			innerViewPager.setSlidingMode(false);
			if (scrollListener != null)
				scrollListener.onStateChanged(1);
		} else if (y < titleHeight) {
			super.scrollTo(x, y);
			com.handmark.pulltorefresh.library.c.a = false;
			innerViewPager.setSlidingMode(false);
			outerViewPager.setSlidingMode(false);
			float percent = (float) y / titleHeight;
			if (scrollListener != null)
				scrollListener.onScrolling(y, percent);
		} else if (y == titleHeight) {
			super.scrollTo(x, titleHeight);
			com.handmark.pulltorefresh.library.c.a = false;
			if (scrollListener != null)
				scrollListener.onScrollEnd();
			if (scrollListener != null)
				scrollListener.onStateChanged(0);
			outerViewPager.setSlidingMode(false);
			innerViewPager.setSlidingMode(true);
		}

	}

	public void setInnerViewPager(CustomViewPagerInternal innerViewPager) {
		this.innerViewPager = innerViewPager;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Also takes the list view from the given child, so the argument must not be null.
	 */
	public void setMainFragment(NewsMainFChild curFragment) {
		mainFragment = curFragment;
		listView = mainFragment.getListView();

	}

	public void setOnScrollListener(NewsScrollListener listener) {
		scrollListener = listener;
	}

	public void setOuterViewPager(CustomViewPagerInternal outerViewPager) {
		this.outerViewPager = outerViewPager;
	}

	public void setView(DaohangSlidingLayout view) {
		parentLayout = view;
	}
}
