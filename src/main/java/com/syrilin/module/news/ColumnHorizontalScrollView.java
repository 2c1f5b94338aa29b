/*
 * Horizontal scroll container for the channel tab row that shows or hides a left and a right edge
 * shade depending on how far its content is scrolled. setup must run before the first scroll,
 * because both shade routines read the stored activity and views. On every scroll change it first
 * runs updateShades, then decides again from the new offset. If the content fits within the screen
 * width, both shades are hidden. At offset zero only the right shade shows, at the far end only
 * the left one, and both show anywhere in between.
 */
package com.syrilin.module.news;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 自定义的HorizontalScrollView, 用来显示频道标签
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    private Activity activity;
    /**
     * Width the content is compared against; stays zero until setup supplies it.
     */
    private int screenWidth = 0;
    private ImageView leftShade;
    private ImageView rightShade;
    private View contentView;
    private View firstView;
    private View lastView;

    public ColumnHorizontalScrollView(Context paramContext) {
        super(paramContext);
    }

    public ColumnHorizontalScrollView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public ColumnHorizontalScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Measures this view, then hides both shades if the screen width is at least the measured
     * width. Otherwise it hides the left shade when the view's own left edge is zero, or else the
     * right shade when the right edge equals measured width minus screen width. It does nothing
     * while the activity is finishing or before a content view is set.
     */
    public void updateShades() {
        if (activity.isFinishing()) return;
        if (contentView == null)
            return;

        // Both measure specs are 0, which is UNSPECIFIED with size 0, so the measured width is the
        // view's natural width rather than one limited by its parent.
        ColumnHorizontalScrollView.this.measure(0, 0);
        if (screenWidth >= ColumnHorizontalScrollView.this.getMeasuredWidth()) {
            leftShade.setVisibility(View.GONE);
            rightShade.setVisibility(View.GONE);
        }

        if (ColumnHorizontalScrollView.this.getLeft() == 0) {
            leftShade.setVisibility(View.GONE);
        } else if (ColumnHorizontalScrollView.this.getRight() == ColumnHorizontalScrollView.this.getMeasuredWidth() - screenWidth) {
            rightShade.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps every reference the shade logic needs; firstView and lastView are used only in the
     * far-end arithmetic of onScrollChanged.
     */
    public void setup(Activity activity, int screenWidth, View contentView, ImageView leftShade, ImageView rightShade,View firstView,View lastView) {
        this.activity=activity;
        this.screenWidth = screenWidth;
        this.contentView = contentView;
        this.leftShade = leftShade;
        this.rightShade = rightShade;
        this.firstView = firstView;
        this.lastView = lastView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
        
        if (activity.isFinishing()) return;
        if (contentView == null || leftShade==null ||rightShade==null||firstView==null||lastView==null)
            return;
        // Content no wider than the screen cannot scroll, so neither edge needs a shade.
        if (contentView.getWidth() <= screenWidth) {
            leftShade.setVisibility(View.GONE);
            rightShade.setVisibility(View.GONE);
            return;
        }
        if (l == 0) {
            leftShade.setVisibility(View.GONE);
            rightShade.setVisibility(View.VISIBLE);
        }else if (contentView.getWidth() - l + firstView.getWidth() + lastView.getLeft() == screenWidth) {
            leftShade.setVisibility(View.VISIBLE);
            rightShade.setVisibility(View.GONE);
        } else {
            leftShade.setVisibility(View.VISIBLE);
            rightShade.setVisibility(View.VISIBLE);
        }
    }
}
