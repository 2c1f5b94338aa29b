/*
 * Enlarges the touch target of a small view by installing a TouchDelegate on its parent once
 * layout has run, and shares one full-size layout parameter object for adding children.
 */
package com.veltetor.base.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

/**
 * 扩大小控件的点击区域，以及添加全屏子 View 时共用的布局参数。
 */
public class TouchDelegateHelper {

    /**
     * 宽高都为 MATCH_PARENT 的布局参数
     */
    public static final ViewGroup.LayoutParams LAYOUT_PARAMS =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * 把 view 的点击区域向四周各扩大指定像素。扩大后的区域交给父 View 的 TouchDelegate 处理，
     * 因此在 view 完成布局后才生效，且一个父 View 只保留最后一次设置的扩大区域。
     */
    public static void expandTouchArea(final View view, final int top, final int bottom,
                                       final int left, final int right) {
        if (view == null) {
            return;
        }
        // Posting defers the work until the view has been laid out; before that its hit rect would
        // be empty and the enlarged area would start at the wrong place.
        view.post(new Runnable() {
            @Override
            public void run() {
                // A view that is detached or is the root has no parent View to hold the delegate,
                // so nothing is set.
                if (!(view.getParent() instanceof View)) {
                    return;
                }
                View parent = (View) view.getParent();
                Rect bounds = new Rect();
                // The hit rect is in the parent's coordinates, which TouchDelegate expects; e.g.
                // (10,10,30,30) grown by 20 on every side gives (-10,-10,50,50).
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
