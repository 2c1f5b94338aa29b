// Stand-in for the GuideView library's overlay (com.blog.www.guideview), not on Maven Central.
// Dims the whole window, leaves the target rectangle clear unless the target is overlaid, and
// lays the component views out around the target.
package com.blog.www.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

class MaskView extends ViewGroup {
    private final RectF targetRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean overlayTarget;

    MaskView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAlpha(0xb2);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    void setTargetRect(Rect rect) {
        targetRect.set(rect);
        requestLayout();
        invalidate();
    }

    RectF getTargetRect() {
        return targetRect;
    }

    void setFullingAlpha(int alpha) {
        maskPaint.setAlpha(alpha);
        invalidate();
    }

    void setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                measureChild(child, MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || !(child.getLayoutParams() instanceof LayoutParams)) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            float left;
            float top;
            switch (lp.targetAnchor) {
                case LayoutParams.ANCHOR_LEFT:
                    left = targetRect.left - cw;
                    top = alongVertical(lp.targetParentPosition, ch);
                    break;
                case LayoutParams.ANCHOR_TOP:
                    top = targetRect.top - ch;
                    left = alongHorizontal(lp.targetParentPosition, cw);
                    break;
                case LayoutParams.ANCHOR_RIGHT:
                    left = targetRect.right;
                    top = alongVertical(lp.targetParentPosition, ch);
                    break;
                case LayoutParams.ANCHOR_BOTTOM:
                    top = targetRect.bottom;
                    left = alongHorizontal(lp.targetParentPosition, cw);
                    break;
                case LayoutParams.ANCHOR_OVER:
                default:
                    left = targetRect.centerX() - cw / 2f;
                    top = targetRect.centerY() - ch / 2f;
                    break;
            }
            int x = Math.round(left) + lp.offsetX;
            int y = Math.round(top) + lp.offsetY;
            child.layout(x, y, x + cw, y + ch);
        }
    }

    private float alongVertical(int fit, int childHeight) {
        switch (fit) {
            case LayoutParams.PARENT_START:
                return targetRect.top;
            case LayoutParams.PARENT_END:
                return targetRect.bottom - childHeight;
            default:
                return targetRect.centerY() - childHeight / 2f;
        }
    }

    private float alongHorizontal(int fit, int childWidth) {
        switch (fit) {
            case LayoutParams.PARENT_START:
                return targetRect.left;
            case LayoutParams.PARENT_END:
                return targetRect.right - childWidth;
            default:
                return targetRect.centerX() - childWidth / 2f;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (!overlayTarget) {
            canvas.drawRect(targetRect, clearPaint);
        }
        super.dispatchDraw(canvas);
    }

    static class LayoutParams extends ViewGroup.LayoutParams {
        static final int ANCHOR_LEFT = 1;
        static final int ANCHOR_TOP = 2;
        static final int ANCHOR_RIGHT = 3;
        static final int ANCHOR_BOTTOM = 4;
        static final int ANCHOR_OVER = 5;

        static final int PARENT_START = 16;
        static final int PARENT_CENTER = 32;
        static final int PARENT_END = 48;

        int targetAnchor = ANCHOR_BOTTOM;
        int targetParentPosition = PARENT_CENTER;
        int offsetX;
        int offsetY;

        LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
