/*
 * Draws a dot indicator for a ViewPager from two values: the page the pager last reported and how
 * far it has scrolled toward the next page. setViewPager registers the indicator as the pager's
 * page-change listener. The pager's scroll and selection callbacks update that state and redraw,
 * then pass each event on to the optional outside listener. onMeasure asks for room for every dot
 * plus padding, and onDraw centres the row in whatever size it gets.
 */
package com.veltetor.base.widget.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.syrilin.widget.viewpagerindicator.PageIndicator;

/**
 * Row of dots under a ViewPager, one per page, the current page's dot filled. The filled dot
 * slides along while the pager scrolls. Nothing is drawn for fewer than two pages.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int DEFAULT_FILL_COLOR = 0xFF3097FD;
    private static final int DEFAULT_PAGE_COLOR = 0xFFDDDDDD;
    private static final float DEFAULT_RADIUS_DP = 3f;
    private static final float DEFAULT_GAP_DP = 6f;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius and gap are held in pixels: dp times screen density. At density 2, the radius is
     * 6 px and the gap 12 px.
     */
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * Fraction from 0 to 1 of the way the pager has scrolled from currentPage toward the next
     * page.
     */
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = DEFAULT_RADIUS_DP * density;
        gap = DEFAULT_GAP_DP * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(DEFAULT_PAGE_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(DEFAULT_FILL_COLOR);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Passing the same pager again returns early, so the indicator is never added twice as its
        // listener.
        if (viewPager == view) {
            return;
        }
        // Unhooks from the previous pager so its scrolling no longer moves these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            currentPage = viewPager.getCurrentItem();
        }
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        int count = getCount();
        // Keeps currentPage inside the new page count. If it was 4 and the count drops to 3, it
        // becomes 2. An empty adapter gives 0.
        if (currentPage >= count) {
            currentPage = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // The position is stored even without a pager, so the dot still moves.
        currentPage = item;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left during a drag, and the filled dot is drawn between it
        // and the next page by positionOffset.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dot only snaps to the selected page when the pager already shows it (or no pager is
        // set). Otherwise the following onPageScrolled calls keep moving it.
        if (viewPager == null || viewPager.getCurrentItem() == position) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // With 3 pages, radius 6, gap 12 and no padding, this is ceil(36 + 24) + 1 = 61 px.
        // resolveSize then fits it to the parent's limits.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * gap) + 1;
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count < 2) {
            return;
        }
        float step = 2 * radius + gap;
        float total = count * 2 * radius + (count - 1) * gap;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centre of the first dot, with the row centred in the content area. For a width of 101
        // and a row of 60, this is 20.5 + 6 = 26.5.
        float startX = getPaddingLeft() + (contentWidth - total) / 2f + radius;
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float cy = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, pagePaint);
        }
        // With step 18, currentPage 1 and offset 0.5, the filled dot sits at 26.5 + 1.5 × 18 =
        // 53.5, halfway between the second and third dots.
        float fillX = startX + (currentPage + pageOffset) * step;
        canvas.drawCircle(fillX, cy, radius, fillPaint);
    }
}
