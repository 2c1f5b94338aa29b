/*
 * Fills a triangle behind a TextView's own content. onDraw traces a path from the top-left corner
 * along the top edge and down the right edge, fills it, and then lets TextView draw the text on
 * top. setBackGroundColor is the only way to change the colour, and the starting colour 0 draws
 * nothing.
 */
package com.zensanor.permissionlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Corner label of a permission item: a right triangle filling the top-right half of the view in
 * the label colour, drawn under the view's text. The item places its status icon over it.
 */
public class LabelTextView extends TextView {

    /**
     * Anti-aliasing smooths the diagonal edge of the triangle.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so that onDraw does not allocate. It is reset before each use, so old
     * segments never carry over.
     */
    private final Path mPath = new Path();

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0);
    }

    /**
     * Sets the colour of the triangle and redraws. A fully transparent colour draws nothing.
     */
    public void setBackGroundColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Skips the fill before layout, while either size is zero, and while the colour is exactly
        // 0. Until a colour is set, the view draws like a plain TextView.
        if (w > 0 && h > 0 && mPaint.getColor() != 0) {
            mPath.reset();
            mPath.moveTo(0, 0);
            mPath.lineTo(w, 0);
            mPath.lineTo(w, h);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
        // Runs after the fill so the text paints over the triangle instead of being covered by it.
        super.onDraw(canvas);
    }
}
