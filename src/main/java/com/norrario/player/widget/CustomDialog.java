/*
 * Dialog with message, confirm and cancel views and dividers, whose setters write straight to the
 * bound views. The constructors inflate and bind the layout at once so the setters work before
 * show; onCreate then installs that view and binds again. applyTheme switches the views between
 * two color sets and selected states by the checked flag, which isChecked and setChecked also read
 * and write.
 */
package com.norrario.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrario.player.R;

public class CustomDialog extends Dialog {
	protected View		contentView;
	private TextView	titleView, messageView, confirmView, cancelView;
	public Context		context;
	protected boolean	checked;
	private View		bottomDivider, bottomBtnDivider;
	protected View		maskingView;

	public CustomDialog(Context context) {
		super(context, R.style.dialog);

		this.context = context;

		// Touching outside the dialog does not dismiss it.
		setCanceledOnTouchOutside(false);

		contentView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
		bindViews(contentView);
	}

	public CustomDialog(Context context, int layoutResId) {
		// Chaining inflates and binds the default layout first; the custom layout then replaces
		// it.
		this(context);

		// The fields are bound to views of this layout so the setters work before show().
		contentView = getLayoutInflater().inflate(layoutResId, null);
		bindViews(contentView);
	}

	/**
	 * Takes a color resource id and returns 0 without a context; API 23 and later use the
	 * theme-aware overload.
	 */
	private int getColorCompat(int colorId) {
		if (context == null) {
			return 0;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return context.getResources().getColor(colorId, null);
		}
		return context.getResources().getColor(colorId);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Uses the bound confirm view, so it also works before onCreate has set the content view.
	 */
	public void setConfirmTextColor(int color) {
		// The argument is a color resource id, not a color value, as in the other color setters.
		confirmView.setTextColor(getColorCompat(color));
	}

	public void setConfirmText(String confirmText) {
		confirmView.setText(confirmText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
		}
		setContentView(contentView);

		// Binding the same view again leaves the references unchanged.
		bindViews(contentView);
	}

	@Override
	public void setTitle(int titleResId) {
		titleView.setText(titleResId);
	}

	/**
	 * An id missing from a custom layout leaves its field null; applyTheme checks each view but
	 * the plain setters do not.
	 */
	protected void bindViews(View view) {
		messageView = (TextView) view.findViewById(R.id.news_play_video_msg);

		confirmView = (TextView) view.findViewById(R.id.confirm);
		cancelView = (TextView) view.findViewById(R.id.btn_cancel);

		bottomDivider = view.findViewById(R.id.dialog_bottom_divider);
		bottomBtnDivider = view.findViewById(R.id.dialog_bottom_btn_divider);
		maskingView = view.findViewById(R.id.masking_view);
	}

	public void setCancelText(String cancelText) {
		cancelView.setText(cancelText);
	}

	public void setCancelTextColor(int cancelTextColor) {
		cancelView.setTextColor(getColorCompat(cancelTextColor));
	}

	public void setMessageTextColor(int messageTextColor) {
		messageView.setTextColor(getColorCompat(messageTextColor));
	}

	public void hideConfirm() {
		confirmView.setVisibility(View.GONE);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmView.setOnClickListener(listener);
	}

	public void hideCancel() {
		cancelView.setVisibility(View.GONE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessage(int messageResId) {
		messageView.setText(messageResId);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(listener);
	}

	public void applyTheme(boolean isCheckedTheme) {
		checked = isCheckedTheme;
		if (maskingView != null) {
			if (checked) {
				maskingView.setVisibility(View.VISIBLE);
				// Alpha 170 out of 255 makes the mask about two-thirds opaque.
				maskingView.getBackground().setAlpha(170);
			}
		}
		context.getResources();

		// The first child's selected state lets a selector background switch with the theme.
		if (contentView != null && ((ViewGroup) contentView).getChildAt(0) != null) {
			((ViewGroup) contentView).getChildAt(0).setSelected(checked);
		}

		if (messageView != null) {
			// Checked picks the color ids ending in 1, unchecked those ending in 0.
			messageView.setTextColor(checked ? getColorCompat(R.color.C011) : getColorCompat(R.color.C010));
		}

		if (cancelView != null) {
			cancelView.setTextColor(checked ? getColorCompat(R.color.C021) : getColorCompat(R.color.C020));
			cancelView.setSelected(checked);
		}

		if (bottomBtnDivider != null) {
			bottomBtnDivider.setBackgroundColor(checked ? getColorCompat(R.color.B051) : getColorCompat(R.color.B050));
		}

		if (bottomDivider != null) {
			bottomDivider.setBackgroundColor(checked ? getColorCompat(R.color.B051) : getColorCompat(R.color.B050));
		}

	}
}
