/*
 * A TextView that, after its normal drawing, paints a filled dot near the top-right corner while
 * redTipType is 1. setRedTip switches the dot and redraws.
 */
package com.syrilin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syrilin.R;

public class RedTipTextView extends TextView {
	// 右上角是否有红点提示
	private int redTipType = 2;// 1:有红点 其他：不显示
	private float tipRadius = 5;

	public RedTipTextView(Context context) {
		super(context);
	}

	public RedTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RedTipTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (redTipType == 1) {// 红点
			int width = getWidth();
			int padding = getPaddingRight();
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.tip_dot_color));
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);

			// The center sits in the middle of the right padding and half the padding down, e.g.
			// width 200 and padding 20 give (190, 10); integer division drops an odd half.
			canvas.drawCircle(width - padding / 2, padding / 2, tipRadius, paint);
		}
	}

	public void setRedTip(int type) {
		redTipType = type;
		invalidate();
	}

	/**
	 * There is no invalidate here, so the new radius appears on the next redraw.
	 */
	public void setTipRadius(float radius) {
		tipRadius = radius;
	}

}
