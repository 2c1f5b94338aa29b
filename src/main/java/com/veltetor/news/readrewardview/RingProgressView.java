/*
 * Draws a circular countdown: a full background circle with a progress arc over it, starting at
 * the top and sweeping clockwise in proportion to currentProgress / maxProgress. setType chooses
 * the radius and stroke width, setCurrentProgress clamps and redraws, and onDraw centres the ring
 * using the size cached in onMeasure.
 */
package com.veltetor.news.readrewardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veltetor.R;

/**
 * 自定义阅读倒计时圆环
 */

public class RingProgressView extends View {
    //两种样式
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_VIDEO = 2;

    //画笔
    private Paint paint;
    private Paint secondaryPaint;
    private Context context;

    private int imageIcon;

    //默认白色
    private int progressBgColor = 0xFFFFFF;
    private int progressColor = 0xFFFFFF;

    private int viewWidth;
    private int viewHeight;

    //默认的宽度
    private float strokeWidth = 0;
    /**
     * Radius of the stroke's centre line; it stays 0 until setType sets it.
     */
    private float ringRadius;

    // 进度
    private long currentProgress = 60;
    // 总进度
    private long maxProgress = 1500;

    // 默认是视频样式
    private int ringStyle = TYPE_VIDEO;

    private int iconOffsetX;
    private int iconOffsetSet;
    private double progressRatio;

    public RingProgressView(Context context) {
        this(context, null);
    }

    /**
     * On API 23 and later this uses the overload that takes a theme and passes none; older
     * versions use the single-argument call.
     */
    private int getColorCompat(final int colorRes) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? getResources().getColor(colorRes, null) :
                getResources().getColor(colorRes);
    }


    public long getCurrentProgress() {
        return currentProgress;
    }

    public long getMaxProgress() {
        return maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer halves of the measured size, so an odd size puts the centre half a pixel left or
        // up.
        float mX = viewWidth / 2;//获取圆心的x坐标
        float mY = viewHeight / 2;//获取圆心的y坐标

        // 画背景圆环
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔宽度
        if (strokeWidth == 0) {
            // This 4 dp fallback applies only while strokeWidth is still 0, before setType has
            // been called.
            paint.setStrokeWidth(getResources().getDimension(R.dimen.dimen_4dp));
        } else {
            paint.setStrokeWidth(strokeWidth);
        }
        paint.setColor(getColorCompat(R.color.star_reward_progress_bg));//设置圆的颜色
        paint.setStrokeCap(Paint.Cap.ROUND);//设置圆环端点的形状

        canvas.drawCircle(mX, mY, ringRadius, paint);//绘制圆 mX,mY:中心坐标 ringRadius：半径 paint：画笔

        // Bounds of the arc, truncated to whole pixels, matching the circle drawn above.
        RectF oval = new RectF(
                (int) (mX - ringRadius),
                (int) (mY - ringRadius),
                (int) (mX + ringRadius),
                (int) (mY + ringRadius));


        paint.setColor(getColorCompat(R.color.star_reward_progress_color));//设置圆的颜色
        // 画当前进度圆弧
        int progress = (int) (currentProgress * 360 / maxProgress);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise, reusing the same paint and
        // round cap with the progress colour.
        canvas.drawArc(oval,
                -90,
                progress,
                false,
                paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setCurrentProgress(long currentProgress) {
        // Clamped to 0..maxProgress using the max at call time; for example, 2000 with a max of
        // 1500 stores 1500.
        if (currentProgress < 0) {
            currentProgress = 0;
        }
        this.currentProgress = currentProgress >= maxProgress ? maxProgress : currentProgress;

        invalidate();
    }

    public void setImageIcon(int imageIcon) {
        this.imageIcon = imageIcon;
    }

    public void setMaxProgress(long maxProgress) {
        // Stored without redrawing; the next draw uses it.
        this.maxProgress = maxProgress;
    }

    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setRingProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * 2 gives the smaller video ring (19 dp radius, 3 dp stroke); any other value gives 28 dp and
     * 4 dp.
     */
    public void setType(int type) {
        if (type == TYPE_VIDEO) {
            ringRadius = getResources().getDimension(R.dimen.dimen_19dp); // 根据屏幕自适应调整显示大小
            strokeWidth = getResources().getDimension(R.dimen.dimen_3dp); // 根据屏幕自适应调整宽度大小
        } else {
            ringRadius = getResources().getDimension(R.dimen.dimen_28dp);
            strokeWidth = getResources().getDimension(R.dimen.dimen_4dp);
        }
        invalidate();
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        paint = new Paint();
        secondaryPaint = new Paint();
        paint.setAntiAlias(true);  //设置是否抗锯齿

    }

    public void setIconOffset(int offset, int imageIcon) {
        this.iconOffsetX = offset;
        this.imageIcon = imageIcon;
        this.iconOffsetSet = 1;
        invalidate();
    }
}
