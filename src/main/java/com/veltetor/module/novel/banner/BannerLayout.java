/*
 * Shows a list of images as swipeable pages in a ViewPager, with a row of dots laid over it and a
 * timer that advances the page. Setters only store settings and return this for chaining; start()
 * turns them into an adapter, dots and a scheduled autoPlayTask. The adapter, the dots and the
 * timer all read the shared images list and nightMode field. A page-change listener keeps the dots
 * in step whether the page moved by swipe, by timer or by setCurrentPage.
 */
package com.veltetor.module.novel.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltetor.module.novel.banner.listener.OnBannerListener;
import com.veltetor.module.novel.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: one page per image, an optional row of dots, and auto play that moves to the
 * next page every delay time. Configure with the setters, then call start().
 */
public class BannerLayout extends FrameLayout {
    /** No indicator. */
    public static final int STYLE_NONE = 0;
    /** A dot per page, the current one highlighted. */
    public static final int STYLE_CIRCLE_INDICATOR = 1;

    /** Indicator gravities. */
    public static final int INDICATOR_LEFT = 5;
    /**
     * Only INDICATOR_LEFT and INDICATOR_RIGHT are checked in buildIndicators; this value, like any
     * other, gives centered dots.
     */
    public static final int INDICATOR_CENTER = 6;
    public static final int INDICATOR_RIGHT = 7;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Bound to the main looper so autoPlayTask, which moves the ViewPager, always runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds whatever the caller passed, URLs or other objects, which are handed unchanged to
     * ImageLoader.displayImage.
     */
    private final List<Object> images = new ArrayList<>();
    private final List<ImageView> indicators = new ArrayList<>();

    private ImageLoader imageLoader;
    private OnBannerListener bannerListener;
    private int bannerStyle = STYLE_CIRCLE_INDICATOR;
    private int indicatorGravity = INDICATOR_CENTER;
    private boolean autoPlay = true;
    private boolean loopEnabled = true;
    private int delayTime = 2000;
    private boolean nightMode;

    /**
     * Moves one page forward and reschedules itself. It stops rescheduling when there are fewer
     * than two images, when auto play is off, or when the last page is reached with looping
     * disabled.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1 && autoPlay) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= count) {
                    if (!loopEnabled) {
                        return;
                    }
                    next = 0;
                }
                // Wrapping to page 0 jumps without animation, while normal steps slide. For
                // example, with three images page 2 gives next 3, which becomes 0 and jumps.
                viewPager.setCurrentItem(next, next != 0);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Added before the indicator row so the dots draw on top of the pages.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        indicatorLayout.setPadding(padding, padding, padding, padding);
        addView(indicatorLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Runs for swipes as well as programmatic moves, so dot colors follow the visible page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public BannerLayout setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Copies the elements into the internal list; null leaves it empty. Call start() afterwards so
     * the adapter and the dots match the new list.
     */
    public BannerLayout setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public BannerLayout setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    public BannerLayout setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public BannerLayout setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    public BannerLayout setPageEffect(BannerPageEffect effect) {
        // A null effect, as with DEFAULT, clears the transformer and leaves the ViewPager's plain
        // slide.
        viewPager.setPageTransformer(false, effect == null ? null : effect.getTransformer());
        return this;
    }

    public BannerLayout setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Whether auto play goes back to the first page after the last. */
    public BannerLayout setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        return this;
    }

    /** Milliseconds each page stays during auto play. */
    public BannerLayout setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Reloads the pages for the theme and recolors the dots. */
    public void setNightMode(boolean nightMode) {
        if (this.nightMode == nightMode) {
            return;
        }
        this.nightMode = nightMode;
        // Because the adapter reports POSITION_NONE for every page, this notification rebuilds the
        // pages, which reloads each image with the new theme flag.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        updateIndicators(viewPager.getCurrentItem());
    }

    /** Builds the pages and indicator from the settings and starts auto play. */
    public BannerLayout start() {
        // Stops any pending tick first so repeated start() calls never leave two timers running.
        stopAutoPlay();
        viewPager.setAdapter(new BannerPagerAdapter());
        buildIndicators();
        updateIndicators(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        // Removing before posting keeps at most one pending tick; with one image or none, nothing
        // is posted.
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay && images.size() > 1) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    /** Shows the page at position; out-of-range positions are ignored. */
    public void setCurrentPage(int position) {
        // Out-of-range positions return early, so an empty banner ignores every call.
        if (position < 0 || position >= images.size()) {
            return;
        }
        viewPager.setCurrentItem(position, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks once the view leaves the window, so the handler no longer moves a
        // detached pager.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        indicators.clear();
        // A single image or a non-circle style hides the row and leaves indicators empty, so
        // updateIndicators then does nothing.
        if (bannerStyle != STYLE_CIRCLE_INDICATOR || images.size() <= 1) {
            indicatorLayout.setVisibility(GONE);
            return;
        }
        indicatorLayout.setVisibility(VISIBLE);
        int gravity = Gravity.CENTER_HORIZONTAL;
        if (indicatorGravity == INDICATOR_LEFT) {
            gravity = Gravity.LEFT;
        } else if (indicatorGravity == INDICATOR_RIGHT) {
            gravity = Gravity.RIGHT;
        }
        ((LayoutParams) indicatorLayout.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
        int size = dp(6);
        for (int i = 0; i < images.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half the dot size on each side puts one full dot width between neighbours; at
            // density 2 a 12 px dot gets 6 px margins.
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            indicatorLayout.addView(dot, lp);
            indicators.add(dot);
        }
    }

    private void updateIndicators(int selected) {
        for (int i = 0; i < indicators.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is white and the others translucent white, both dimmer at night;
            // each call builds a fresh drawable for every dot.
            int on = nightMode ? Color.parseColor("#99FFFFFF") : Color.WHITE;
            int off = nightMode ? Color.parseColor("#33FFFFFF") : Color.parseColor("#80FFFFFF");
            dot.setColor(i == selected ? on : off);
            indicators.get(i).setImageDrawable(dot);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to nearest: at density 2.75, dp(6) is 16.5 + 0.5 = 17,
        // and dp(8) is 22 + 0.5, which truncates to 22.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on a theme change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView;
            // Without a loader the page is a blank ImageView, which is still clickable.
            if (imageLoader != null) {
                imageView = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), images.get(position), imageView, nightMode);
            } else {
                imageView = new ImageView(getContext());
            }
            // The listener keeps the page position, an index into images, and reads bannerListener
            // at click time, so a listener set after start() is still used.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
