/*
 * ProgressDialog that puts its own layout in place on each start and shows two cached texts, a
 * progress message and a buffer text. setMessage only stores its text, which appears at the next
 * onStart; setBufferText stores its text and also updates the view when it is already bound.
 */
package com.norrario.player.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.norrario.player.R;

public class PlayerProgressDialog extends ProgressDialog {
	private CharSequence progressMessage;
	private CharSequence bufferMessage;
	private TextView progressText;
	private TextView bufferText;
	private AnimationDrawable loadingAnimation;
	
	public PlayerProgressDialog(Context context) {
		super(context);
	}
	
	private void bindViews(){
		// The layout is set here, on every start, so each show rebinds the views.
		setContentView(R.layout.player_progress_ui);
		progressText = (TextView) findViewById(R.id.text_progress);
		progressText.setText(progressMessage == null ? "" : progressMessage);
		bufferText = (TextView) findViewById(R.id.player_buffer);
		bufferText.setText(bufferMessage == null ? "":bufferMessage);
	}

	@Override
	public void dismiss() {
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
			loadingAnimation = null;
		}

		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Touching outside the dialog does not dismiss it.
		setCanceledOnTouchOutside(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		bindViews();
		super.onStart();
	}
	
	@Override
	public void setMessage(CharSequence message) {
		// Super is not called, so the standard message view is unused and a message set while
		// showing appears only after the next start.
		this.progressMessage = message;
	}

	public PlayerProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setBufferText(String bufferText) {
		 this.bufferMessage = bufferText;
		if (this.bufferText != null) {
			this.bufferText.setText(this.bufferMessage);
		}
 	}
}
