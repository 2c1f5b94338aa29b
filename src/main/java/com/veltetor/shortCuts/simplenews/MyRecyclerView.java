/*
 * RecyclerView that measures its height with an AT_MOST spec so large it never limits, making the
 * list as tall as all its items so that an outer scrolling parent does the scrolling.
 */
package com.veltetor.shortCuts.simplenews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The news list of SimpleNewsLayout. It sits inside a scrolling page, so it takes its full
 * height and leaves scrolling to the page.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Shifted right by 2 because a MeasureSpec keeps its mode in the top two bits, and the
        // size must fit in the other 30; the incoming height spec is ignored.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
