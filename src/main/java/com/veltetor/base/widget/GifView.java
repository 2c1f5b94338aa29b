/*
 * ImageView that first tries to decode a file as a GIF movie and plays it by drawing frames
 * itself, falling back to a plain bitmap drawn by ImageView. loadFile resets everything, decides
 * between movie and bitmap, and sets the layer type to match. onMeasure and onDraw take over only
 * while a movie is loaded: measuring honours the max size, and each draw picks the frame from
 * elapsed uptime and schedules the next draw while playing. The movie and bitmap paths share the
 * max size, which also drives bitmap sampling.
 */
package com.veltetor.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView that also plays animated GIF files. A file is first decoded as a GIF movie; a file
 * that is not an animated GIF (a PNG, a JPEG or a single-frame GIF) is shown as a plain bitmap.
 * The load methods return whether the file could be decoded, so callers can drop an ad or a guide
 * page whose image is broken.
 * <p>
 * {@link #setMaxSize(int, int)} caps the size the view asks for; the picture keeps its aspect
 * ratio inside the cap.
 */
public class GifView extends ImageView {

    /**
     * Non-null only while an animated GIF is shown; it switches onMeasure and onDraw to the movie
     * path.
     */
    private Movie movie;
    /**
     * Uptime in ms when playback began; 0 means not started, and the next draw fills it in.
     */
    private long movieStart;
    private boolean playing;

    /**
     * Integer.MAX_VALUE means no cap on that side.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads an image or GIF file and starts playing it.
     *
     * @return false when the file is missing or cannot be decoded; the view is then left empty
     */
    public boolean loadGif(File file) {
        return loadFile(file);
    }

    /**
     * Same as {@link #loadGif(File)}.
     */
    public boolean setGifFile(File file) {
        return loadFile(file);
    }

    /**
     * Same as {@link #loadGif(File)}.
     */
    public boolean loadFile(File file) {
        // The old movie and drawable are cleared first, so a failed load leaves the view empty
        // rather than showing the previous image.
        stop();
        movie = null;
        setImageDrawable(null);
        if (file == null || !file.isFile()) {
            return false;
        }
        Movie decoded = decodeMovie(file);
        // A decoded movie with zero duration or size is treated as not animated, which also keeps
        // onDraw's modulo by duration from dividing by zero.
        if (decoded != null && decoded.duration() > 0 && decoded.width() > 0 && decoded.height() > 0) {
            movie = decoded;
            // Movie frames are drawn in software; hardware canvases do not render them reliably.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            playing = true;
            // Resetting the start to 0 makes the next onDraw start playback at frame time 0.
            movieStart = 0;
            requestLayout();
            invalidate();
            return true;
        }
        Bitmap bitmap = decodeBitmap(file);
        if (bitmap == null) {
            return false;
        }
        // A still bitmap goes back to the default layer type, undoing the software layer a
        // previous movie may have set.
        setLayerType(View.LAYER_TYPE_NONE, null);
        setImageBitmap(bitmap);
        return true;
    }

    /**
     * Caps the size the view asks for. Values of 0 or less remove the cap for that side.
     */
    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth > 0 ? maxWidth : Integer.MAX_VALUE;
        this.maxHeight = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE;
        // Adjusting view bounds lets ImageView's own measuring respect the same cap for bitmaps,
        // keeping the aspect ratio.
        setAdjustViewBounds(true);
        setMaxWidth(this.maxWidth);
        setMaxHeight(this.maxHeight);
        requestLayout();
    }

    /**
     * Stops the animation on the current frame.
     */
    public void stop() {
        // Only clears the flag: onDraw then stops advancing the movie time and stops scheduling
        // redraws, so the last frame stays.
        playing = false;
    }

    private static Movie decodeMovie(File file) {
        InputStream in = null;
        try {
            // Movie.decodeStream needs mark/reset support.
            in = new BufferedInputStream(new FileInputStream(file), 16 * 1024);
            // Marking with the largest limit keeps the whole stream rewindable, so the decoder can
            // reset however far it has read.
            in.mark(Integer.MAX_VALUE);
            // A stream that is not a GIF yields null here, and loadFile then tries it as a bitmap.
            return Movie.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decodes a bitmap, sampled down when it is much larger than the cap set by setMaxSize.
     */
    private Bitmap decodeBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; a size of 0 or less means the file is not a
        // decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while the image would still be at least the cap on both sides at the
        // next step, so the result never drops below the cap. Example: 4000x3000 with a 1000x1000
        // cap gives sample 2 (2000x1500), then 4 (1000x750), then stops because 3000/8 is under
        // 1000. With no cap the loop never runs.
        while (options.outWidth / (sample * 2) >= maxWidth
                && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int movieWidth = movie.width();
        int movieHeight = movie.height();
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();

        // The scale only ever shrinks: the tighter of the two ratios wins, e.g. a 400x200 movie
        // under a 200x200 cap gets 0.5 and asks for 200x100 plus padding.
        float scale = 1f;
        if (movieWidth > maxWidth) {
            scale = Math.min(scale, maxWidth / (float) movieWidth);
        }
        if (movieHeight > maxHeight) {
            scale = Math.min(scale, maxHeight / (float) movieHeight);
        }
        int desiredWidth = Math.round(movieWidth * scale) + padH;
        int desiredHeight = Math.round(movieHeight * scale) + padV;
        // resolveSize lets an exact or at-most parent size override the desired size.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The first draw after loading or after detaching fixes the start time, so elapsed time
        // counts from when the movie is first shown.
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        if (playing) {
            // Elapsed time wraps at the duration so the movie loops, e.g. 2500 ms into a 1000 ms
            // movie shows time 500; while stopped the time is not updated and the frame holds.
            movie.setTime((int) ((now - movieStart) % duration));
        }

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        float scaleX = availableWidth / (float) movie.width();
        float scaleY = availableHeight / (float) movie.height();
        ScaleType scaleType = getScaleType();
        float scale;
        // 0 is used as a marker for FIT_XY, which stretches each axis on its own instead of using
        // one uniform scale.
        if (scaleType == ScaleType.FIT_XY) {
            scale = 0;
        } else if (scaleType == ScaleType.CENTER_CROP) {
            // CENTER_CROP fills the area and lets the clip cut the overflow; every other scale
            // type fits the whole frame inside.
            scale = Math.max(scaleX, scaleY);
        } else {
            scale = Math.min(scaleX, scaleY);
        }

        int save = canvas.save();
        // The clip keeps a cropped or centred frame out of the padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (scale == 0) {
            canvas.scale(scaleX, scaleY);
            movie.draw(canvas, 0, 0);
        } else {
            // Centring offsets, e.g. a 100x50 frame at scale 2 in a 300x300 area is drawn from
            // (50, 100).
            float left = (availableWidth - movie.width() * scale) / 2f;
            float top = (availableHeight - movie.height() * scale) / 2f;
            canvas.translate(left, top);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
        }
        canvas.restoreToCount(save);

        // Redraws are requested again only while playing and visible, so a stopped or hidden view
        // stops the loop.
        if (playing && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the start makes the movie restart from its first frame when the view is
        // attached and drawn again.
        movieStart = 0;
    }
}
