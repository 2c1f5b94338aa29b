/*
 * Draws a rounded-rectangle label that cross-fades between a normal and a selected look. Each look
 * has its own text paint and background paint, and all four are drawn on top of each other.
 * setViewAlpha splits 255 alpha between the two pairs. The setters change colors, text or size and
 * then invalidate. onMeasure sizes the view to the text plus padding and caches the width and
 * height that onDraw uses.
 */
package com.syrilin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GradientColorView extends View {

	/**
	 * The plain paints start fully opaque and the selected paints fully transparent, and every
	 * color setter restores that split.
	 */
	private Paint textPaint, textPaintSelected;
	private Paint backgroundPaint, backgroundPaintSelected;
	private int textColor, textColorSelected;
	private int backgroundColor, backgroundColorSelected;

	private int viewWidth, viewHeight;
	private int textHeight, textWidth;
	/**
	 * init treats this as sp, while setTextSize later stores a raw pixel value here.
	 */
	private int textSize = 16;
	private int textBaselineY;
	private String text;

	public GradientColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GradientColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GradientColorView(Context context) {
		super(context);
		init();
	}

	private void init() {
		textPaint = new Paint();

		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources()
				.getDisplayMetrics()));
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setAlpha(255);

		textPaintSelected = new Paint();
		textPaintSelected
				.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
		textPaintSelected.setColor(textColorSelected);
		textPaintSelected.setAntiAlias(true);
		textPaintSelected.setAlpha(0);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setAlpha(255);

		backgroundPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaintSelected.setAlpha(0);

		text = "";
	}

	/**
	 * Takes the metrics from textPaint and centers the glyph box vertically, e.g. viewHeight 60,
	 * top -20 and bottom 5 give a baseline of (60 + 20 - 5) / 2 = 37.
	 */
	private void getTextSize() {
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		textHeight = fm.bottom - fm.top;
		textBaselineY = (viewHeight - fm.top - fm.bottom) / 2;
		textWidth = (int) textPaint.measureText(text);
	}

	/**
	 * colors[0] is the normal background and colors[1] the selected one, so the array needs at
	 * least two entries.
	 */
	public void setColorsAndText(int[] colors, String text) {
		backgroundColor = colors[0];
		backgroundColorSelected = colors[1];
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAlpha(255);
		backgroundPaintSelected.setColor(backgroundColorSelected);
		backgroundPaintSelected.setAlpha(0);
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF backgroundRect = new RectF(0, 0, viewWidth, viewHeight);
		canvas.drawRoundRect(backgroundRect, 5, 5, backgroundPaint);
		canvas.drawRoundRect(backgroundRect, 5, 5, backgroundPaintSelected);
		// Centers the text horizontally within the cached width, e.g. a view 200 wide with text 80
		// wide starts at 60.
		float textDrawStartPos = (viewWidth - textWidth) / 2f;
		canvas.drawText(text, textDrawStartPos, textBaselineY, textPaint);
		canvas.drawText(text, textDrawStartPos, textBaselineY, textPaintSelected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		getTextSize();
		int width = this.textWidth + this.getPaddingLeft() + this.getPaddingRight();

		switch (widthMode) {
		case MeasureSpec.EXACTLY:// match_parent ,accurate
			width = widthSize;
			break;
		case MeasureSpec.AT_MOST: // wrap_content
			width = Math.min(width, widthSize);
			break;
		case MeasureSpec.UNSPECIFIED: // There no limit, i.e. AbsoluteLayout
			break;
		default:
			width = 0;
			break;
		}

		int height = textHeight + getPaddingTop() + getPaddingBottom();
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			height = heightSize;
			break;
		case MeasureSpec.AT_MOST:
			height = Math.min(height, heightSize);
			break;
		// Unlike the width, an unspecified height uses the text height alone, without padding.
		case MeasureSpec.UNSPECIFIED:
			height = textHeight;
			break;
		default:
			height = 0;
			break;
		}

		setMeasuredDimension(width, height);
		// Cached so that onDraw and getTextSize work from the measured size.
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

	}

	public void setBackground(int[] colors) {
		backgroundColor = colors[0];
		backgroundColorSelected = colors[1];
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAlpha(255);
		backgroundPaintSelected.setColor(backgroundColorSelected);
		backgroundPaintSelected.setAlpha(0);
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		textPaint.setColor(textColor);
		textPaint.setAlpha(255);
		invalidate();
	}

	public void setTextColorSelected(int textColorSelected) {
		this.textColorSelected = textColorSelected;
		textPaintSelected.setColor(textColorSelected);
		textPaintSelected.setAlpha(0);
		invalidate();
	}

	/**
	 * The value goes to both paints as pixels, without the sp conversion that init applies.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		textPaint.setTextSize(textSize);
		textPaintSelected.setTextSize(textSize);
		invalidate();
	}

	/**
	 * percent 0.5 gives 127 to the selected paints and 128 to the plain ones, so the two always
	 * add up to 255. A value of 0 shows only the normal look and 1 shows only the selected look.
	 */
	public void setViewAlpha(float percent) {
		int deltaValue = (int) (255 * percent);
		backgroundPaintSelected.setAlpha(deltaValue);
		backgroundPaint.setAlpha(255 - deltaValue);
		textPaintSelected.setAlpha(deltaValue);
		textPaint.setAlpha(255 - deltaValue);
		invalidate();
	}
}
