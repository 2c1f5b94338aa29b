/*
 * A LinearLayout that clips its drawing to a circle centred in its bounds. setType picks a 17dp
 * radius for video and 26dp for any other type, and onDraw rebuilds the circle path on every draw.
 */
package com.veltetor.news.readrewardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CirCleView extends LinearLayout {

    private Path path = new Path();
    private float radius = 0 ;

    public CirCleView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; this enables it so the clip is applied.
        setWillNotDraw(false);
    }

    public CirCleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of 0 means setType was never called, so it falls back to 26dp.
        if (radius == 0){
            radius = getResources().getDimension(R.dimen.dimen_26dp);
        }
        path.reset();
        // Integer halves of width and height give the centre. The clip stays on the canvas, so
        // children drawn afterwards are cut to the circle.
        path.addCircle((getRight() - getLeft()) / 2, (getBottom() - getTop()) / 2,
                radius, Path.Direction.CW);
        canvas.clipPath(path);
    }

    public void setType(int type) {
        if (type == ReadBonusManager.TYPE_VIDEO){
            radius = getResources().getDimension(R.dimen.dimen_17dp);
        } else {
            radius = getResources().getDimension(R.dimen.dimen_26dp);
        }
        invalidate();
    }
}
