/*
 * Turns the right compound drawable into a clear icon. refreshClearIcon shows the icon only while
 * the field has text, and a ClearIconTextWatcher is registered at construction. A touch release
 * near the right edge empties the field.
 */
package com.syrilin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {

	private Drawable clearDrawable;
	private Rect bounds;

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyEditText(Context context) {
		super(context);
		init();
	}

	private void init() {
		refreshClearIcon();
		addTextChangedListener(new ClearIconTextWatcher(this));
	}

	/**
	 * Empty text removes all compound drawables; otherwise the remembered icon is put back on the
	 * right.
	 */
	final void refreshClearIcon() {
		if (getText().toString().length() == 0) {
			setCompoundDrawables(null, null, null, null);
		} else {
			setCompoundDrawables(null, null, clearDrawable, null);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		clearDrawable = null;
		bounds = null;
		super.finalize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch is still passed to the superclass afterwards, so normal cursor and focus
		// handling keeps working.
		if (clearDrawable != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				bounds = clearDrawable.getBounds();
				int x = (int) event.getX();
				// The hit zone is four icon widths from the right, e.g. view width 720 and icon width
				// 40 give x > 560.
				if (x > (getWidth() - bounds.width() * 4)) {
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	// 获取drawable
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Only a non-null right drawable replaces the stored icon, so clearing the drawables keeps
		// it for when text comes back.
		if (right != null) {
			clearDrawable = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

}
