/*
 * Clips an ImageView to rounded corners. draw opens a layer holding a white rounded-rectangle
 * mask, then a second layer with an SRC_IN paint into which the image draws. Restoring both layers
 * keeps image pixels only where the mask is opaque.
 */
package com.syrilin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
	/**
	 * Set to the view size in onLayout, so it is empty before the first layout.
	 */
	private final RectF bounds = new RectF();
	private float cornerRadius = 6;
	private final Paint xferPaint = new Paint();
	private final Paint maskPaint = new Paint();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public RoundCornerImageView(Context context) {
		super(context);
		initPaints();
	}

	private void initPaints() {
		xferPaint.setAntiAlias(true);
		xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		maskPaint.setAntiAlias(true);
		maskPaint.setColor(0xFFFFFFFF);
		// Converts the default 6 to pixels, e.g. 12 at density 2.
		cornerRadius = getResources().getDisplayMetrics().density * this.cornerRadius;
	}

	@Override
	public void draw(Canvas paramCanvas) {
		paramCanvas.saveLayer(this.bounds, this.maskPaint, Canvas.ALL_SAVE_FLAG);
		paramCanvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.maskPaint);
		paramCanvas.saveLayer(this.bounds, this.xferPaint, Canvas.ALL_SAVE_FLAG);
		super.draw(paramCanvas);
		paramCanvas.restore();
		paramCanvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = getWidth();
		int h = getHeight();
		this.bounds.set(0.0F, 0.0F, w, h);
	}

	/**
	 * The radius is used as given, in pixels, without density scaling.
	 */
	public void setRectAdius(float adius) {
		this.cornerRadius = adius;
		invalidate();
	}
}
