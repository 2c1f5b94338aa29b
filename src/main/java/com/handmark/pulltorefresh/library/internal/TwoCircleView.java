/*
 * Draws a pull-to-refresh indicator: a circle at the top edge that shrinks, a tail joining it to a
 * drop shape at the bottom that grows, and an icon drawn over that drop. onPull maps the pull
 * fraction onto the sizes, alpha and flags that onDraw reads. startRotation spins the refresh icon
 * from a java.util.Timer. onSuccess and onFail fade that icon out and fade the result icon in,
 * using further timers. Timer tasks change shared fields on background threads and request redraws
 * with postInvalidate. reset returns the view to idle, and it must run before another result fade
 * because the fade counters are only restored there.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.veltetor.R;
import com.veltetor.base.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Animation
 * 阶段：取消刷新、刷新成功、刷新失败、释放箭头、持续刷新、下拉刷新
 */
public class TwoCircleView extends ImageView {

    private static final String TAG = "TwoCircleView";

    /**
     * Scaling a half-width by this factor gives the control-point distance at which four cubic
     * segments approximate a circle; for example, a half-width of 20 gives about 11.05.
     */
    private static final float BEZIER_KAPPA = 0.5522848F;
    /**
     * 下拉比例超过该值时{@link #withoutTail}为true
     */
    private static final float HALF_THRESHOLD = 0.5F;
    /**
     * 释放箭头的阈值，应该大于{@link #HALF_THRESHOLD}
     */
    private static final float ARISE_THRESHOLD = 0.7F;
    /**
     * 箭头起始旋转角
     */
    private static final int START_ANGLE = -15;
    /**
     * 刷新框在没有Tail时的最大顶部高度
     */
    private static final int MAX_TOP_OFFSET = 25;

    /**
     * 圆的最大半径，正方体最大宽度的一半，px
     */
    private int maxRadius = 15;
    /**
     * 圆的半径
     */
    private float radius = maxRadius;
    /**
     * 曲线的锚点
     */
    private float[] anchorPoints = new float[8];
    /**
     * 曲线的控制点
     */
    private float[] controlPoints = new float[16];
    /**
     * 0.5522848 是一个常量，这是一个圆近似方形曲线计算的时候的系数。
     * (From the formula: Distance = 4 * ((root2-1) * radius) / 3.)注意此处和body的原控制点的差值
     */
    private float controlOffset;
    /**
     * 原始控制点和两个锚点控制偏移之差
     */
    private float differenceOffset;
    /**
     * 底部圆的半宽
     */
    private float scaledHalfWidth = 30f;
    /**
     * 尾巴曲线控制点相对中点的水平偏移
     */
    private int curveOffset;

    /**
     * 圆心
     */
    private PointF circleCenter;
    /**
     * 呼吸点（中点）
     */
    private PointF midPoint;
    /**
     * 底部下落的圆心
     */
    private PointF bottomPoint;

    /**
     * 构造矩形的宽度
     */
    private int rainWidth;
    /**
     * 构造矩形的高度
     */
    private int rainHeight;
    /**
     * 刷新的顶部偏移
     */
    private int topOffset = MAX_TOP_OFFSET;

    /**
     * --无状态标志
     */
    private boolean idle;
    /**
     * 是否没有尾巴
     */
    private boolean withoutTail;
    /**
     * 下拉比例是否超过释放阈值
     */
    private boolean arised;

    /**
     * 刷新结果，0表示刷新中，{@link #onSuccess()}/{@link #onFail()}完成后为1/2，{@link #reset()}重置后为0
     */
    private int resultType = 0;
    /**
     * 角度
     */
    private int rotationAngle;
    /**
     * path
     */
    private Path path;
    /**
     * 画笔
     */
    private Paint fillPaint;
    /**
     * 抗锯齿和位图过滤
     */
    private PaintFlagsDrawFilter drawFilter;
    /**
     * 线程旋转定时器
     */
    private Timer timer;
    /**
     * 缓存
     */
    private Map<Integer, WeakReference<Bitmap>> bitmapCache = new HashMap<>();
    /**
     * 与fillPaint同色的填充画笔
     */
    private Paint loadingPaint;
    /**
     * 渐出画笔
     */
    private Paint fadeOutPaint;
    /**
     * 渐入画笔
     */
    private Paint fadeInPaint;

    /**
     * 图标旋转的角度
     */
    private int iconRotation = START_ANGLE;

