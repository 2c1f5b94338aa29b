/*
 * A SlidingPaneLayout whose sliding can be switched off with setCanSliding. While disabled, both
 * touch handlers return false without reaching the parent class, so drags neither open nor close
 * the pane. onMeasure also reduces the height it passes on by the bottom margin of the second
 * child.
 */
package com.veltetor.widget;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomSlidingPaneLayout extends SlidingPaneLayout {
    private boolean canSliding = true;


    public CustomSlidingPaneLayout(Context context) {
        super(context);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean getCanSliding() {
        return canSliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && operator short-circuits, so the parent's gesture tracking never sees events while
        // sliding is off.
        return getCanSliding() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return getCanSliding() && super.onTouchEvent(ev);
    }

    public void setCanSliding(boolean canSliding) {
        this.canSliding = canSliding;
    }

    /**
     * 按第二个子控件的下边距减小可用高度
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        View main = getChildAt(1);// 获取子控件

        if (main != null) {
            LayoutParams mainParams = (LayoutParams) main.getLayoutParams();
            if (mainParams != null) {
                int bottomMargin = mainParams.bottomMargin;
                if (bottomMargin > 0 && size > 0) {
                    // The mode is kept and only the size shrinks. For example, size 1000 with
                    // bottomMargin 120 gives 880. A zero margin or zero size leaves the spec
                    // unchanged.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(size - bottomMargin, mode);// 重新根据下边距计算、绘制
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
