// Stand-in for the cunoraz gifview library (com.cunoraz.gifview.library.GifView), not on Maven
// Central. A View that plays a GIF drawable resource with android.graphics.Movie; a resource that
// does not decode as an animated GIF is drawn as its plain drawable.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    private int gifResource;
    private Movie movie;
    private Drawable stillDrawable;
    private long movieStart;
    private int currentAnimationTime;
    private volatile boolean paused;
    private boolean visible = true;

    public GifView(Context context) {
        super(context);
        init();
    }

    /**
     * The attrs go only to View here, so a GIF resource or paused flag set in layout XML is not
     * read in this stub and the view stays empty until setGifResource is called; the library's
     * GifView reads those custom attributes in this constructor.
     */
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Movie frames are drawn in software; hardware canvases do not render them reliably.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(int resId) {
        this.gifResource = resId;
        movie = null;
        stillDrawable = null;
        movieStart = 0;
        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            Movie decoded = Movie.decodeStream(in);
            if (decoded != null && decoded.duration() > 0 && decoded.width() > 0 && decoded.height() > 0) {
                movie = decoded;
            }
        } catch (RuntimeException e) {
            movie = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (movie == null) {
            try {
                stillDrawable = getResources().getDrawable(resId);
            } catch (RuntimeException e) {
                stillDrawable = null;
            }
        }
        requestLayout();
        invalidate();
    }

    public int getGifResource() {
        return gifResource;
    }

    public void play() {
        if (paused) {
            paused = false;
            // continue from the frame where it was paused
            movieStart = SystemClock.uptimeMillis() - currentAnimationTime;
            invalidate();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            invalidate();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return !paused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        int h;
        if (movie != null) {
            w = movie.width();
            h = movie.height();
        } else if (stillDrawable != null) {
            w = Math.max(stillDrawable.getIntrinsicWidth(), 0);
            h = Math.max(stillDrawable.getIntrinsicHeight(), 0);
        } else {
            w = 0;
            h = 0;
        }
        w += getPaddingLeft() + getPaddingRight();
        h += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        if (movie == null) {
            if (stillDrawable != null) {
                stillDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + availableWidth, getPaddingTop() + availableHeight);
                stillDrawable.draw(canvas);
            }
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            currentAnimationTime = (int) ((now - movieStart) % movie.duration());
        }
        movie.setTime(currentAnimationTime);
        float scale = Math.min(availableWidth / (float) movie.width(), availableHeight / (float) movie.height());
        int save = canvas.save();
        canvas.translate(getPaddingLeft() + (availableWidth - movie.width() * scale) / 2f,
                getPaddingTop() + (availableHeight - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);
        if (!paused && visible) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == View.VISIBLE;
        if (visible) {
            invalidate();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        if (visible) {
            invalidate();
        }
    }
}