    /**
     * Fade counters stepped by 45 on each timer tick by startFadeAnimation and restored only by
     * reset; the paints receive these values cast to int.
     */
    float fadeInAlpha = 0;
    float fadeOutAlpha = 255;

    /**
     * All three constructors call initPaints, so the dimensions, paints and point objects exist
     * before any pull or draw.
     */
    public TwoCircleView(Context context) {
        super(context);
        initPaints();
    }

    public TwoCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TwoCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * A cancelled java.util.Timer accepts no new tasks, so the field is set to null and
     * startRotation then creates a fresh Timer.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called at the start of every onPull, so any pull leaves idle mode and drops a shown result
     * back to the refreshing icon; onPull recomputes the geometry flags itself.
     */
    private void resetState() {
        idle = false;
        resultType = 0;
        rotationAngle = 0;
    }

    private void initPaints() {
        rainWidth = getResources().getDimensionPixelOffset(R.dimen.refresh_rain_width);
        rainHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_rain_height);
        // The radius field was already initialised from the earlier value 15, so radius stays 15
        // until the first onPull recomputes it from this half width.
        maxRadius = rainWidth / 2;

        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.news_loading_color));
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStyle(Paint.Style.FILL);

        fadeInPaint = new Paint();
        fadeInPaint.setFilterBitmap(true);
        fadeInPaint.setAntiAlias(true);
        // Starts fully transparent so the result icon stays invisible until the fade-in task
        // raises its alpha.
        fadeInPaint.setAlpha(0);
        fadeInPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        fadeOutPaint = new Paint();
        fadeOutPaint.setFilterBitmap(true);
        fadeOutPaint.setAntiAlias(true);
        fadeOutPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        loadingPaint = new Paint();
        loadingPaint.setColor(getResources().getColor(R.color.news_loading_color));
        loadingPaint.setAntiAlias(true);
        loadingPaint.setFilterBitmap(true);
        loadingPaint.setStyle(Paint.Style.FILL);

        // While set on the canvas, this adds anti-aliasing and bitmap filtering to every paint,
        // which smooths the rotated icons.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        path = new Path();
        circleCenter = new PointF();
        midPoint = new PointF();
        bottomPoint = new PointF();
    }

    /**
     * Builds the drop in a local frame centred on bottomPoint: anchors at top (0, s+topOffset),
     * right (s,0), bottom (0,-s) and left (-s,0), each with two tangent control points. A positive
     * topOffset stretches the top anchor into a point toward the tail. With s = 20 and topOffset 0
     * the anchors lie on a circle of radius 20, and each control point sits 11.05 along the
     * tangent.
     */
    private void computeControlPoints() {
        anchorPoints[0] = 0;
        anchorPoints[1] = scaledHalfWidth + topOffset;
        anchorPoints[2] = scaledHalfWidth;
        anchorPoints[3] = 0;
        anchorPoints[4] = 0;
        anchorPoints[5] = -scaledHalfWidth;
        anchorPoints[6] = -scaledHalfWidth;
        anchorPoints[7] = 0;

        // 计算模拟近似圆形（贝塞尔曲线计算的正方形）的偏移量
        // 注意： 此处和body原控制点的差值
        controlOffset = scaledHalfWidth * BEZIER_KAPPA;

        // 得到的实际控制点位置的更改,这将ScaledHalfWidth影响
        controlPoints[0] = anchorPoints[0] + controlOffset;
        // The vertical control coordinates beside the top anchor are pulled down by
        // differenceOffset, which flattens the tip; this is mirrored at index 15.
        controlPoints[1] = anchorPoints[1] - differenceOffset;

        controlPoints[2] = anchorPoints[2];
        controlPoints[3] = anchorPoints[3] + controlOffset;

        controlPoints[4] = anchorPoints[2];
        controlPoints[5] = anchorPoints[3] - controlOffset;

        controlPoints[6] = anchorPoints[4] + controlOffset;
        controlPoints[7] = anchorPoints[5];

        controlPoints[8] = anchorPoints[4] - controlOffset;
        controlPoints[9] = anchorPoints[5];

        controlPoints[10] = anchorPoints[6];
        controlPoints[11] = anchorPoints[7] - controlOffset;

        controlPoints[12] = anchorPoints[6];
        controlPoints[13] = anchorPoints[7] + controlOffset;

        controlPoints[14] = anchorPoints[0] - controlOffset;
        controlPoints[15] = anchorPoints[1] - differenceOffset;
    }

    /**
     * Without a tail, the offset scales the last computed controlOffset by (1 - scale) / 0.5;
     * otherwise it uses the full kappa distance for the current half width.
     */
    private void setDifferenceOffset(float scaleOfLayout) {
        if (withoutTail) {
            differenceOffset = (int) (controlOffset * (1 - scaleOfLayout) / HALF_THRESHOLD);
        } else {
            differenceOffset = scaledHalfWidth * BEZIER_KAPPA;
            LogUtil.i(TAG, "setDifferenceOffset...:" + differenceOffset);
        }
    }

    private void setRefreshArise(float scaleOfLayout) {
        // 0.7 is above the 0.5 tail threshold, so any scale that sets arised has also set
        // withoutTail in onPull.
        arised = scaleOfLayout > ARISE_THRESHOLD;
    }

    private void setRefreshBitmapAlpha(float scaleOfLayout) {
        // Maps scale 0.5..1 onto alpha 0..255; for example, scale 0.7 gives 255 - (int)(0.3 * 510)
        // = 102, and scale 1 gives 255.
        fadeOutPaint.setAlpha(255 - (int) ((1 - scaleOfLayout) * 255 / HALF_THRESHOLD));
    }

    /**
     * After the tail detaches, the tip shrinks linearly from 25 at scale 0.5 to 0 at scale 1;
     * scale 0.75 gives (int)12.5 = 12. Reads withoutTail, so setWithoutTail must run first.
     */
    private void setTopOffset(float scaleOfLayout) {
        if (withoutTail) {
            topOffset = (int) ((1 - scaleOfLayout) * MAX_TOP_OFFSET / HALF_THRESHOLD);
        } else {
            topOffset = MAX_TOP_OFFSET;
        }
    }

    private void setWithoutTail(float scaleOfLayout) {
        withoutTail = scaleOfLayout > HALF_THRESHOLD;
    }

    public void updateMidPoint() {
        float x = circleCenter.x;
        // Halfway between the top circle's centre and the drop's centre, used as the tail's
        // quadratic control height.
        float y = circleCenter.y + (bottomPoint.y - circleCenter.y) / 2;

        midPoint.set(x, y);
    }

    public void updateCircleCenter() {
        // rainWidth / 2 is integer division, so an odd width puts the centre half a pixel left of
        // true middle.
        float x = rainWidth / 2;
        // The centre sits one radius above the view's top edge, so the circle's lowest point is at
        // y = 0.
        float y = -radius;

        circleCenter.set(x, y);
    }

    public void updateBottomPoint() {
        float x = circleCenter.x;
        // Subtracting the half width puts the drop's lowest point exactly at rainHeight.
        float y = (rainHeight) - scaledHalfWidth;
        bottomPoint.set(x, y);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the rotation task so it does not keep posting redraws after the view leaves the
        // window.
        cancelTimer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        canvas.translate(0, 0);
        // 绘制顶部圆形
        updateCircleCenter();
        canvas.drawCircle(circleCenter.x, circleCenter.y, radius, fillPaint);

        // 计算底部圆心并绘制尾巴
        updateBottomPoint();
        // The tail is drawn only while the pull is at or below half and the view is not idle.
        if (!withoutTail && !idle) {
            updateMidPoint();
            path.moveTo(circleCenter.x - radius, circleCenter.y);
            // Traces the left edge of the top circle down to the drop's left side, across its
            // width, and back up to the circle's right edge; the control points bow the sides by
            // curveOffset.
            path.quadTo(midPoint.x - curveOffset, midPoint.y, bottomPoint.x - scaledHalfWidth, bottomPoint.y);
            path.lineTo(bottomPoint.x + scaledHalfWidth, bottomPoint.y);
            path.quadTo(midPoint.x + curveOffset, midPoint.y, circleCenter.x + radius, circleCenter.y);
            path.close();
            canvas.drawPath(path, fillPaint);
        }

        canvas.save();
        // The flip makes local positive y point up on screen, so the stretched top anchor points
        // toward the tail and the circle.
        canvas.translate(bottomPoint.x, bottomPoint.y);
        canvas.scale(1F, -1F);// 垂直翻转
        computeControlPoints();
        path.reset();
        path.moveTo(anchorPoints[0], anchorPoints[1]);
        // 绘制圆形对象
        path.cubicTo(controlPoints[0], controlPoints[1], controlPoints[2], controlPoints[3], anchorPoints[2], anchorPoints[3]);
        path.cubicTo(controlPoints[4], controlPoints[5], controlPoints[6], controlPoints[7], anchorPoints[4], anchorPoints[5]);
        path.cubicTo(controlPoints[8], controlPoints[9], controlPoints[10], controlPoints[11], anchorPoints[6], anchorPoints[7]);
        path.cubicTo(controlPoints[12], controlPoints[13], controlPoints[14], controlPoints[15], anchorPoints[0], anchorPoints[1]);
        canvas.drawPath(path, fillPaint);
        canvas.restore();

        // The icon appears only past the release threshold; below it, only the shapes are drawn.
        if (!withoutTail || !arised) {
            return;
        }
        Bitmap refreshBitmap = loadIcon(resultType);
        if (refreshBitmap != null && !refreshBitmap.isRecycled()) {  // 绘制刷新结果

            // Result icons are centred on the drop and turned by iconRotation, which the fade-in
            // task brings from -15 to 0 while fadeInPaint becomes opaque.
            if (resultType == 1) {
                int bmpW = refreshBitmap.getWidth();
                int bmpH = refreshBitmap.getHeight();
                float left = bottomPoint.x - bmpW / 2;
                float top = bottomPoint.y - bmpH / 2;
                canvas.setDrawFilter(drawFilter);
                canvas.rotate(iconRotation, bottomPoint.x, bottomPoint.y);
                canvas.drawBitmap(refreshBitmap, left, top, fadeInPaint);
            } else if (resultType == 2) {
                int bmpW = refreshBitmap.getWidth();
                int bmpH = refreshBitmap.getHeight();
                float left = bottomPoint.x - bmpW / 2;
                float top = bottomPoint.y - bmpH / 2;
                canvas.setDrawFilter(drawFilter);
                canvas.rotate(iconRotation, bottomPoint.x, bottomPoint.y);
                canvas.drawBitmap(refreshBitmap, left, top, fadeInPaint);
            } else {
                // During refresh the refresh icon spins by rotationAngle and uses fadeOutPaint,
                // whose alpha tracks the pull and later the fade-out; idle hides it.
                if (!idle) {
                    int bmpW = refreshBitmap.getWidth();
                    int bmpH = refreshBitmap.getHeight();
                    float left = bottomPoint.x - bmpW / 2;
                    float top = bottomPoint.y - bmpH / 2;
                    canvas.setDrawFilter(drawFilter);
                    canvas.rotate(rotationAngle, bottomPoint.x, bottomPoint.y);
                    canvas.drawBitmap(refreshBitmap, left, top, fadeOutPaint);
                }
            }
        }
    }

    /**
     * 不管刷新成功或失败，都重置状态
     */
    public void reset() {
        LogUtil.d(TAG, "reset......");
        resultType = 0;
        withoutTail = false;
        // Idle hides both the tail and the refreshing icon until the next onPull clears it.
        idle = true;
        arised = false;
        rotationAngle = 0;
        fadeInAlpha = 0;
        fadeOutAlpha = 255;
        iconRotation = START_ANGLE;
        cancelTimer();
    }

    /**
     * 获取进入可以刷新界面的progress
     *
     * @param progress 下拉比例，大于1时按1处理
     */
    public void onPull(float progress) {
        resetState();

        // Values above 1 are clamped; values below 0 are not.
        if (progress > 1f) {
            progress = 1f;
        }

        LogUtil.d(TAG, "onPullImpl scaleOfLayout:" + progress);
        scaledHalfWidth = (rainWidth / 2) * progress;
        setRefreshArise(progress);
        // Must come before setTopOffset, which reads withoutTail.
        setWithoutTail(progress);
        setRefreshBitmapAlpha(progress);
        setTopOffset(progress);

        // Shrinks the top circle as the drop grows: with maxRadius 20, scale 0 gives 10, scale 0.5
        // gives 5 and scale 1 gives 0.
        radius = (maxRadius * (1 - progress)) / 2;

        invalidate();
    }

    /**
     * 刷新成功
     */
    public void onSuccess() {
        Log.w(TAG, "onSuccess......");
        startFadeAnimation(1);
        // Stops the spin; the fade animation runs on its own timers, which this call does not
        // cancel.
        cancelTimer();
    }

    /**
     * 刷新出错
     */
    public void onFail() {
        Log.w(TAG, "onSuccess......");
        startFadeAnimation(2);
        cancelTimer();
    }

    /**
     * 旋转刷新
     */
    public void startRotation() {
        // Forces the fully pulled state: no tail, arised, refresh icon at full alpha and top
        // offset 0.
        onPull(1f);

        if (timer == null) {
            timer = new Timer();
        }
        rotationAngle = 0;
        // Adds 10 degrees every 20 ms, about 500 degrees per second; rotationAngle is reset to 0
        // first so each start begins upright.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                rotationAngle += 10;
                postInvalidate();
            }
        }, 0, 20);
    }

    /**
     * 加载图标
     *
     * @param resultType 刷新成功是显示成功图标，失败时显示错误
     */
    private Bitmap loadIcon(int resultType) {
        Bitmap icon;
        // Entries are weak, so a collected bitmap is decoded again and stored under the same key.
        if (bitmapCache.containsKey(resultType) && bitmapCache.get(resultType) != null
                && bitmapCache.get(resultType).get() != null) { // 缓存之
            icon = bitmapCache.get(resultType).get();
        } else {
            // Type 1 selects the success icon, 2 the failure icon, and any other value the
            // refreshing icon.
            if (resultType == 1) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.news_complete_ico);
            } else if (resultType == 2) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.news_fail_ico);
            } else {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.news_refresh_ico);
            }
            bitmapCache.put(resultType, new WeakReference<>(icon));
        }
        return icon;
    }

    /**
     * 刷新完成界面动画 渐入渐出动画
     */

    private void startFadeAnimation(final int result) {
        // A local Timer separate from the rotation timer, so cancelTimer and onDetachedFromWindow
        // do not stop it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean flag = true;
                if (fadeOutAlpha > 0) {
                    fadeOutPaint.setAlpha((int) fadeOutAlpha);
                    // From 255 the alpha steps 255, 210, 165, 120, 75, 30; the seventh tick finds
                    // -15 and takes the else branch.
                    fadeOutAlpha -= 45.0;
                    flag = true;
                } else {
                    fadeOutPaint.setAlpha(0);
                    // Cancels only this task; the fade-in starts from this same tick.
                    cancel();//取消当前任务
                    flag = false;
                }
                if (!flag) {
                    // Switching resultType only now makes onDraw keep the refresh icon during the
                    // fade-out and draw the result icon afterwards.
                    resultType = result;
                    LogUtil.i("wb", "完成按钮开始执行渐入动画");
                    //渐入动画
                    Timer fadeInTimer = new Timer();
                    fadeInTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Alpha is applied as 0, 45, ..., 225 over six ticks; the seventh
                            // finds 270 and sets 255.
                            if (fadeInAlpha < 255) {
                                fadeInPaint.setAlpha((int) fadeInAlpha);
                                fadeInAlpha += 45.0;
                            } else {
                                fadeInPaint.setAlpha(255);
                                cancel();//取消当前任务
                            }
                            if (iconRotation < 0) {
                                // Moves the tilt by the growing fraction of the remaining angle,
                                // truncated: -15, -13, -9, -5, -2, -1, then 0 on the sixth tick.
                                iconRotation = iconRotation + (int) (-iconRotation * (fadeInAlpha / 255));
                            } else {
                                iconRotation = 0;
                            }
                            postInvalidate();
                        }
                    }, 0, 20);
                }

                postInvalidate();
            }
        }, 0, 20);
    }


    /**
     * Marks each anchor and control point and links every anchor to its two tangent controls. It
     * leaves fillPaint grey with the last stroke width, and the drop and tail draw with the same
     * paint.
     */
    private void drawDebugGrid(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        fillPaint.setColor(Color.GRAY);
        fillPaint.setStrokeWidth(10);
        for (int index=0; index<8; index+=2) {
            canvas.drawPoint(anchorPoints[index], anchorPoints[index+1], fillPaint);
        }

        for (int index=0; index<16; index+=2) {
            canvas.drawPoint(controlPoints[index], controlPoints[index+1], fillPaint);
        }

        fillPaint.setStrokeWidth(4);
        int c = 2;
        // c advances by 4 per anchor, pairing anchor 1 with controls 2 and 4, anchor 2 with 6 and
        // 8, and anchor 3 with 10 and 12.
        for (int index=2; index<8; index+=2, c+=4) {
            canvas.drawLine(anchorPoints[index], anchorPoints[index+1], controlPoints[c], controlPoints[c+1], fillPaint);
            canvas.drawLine(anchorPoints[index], anchorPoints[index+1], controlPoints[c+2], controlPoints[c+3], fillPaint);
        }
        // The top anchor's controls are the first and last pair, because the path starts and ends
        // at that anchor.
        canvas.drawLine(anchorPoints[0], anchorPoints[1], controlPoints[0], controlPoints[1], fillPaint);
        canvas.drawLine(anchorPoints[0], anchorPoints[1], controlPoints[14], controlPoints[15], fillPaint);
    }
}
